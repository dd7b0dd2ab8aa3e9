/*
 * Shows the videos for one view, chosen by the "flag" intent extra: unfinished download records
 * (0), or the finished files in one of two course folders (1 or 2). initFiles rebuilds the shared
 * fileList from the greenDAO DownloadInfoDao table and, for finished views, from the files on
 * disk. Every screen update goes through mHandler, which hands fileList to
 * LocalVideoListRVAdapter. Download progress arrives as VideoDownLoadEvent posts on EventBus;
 * these update the matching row in place and queue a row refresh. Each row's type field picks the
 * branch in every click and delete path: 0 finished file, -2 unfinished record, -3 pending, 1
 * downloading, -1 paused.
 */
package com.seldevel.primary.activity.LocalVideoPlay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.LocalVideoPlay.adapter.LocalVideoListRVAdapter;
import com.seldevel.primary.activity.accountant.VideoPlayerActivity_Ali;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.dao.DaoSession;
import com.seldevel.primary.dao.DownloadInfoDao;
import com.seldevel.primary.dao.DownloadInfoDaoDao;
import com.seldevel.primary.event_bus_inter.VideoDownLoadEvent;
import com.seldevel.primary.listener.OnItemClickListener;
import com.seldevel.primary.utils.DownloadManager;
import com.seldevel.primary.utils.NetWorkUtils;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.File;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class LocalVideoListActivity extends BaseActivity {
    private TextView textView_title;
    /**
     * Bar holding the select-all and delete buttons; it is visible only while edit mode is on.
     */
    private LinearLayout LinearLayout_edit;
    private TextView textView_right;
    private TextView textView_selectAll;
    private TextView textView_delete;
    private ImageView imageView_back;

    private SwipeMenuRecyclerView recyclerView_videoList;
    private Context mContext = this;
    /**
     * A single list instance, passed to the adapter and refilled in place by initFiles; the click,
     * swipe and event handlers all index it by adapter position.
     */
    private List<LocalVideoBean> fileList = new ArrayList<>();
    /**
     * Message codes for mHandler. Codes 1, 3 and 4 carry the row index under "index", 5 carries
     * "isEdit" and 7 carries "toast".
     */
    private final int ALL_DATA_REFRESH = 0;//全部数据刷新
    private final int POSITION_DATA_REFRESH = 1;
    private final int COMPLETE_DATA_REFRESH = 2;
    private final int PAUSE_DATA_REFRESH = 3;
    private final int PENDING_DATA_REFRESH = 4;
    private final int EDIT_MODEL_REFRESH = 5;
    private final int MULTIPLE_FILE_DELETE = 6;
    private final int DELETE_FILE_OR_TASK_TOAST = 7;
    /**
     * View chosen by the launching intent. It stays -1 when the extra is missing, and then
     * initFiles adds no rows, so the list stays empty.
     */
    private int flag = -1;
    /**
     * In edit mode the swipe delete menu is removed, taps toggle selection and long presses are
     * not consumed.
     */
    private boolean isEdit = false;
    /**
     * True when every row is selected and the select-all button offers to cancel; selectAll flips
     * it and item taps recompute it.
     */
    private boolean isSelectAll = false;
    private LocalVideoListRVAdapter localVideoListRVAdapter;
    private DownloadInfoDaoDao downloadInfoDaoDao;
    /**
     * The only item of the swipe menu, so menu position 0 in onSwipeMenuItemClickListener always
     * means delete.
     */
    private SwipeMenuItem deleteItem;
    private SwipeMenuCreator swipeMenuCreator;
    private SPUtils spUtils;
    private AlertDialog.Builder mAlertDialogBuilder;
    private AlertDialog alertDialog;
    /**
     * Progress dialog shown while deleting; it is kept in a field so MULTIPLE_FILE_DELETE and
     * onDestroy can dismiss it after the work has moved threads.
     */
    private AlertDialog deleteTipAlertDialog;

    /**
     * Created during field initialisation on the main thread, so it runs on the main looper. The
     * worker delete thread and EventBus callbacks, which run on whatever thread posted, reach the
     * adapter only through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getData returns an empty Bundle when none was set, so the cases fed by
            // sendEmptyMessage still get a non-null bundle and fall back to the defaults.
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case ALL_DATA_REFRESH:
                    localVideoListRVAdapter.setList(fileList);
                    break;
                case POSITION_DATA_REFRESH:
                    localVideoListRVAdapter.setList(fileList, bundle.getInt("index", -1));
                    break;
                // A completed download moves out of this list, so the list is reloaded and a new
                // adapter is made. The edit state and the listeners (inEvent) must be set on it again.
                case COMPLETE_DATA_REFRESH:
                    initFiles(flag);
                    localVideoListRVAdapter = new LocalVideoListRVAdapter(mContext, fileList);
                    recyclerView_videoList.setAdapter(localVideoListRVAdapter);
                    localVideoListRVAdapter.setIsEditModel(isEdit);
                    inEvent();
                    // Once the last row is gone, the edit bar is hidden and the right button shows
                    // the edit label again.
                    if (fileList != null && fileList.size() == 0) {
                        isSelectAll = false;
                        LinearLayout_edit.setVisibility(View.GONE);
                        textView_right.setText("编辑");
                    }
                    break;
                case PAUSE_DATA_REFRESH:
                    localVideoListRVAdapter.setList(fileList, bundle.getInt("index", -1));
                    break;
                case PENDING_DATA_REFRESH:
                    localVideoListRVAdapter.setList(fileList, bundle.getInt("index", -1));
                    break;
                case EDIT_MODEL_REFRESH:
                    // Attaching the same adapter again makes the RecyclerView rebind every row, so
                    // each row redraws in the new edit state.
                    recyclerView_videoList.setAdapter(localVideoListRVAdapter);
                    localVideoListRVAdapter.setIsEditModel(bundle.getBoolean("isEdit", false));
                    break;
                case MULTIPLE_FILE_DELETE:
                    // Runs after the worker thread has finished deleting; the rebuild reads
                    // selection back from HRapplication.fileList, and the ALL_DATA_REFRESH it
                    // queues runs after this case returns.
                    initFiles(flag);
                    mHandler.sendEmptyMessage(ALL_DATA_REFRESH);
                    localVideoListRVAdapter.notifyDataSetChanged();
                    if (deleteTipAlertDialog != null) {
                        deleteTipAlertDialog.dismiss();
                    }
                    if (fileList != null && fileList.size() == 0) {
                        isSelectAll = false;
                        LinearLayout_edit.setVisibility(View.GONE);
                        textView_right.setText("编辑");
                    }
                    break;
                case DELETE_FILE_OR_TASK_TOAST:
                    Utils.Toastshow(mContext, bundle.getString("toast"));
                    break;
            }
        }
    };

    /**
     * Registers with EventBus here, before any download event can be shown; onDestroy is the
     * matching unregister. The activity is also added to the application's activity list.
     */
    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_local_video_list);
    }


    /**
     * Builds the right-hand swipe menu with the single delete item and creates the adapter over
     * the still-empty fileList.
     */
    @Override
    public void initView() {
        deleteItem = new SwipeMenuItem(mContext)
                .setBackgroundDrawable(R.color.red)
                .setImage(R.drawable.delete)
                .setWidth(Utils.dip2px(mContext, 50f))
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                rightMenu.addMenuItem(deleteItem);
            }
        };
        LinearLayout_edit = findViewById(R.id.LinearLayout_edit);
        textView_title = findViewById(R.id.textView_title);
        textView_selectAll = findViewById(R.id.textView_selectAll);
        textView_delete = findViewById(R.id.textView_delete);
        textView_right = findViewById(R.id.textView_right);
        textView_right.setVisibility(View.VISIBLE);
        imageView_back = findViewById(R.id.imageView_back);
        recyclerView_videoList = findViewById(R.id.recyclerView_videoList);
        recyclerView_videoList.setSwipeMenuCreator(swipeMenuCreator);
        localVideoListRVAdapter = new LocalVideoListRVAdapter(mContext, fileList);
        recyclerView_videoList.setLayoutManager(new LinearLayoutManager(this));
        recyclerView_videoList.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView_videoList.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView_videoList.setAdapter(localVideoListRVAdapter);
    }

    /**
     * Header views use the activity itself as their click listener, and widgetClick switches on
     * their ids. This must run again whenever a new adapter is made, as COMPLETE_DATA_REFRESH
     * does, because the listeners live on the adapter.
     */
    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);
        textView_delete.setOnClickListener(this);
        textView_selectAll.setOnClickListener(this);
        recyclerView_videoList.setSwipeMenuItemClickListener(onSwipeMenuItemClickListener);
        localVideoListRVAdapter.setOnItemClickListener(onItemClickListener);
        // Outside edit mode a long press is consumed and shows a hint to swipe instead; in edit
        // mode it returns false so the press is not consumed.
        localVideoListRVAdapter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isEdit) {
                    Utils.Toastshow(mContext, "请使用左滑进行删除!");
                    return true;
                }
                return false;
            }
        });
        localVideoListRVAdapter.setDownloadClickListener(downloadClickListener);
    }

    @Override
    public void initData() {
        // createTable with ifNotExists true makes sure the download table exists before initFiles
        // queries it.
        DaoSession daoSession = ((HRapplication) getApplication()).getDaoSession();
        downloadInfoDaoDao = daoSession.getDownloadInfoDaoDao();
        DownloadInfoDaoDao.createTable(daoSession.getDatabase(), true);
        spUtils = new SPUtils(HRapplication.getInstance());
        textView_title.setText("本地缓存视频");
        textView_right.setText("编辑");
        // initFiles copies selection flags from this shared list by URL or file name, so clearing
        // it makes every row start unselected on a fresh open.
        HRapplication.fileList.clear();
        flag = getIntent().getIntExtra("flag", -1);
        if (flag != -1) {
            initFiles(flag);
            mHandler.sendEmptyMessage(ALL_DATA_REFRESH);
        }
        // The title is set per flag, replacing the default title set above; any other flag keeps
        // the default.
        if (flag == 0)
            textView_title.setText("正在缓存");
        if (flag == 1)
            textView_title.setText("初级会计实务");
        if (flag == 2)
            textView_title.setText("初级经济法基础");
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_right:
                // Edit mode is refused on an empty list, so the edit bar never shows with nothing
                // to select.
                if (fileList != null && fileList.size() == 0) {
                    Utils.Toastshow(mContext, "当前列表为空!");
                    return;
                }
                initEditModel();
                break;
            case R.id.textView_delete:
                // Snapshots the rows with their selection flags before deleting, so the rebuild in
                // MULTIPLE_FILE_DELETE can restore the checks on rows that survive.
                HRapplication.fileList.clear();
                HRapplication.fileList.addAll(fileList);
                deleteTipAlertDialog = Utils.showAlertDialog(mContext, "正在删除...",
                        "亲！请稍后");
                new Thread(deleteRunnable).start();
                break;
            case R.id.textView_selectAll:
                // The current state is passed in and selectAll inverts it: when isSelectAll is
                // false, every row becomes selected and the label switches to cancel.
                selectAll(isSelectAll);
                break;
        }
    }

    /**
     * Rebuilds the rows when the activity comes back to the front, so downloads that finished or
     * were deleted in the meantime show up. With flag -1 the list is simply cleared.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initFiles(flag);
        if (localVideoListRVAdapter != null)
            mHandler.sendEmptyMessage(ALL_DATA_REFRESH);
    }

    /**
     * Pending messages are removed first so that none reaches the adapter after destruction; the
     * EventBus unregister balances initLayout.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (deleteTipAlertDialog != null)
            deleteTipAlertDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Called on the posting thread. Every row whose URL equals the task URL is updated, and event
     * types map to states: 0 pending (-3), 1 progress (1), 2 paused (-1), 3 error, 4 warning (log
     * only), 5 completed (full reload).
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoDownLoadEvent(VideoDownLoadEvent videoDownLoadEvent) {
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).url.equals(videoDownLoadEvent.getTask().getUrl())) {
                // A new Message for each matching row; only the branch that matches the event type
                // fills it and sends it.
                Message message = new Message();
                if (videoDownLoadEvent.getType() == 0) {
                    Log.e("pending", "pending");
                    Utils.Toastshow(mContext, "加入下载队列!");
                    fileList.get(i).type = -3;
                    // The download id is stored so that later pause and delete calls on rows of
                    // type 1 and -1 can address this task.
                    fileList.get(i).setDownloadId(videoDownLoadEvent.getTask().getId());
                    message.what = PENDING_DATA_REFRESH;
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", i);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
                if (videoDownLoadEvent.getType() == 1) {
                    Log.e("progress", "progress");
                    fileList.get(i).setDownloadId(videoDownLoadEvent.getTask().getId());
                    // The byte counts are stored on the row for the adapter to draw; the refresh
                    // message carries only the row index.
                    fileList.get(i).setProgress(videoDownLoadEvent.getSoFarBytes());
                    fileList.get(i).setTotal(videoDownLoadEvent.getTotalBytes());
                    fileList.get(i).type = 1;
                    message.what = POSITION_DATA_REFRESH;
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", i);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
                if (videoDownLoadEvent.getType() == 2) {
                    Log.e("paused", "paused");
                    fileList.get(i).setDownloadId(videoDownLoadEvent.getTask().getId());
                    fileList.get(i).setProgress(videoDownLoadEvent.getSoFarBytes());
                    fileList.get(i).setTotal(videoDownLoadEvent.getTotalBytes());
                    fileList.get(i).type = -1;
                    message.what = PAUSE_DATA_REFRESH;
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", i);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
                // Of the error cases, only a SocketException moves the row to paused (-1) with a
                // refresh. Running out of space only shows a toast, and any other error leaves the
                // row unchanged.
                if (videoDownLoadEvent.getType() == 3) {
                    if (videoDownLoadEvent.getE() instanceof FileDownloadOutOfSpaceException) {
                        Utils.Toastshow(mContext, "内存空间不足!");
                    }
                    if (videoDownLoadEvent.getE() instanceof SocketException) {
                        fileList.get(i).setDownloadId(videoDownLoadEvent.getTask().getId());
                        fileList.get(i).setProgress(videoDownLoadEvent.getSoFarBytes());
                        fileList.get(i).setTotal(videoDownLoadEvent.getTotalBytes());
                        fileList.get(i).type = -1;
                        message.what = PAUSE_DATA_REFRESH;
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", i);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                        Utils.Toastshow(mContext, "下载暂停!");
                    }
                }
                if (videoDownLoadEvent.getType() == 4) {
                    Log.e("warn", "warn");
                }
                if (videoDownLoadEvent.getType() == 5) {
                    Log.e("completed", "completed");
                    // A finished task leaves the unfinished-record view, so the whole list is
                    // rebuilt instead of refreshing one row.
                    mHandler.sendEmptyMessage(COMPLETE_DATA_REFRESH);
                }
            }
        }
    }

    /**
     * Reads the row's bean from the item view's tag. In edit mode a tap toggles that row's
     * selection and updates the select-all label; otherwise only finished rows (type 0) open the
     * player with the file and its URL.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            LocalVideoBean bean = (LocalVideoBean) itemView.getTag();
            if (isEdit) {
                // The current state is read from the tagged bean, but the flip is written to
                // fileList at the tapped position.
                if (bean.isSelect())
                    fileList.get(position).setSelect(false);
                else
                    fileList.get(position).setSelect(true);
                // The label follows whether the tap left every row selected. For example, with
                // three rows of which two are already selected, selecting the third switches the
                // label to cancel.
                if (isSelectAllState()) {
                    isSelectAll = true;
                    textView_selectAll.setText("取消全选");
                } else {
                    isSelectAll = false;
                    textView_selectAll.setText("全选");
                }
                mHandler.sendEmptyMessage(ALL_DATA_REFRESH);
            } else {
                if (bean.type == 0) {
                    Intent intent = new Intent(mContext, VideoPlayerActivity_Ali.class);
                    intent.putExtra("fromTag", 1);
                    intent.putExtra("video", bean.file);
                    intent.putExtra("localurl", bean.url);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Closes the menu before deleting. Menu position 0 is deleteItem, and the delete runs
     * synchronously on the UI thread, so the dialog is dismissed right after it returns.
     */
    private OnSwipeMenuItemClickListener onSwipeMenuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();
            if (menuPosition == 0) {
                deleteTipAlertDialog = Utils.showAlertDialog(mContext, "正在删除...", "亲！请稍后");
                try {
                    deleteFilesOrTask(adapterPosition);
                    if (deleteTipAlertDialog != null)
                        deleteTipAlertDialog.dismiss();
                } catch (IndexOutOfBoundsException e) {
                    if (deleteTipAlertDialog != null)
                        deleteTipAlertDialog.dismiss();
                    Utils.Toastshow(mContext, "文件不存在!");
                }
            }
        }
    };

    /**
     * The row position comes from the clicked view's tag. Rows of type -2 or -1 start or resume
     * the download, type 1 pauses it by its stored id, and type -3 pauses it by an id computed
     * from the URL and path.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("downloadClickListener", "downloadClickListener");
            int position = (int) v.getTag();
            final LocalVideoBean localVideoBean = fileList.get(position);
            final String url = localVideoBean.url;
            final String filename = Utils.getFileName(url);
            // The query already filters by name, and the loop keeps the last matching record. With
            // no match, lastMatch stays a new, empty DownloadInfoDao.
            DownloadInfoDao lastMatch = new DownloadInfoDao();
            QueryBuilder<DownloadInfoDao> qb = downloadInfoDaoDao.queryBuilder();
            qb.where(DownloadInfoDaoDao.Properties.VideoName.eq(filename));
            for (DownloadInfoDao downloadInfoDao : qb.list()
                    ) {
                if (filename.equals(downloadInfoDao.getVideoName()))
                    lastMatch = downloadInfoDao;
            }
            final DownloadInfoDao downloadInfoDao = lastMatch;
            Log.e("localVideoBean", localVideoBean.type + "***" + url + "***" + downloadInfoDao.getCourseid());
            // Off Wi-Fi the user is asked first. On Wi-Fi the target is the default root, then
            // .video, then the course folder for course id 1 or 2, then the file name; other
            // course ids start nothing.
            if (localVideoBean.type == -2 || localVideoBean.type == -1) {
                if (!NetWorkUtils.isWifiConnected(mContext)) {
                    showDownloadAlert(localVideoBean.url, downloadInfoDao);
                } else {
                    // An empty file name from getFileName means no target path can be built, so a
                    // failure toast is shown instead.
                    if (!"".equals(filename)) {
                        if (downloadInfoDao.getCourseid() == 1)
                            DownloadManager.getImpl().startDownload(url,
                                    FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" +
                                            File.separator + HRapplication.CJKJSW + File.separator + filename);
                        if (downloadInfoDao.getCourseid() == 2)
                            DownloadManager.getImpl().startDownload(url,
                                    FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" +
                                            File.separator + HRapplication.CJJJFJC + File.separator + filename);
                    } else {
                        Utils.Toastshow(mContext, "加入队列失败!");
                    }
                }

            }
            if (localVideoBean.type == 1) {
                FileDownloader.getImpl().pause(localVideoBean.getDownloadId());
            }
            if (localVideoBean.type == -3) {
                // initFiles marks rows -3 without setting a download id, so the id is recomputed
                // from the URL and the course path with FileDownloadUtils.generateId.
                int downloadId = FileDownloadUtils.generateId(url, Utils.getVideoFilePathByCourseID(downloadInfoDao.getCourseid(), filename));
                FileDownloader.getImpl().pause(downloadId);
            }
        }
    };

    /**
     * Confirmation shown before downloading without Wi-Fi. Yes starts the download to the same
     * course path as the Wi-Fi branch of downloadClickListener.
     */
    private void showDownloadAlert(final String url, final DownloadInfoDao did) {
        mAlertDialogBuilder = new AlertDialog.Builder(mContext);
        mAlertDialogBuilder.setIcon(R.drawable.warn);
        mAlertDialogBuilder.setTitle("警告");
        mAlertDialogBuilder.setMessage("现在处于移动网络或没有网络连接环境中！是否继续缓冲？");
        mAlertDialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String filename = Utils.getFileName(url);
                if (!"".equals(filename)) {
                    // useWifiOnly is false only while the startDownload calls below run, and is
                    // set back to true right after them.
                    HRapplication.useWifiOnly = false;
                    if (did.getCourseid() == 1)
                        DownloadManager.getImpl().startDownload(url,
                                FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" +
                                        File.separator + HRapplication.CJKJSW + File.separator + filename);
                    if (did.getCourseid() == 2)
                        DownloadManager.getImpl().startDownload(url,
                                FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" +
                                        File.separator + HRapplication.CJJJFJC + File.separator + filename);
                    HRapplication.useWifiOnly = true;
                } else {
                    Utils.Toastshow(mContext, "加入队列失败!");
                }
            }
        });
        // No closes the dialog and does nothing else; the row keeps its state.
        mAlertDialogBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mAlertDialogBuilder.setCancelable(true);
        alertDialog = mAlertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Single-row delete, run on the UI thread from the swipe menu. Every successful branch
     * rebuilds fileList before calling notifyItemRemoved, so the adapter already counts one row
     * fewer when it is notified.
     */
    private void deleteFilesOrTask(int position) {
        final LocalVideoBean localVideoBean = fileList.get(position);
        if (localVideoBean.type == 0) {
            // When the file is already missing, nothing is deleted and no toast is shown.
            if (localVideoBean.file.exists()) { // 存在
                if (localVideoBean.file.delete()) {
                    // Every record whose video name equals the deleted file's name is removed, so
                    // duplicate records for one file all go.
                    List<DownloadInfoDao> list = downloadInfoDaoDao.loadAll();
                    for (DownloadInfoDao downloadInfoDao : list
                            ) {
                        if (downloadInfoDao.getVideoName().equals(localVideoBean.file.getName()))
                            downloadInfoDaoDao.delete(downloadInfoDao);
                    }
                    initFiles(flag);
                    localVideoListRVAdapter.notifyItemRemoved(position);
                    Log.e("文件已删除", "文件已删除");
                    Utils.Toastshow(mContext, "文件已删除!");
                } else {
                    Utils.Toastshow(mContext, "文件删除失败!");
                }
            }
        } else {
            String url = localVideoBean.url;
            String filename = Utils.getFileName(url);
            // Unfinished rows are matched to an unfinished record by file name, with the last
            // match kept; course id and path come from that record.
            DownloadInfoDao lastMatch = new DownloadInfoDao();
            QueryBuilder<DownloadInfoDao> qb = downloadInfoDaoDao.queryBuilder();
            qb.where(DownloadInfoDaoDao.Properties.IsFinish.eq(false));
            for (DownloadInfoDao downloadInfoDao : qb.list()
                    ) {
                if (filename.equals(downloadInfoDao.getVideoName()))
                    lastMatch = downloadInfoDao;
            }
            final DownloadInfoDao downloadInfoDao = lastMatch;
            if (localVideoBean.type == -2) {
                // A row of type -2 has no active task, so only the partial file is removed: the
                // course path plus ".temp".
                File mFile = new File(Utils.getVideoFilePathByCourseID(downloadInfoDao.getCourseid(), filename + ".temp"));
                if (mFile.exists()) { // 存在
                    if (mFile.delete()) {
                        downloadInfoDaoDao.delete(downloadInfoDao);
                        initFiles(flag);
                        localVideoListRVAdapter.notifyItemRemoved(position);
                        Utils.Toastshow(mContext, "任务已删除!");
                    } else {
                        downloadInfoDao.setIsFinish(false);
                        Utils.Toastshow(mContext, "任务删除失败!");
                    }
                }
            }
            if (localVideoBean.type == -1) {
                // Paused rows have a stored id, and clear drops the task together with its files
                // at that path; the record is deleted only if clear reports success.
                if (FileDownloader.getImpl().clear(localVideoBean.getDownloadId(),
                        Utils.getVideoFilePathByCourseID(downloadInfoDao.getCourseid(), filename))) {
                    downloadInfoDaoDao.delete(downloadInfoDao);
                    initFiles(flag);
                    localVideoListRVAdapter.notifyItemRemoved(position);
                    Utils.Toastshow(mContext, "任务已删除!");
                } else {
                    downloadInfoDao.setIsFinish(false);
                    Utils.Toastshow(mContext, "任务删除失败!");
                }
            }
            if (localVideoBean.type == 1) {
                // A running task is paused before it is cleared.
                FileDownloader.getImpl().pause(localVideoBean.getDownloadId());
                if (FileDownloader.getImpl().clear(localVideoBean.getDownloadId(),
                        Utils.getVideoFilePathByCourseID(downloadInfoDao.getCourseid(), filename))) {
                    downloadInfoDaoDao.delete(downloadInfoDao);
                    initFiles(flag);
                    localVideoListRVAdapter.notifyItemRemoved(position);
                    Utils.Toastshow(mContext, "任务已删除!");
                } else {
                    downloadInfoDao.setIsFinish(false);
                    Utils.Toastshow(mContext, "任务删除失败!");
                }
            }
            if (localVideoBean.type == -3) {
                // The id is recomputed, as in downloadClickListener, because pending rows may not
                // have one stored.
                int downloadId = FileDownloadUtils.generateId(url, Utils.getVideoFilePathByCourseID(downloadInfoDao.getCourseid(), filename));
                FileDownloader.getImpl().pause(downloadId);
                if (FileDownloader.getImpl().clear(downloadId,
                        Utils.getVideoFilePathByCourseID(downloadInfoDao.getCourseid(), filename))) {
                    downloadInfoDaoDao.delete(downloadInfoDao);
                    initFiles(flag);
                    localVideoListRVAdapter.notifyItemRemoved(position);
                    Utils.Toastshow(mContext, "任务已删除!");
                } else {
                    downloadInfoDao.setIsFinish(false);
                    Utils.Toastshow(mContext, "任务删除失败!");
                }
            }
        }

    }

    /**
     * The multi-select delete has the same branches as deleteFilesOrTask, but runs on the worker
     * thread. It neither rebuilds fileList nor touches the adapter, so the loop indexes in
     * deleteRunnable stay valid, and toasts reach the UI thread as DELETE_FILE_OR_TASK_TOAST
     * messages.
     */
    private void deleteFilesOrTaskMultiple(int position) {
        // One Message per call; each branch sends it at most once with its own toast text.
        Message message = new Message();
        message.what = DELETE_FILE_OR_TASK_TOAST;
        Bundle bundle = new Bundle();
        final LocalVideoBean localVideoBean = fileList.get(position);
        if (localVideoBean.type == 0) {
            if (localVideoBean.file.exists()) { // 存在
                if (localVideoBean.file.delete()) {
                    List<DownloadInfoDao> list = downloadInfoDaoDao.loadAll();
                    for (DownloadInfoDao downloadInfoDao : list
                            ) {
                        if (downloadInfoDao.getVideoName().equals(localVideoBean.file.getName()))
                            downloadInfoDaoDao.deleteByKey(downloadInfoDao.getId());
                    }
                    bundle.putString("toast", "文件已删除!");
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } else {
                    bundle.putString("toast", "文件删除失败!");
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
            }
        } else {
            String url = localVideoBean.url;
            String filename = Utils.getFileName(url);
            DownloadInfoDao lastMatch = new DownloadInfoDao();
            QueryBuilder<DownloadInfoDao> qb = downloadInfoDaoDao.queryBuilder();
            qb.where(DownloadInfoDaoDao.Properties.IsFinish.eq(false));
            for (DownloadInfoDao downloadInfoDao : qb.list()
                    ) {
                if (filename.equals(downloadInfoDao.getVideoName()))
                    lastMatch = downloadInfoDao;
            }
            final DownloadInfoDao downloadInfoDao = lastMatch;
            if (localVideoBean.type == -2) {
                File mFile = new File(Utils.getVideoFilePathByCourseID(downloadInfoDao.getCourseid(), filename + ".temp"));
                if (mFile.exists()) { // 存在
                    if (mFile.delete()) {
                        downloadInfoDaoDao.delete(downloadInfoDao);
                        bundle.putString("toast", "任务已删除!");
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        downloadInfoDao.setIsFinish(false);
                        bundle.putString("toast", "任务删除失败!");
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                }
            }
            if (localVideoBean.type == -1) {
                if (FileDownloader.getImpl().clear(localVideoBean.getDownloadId(),
                        Utils.getVideoFilePathByCourseID(downloadInfoDao.getCourseid(), filename))) {
                    downloadInfoDaoDao.delete(downloadInfoDao);
                    bundle.putString("toast", "任务已删除!");
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } else {
                    downloadInfoDao.setIsFinish(false);
                    bundle.putString("toast", "任务删除失败!");
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
            }
            if (localVideoBean.type == 1) {
                FileDownloader.getImpl().pause(localVideoBean.getDownloadId());
                if (FileDownloader.getImpl().clear(localVideoBean.getDownloadId(),
                        Utils.getVideoFilePathByCourseID(downloadInfoDao.getCourseid(), filename))) {
                    downloadInfoDaoDao.delete(downloadInfoDao);
                    bundle.putString("toast", "任务已删除!");
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } else {
                    downloadInfoDao.setIsFinish(false);
                    bundle.putString("toast", "任务删除失败!");
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
            }
            if (localVideoBean.type == -3) {
                int downloadId = FileDownloadUtils.generateId(url, Utils.getVideoFilePathByCourseID(downloadInfoDao.getCourseid(), filename));
                FileDownloader.getImpl().pause(downloadId);
                if (FileDownloader.getImpl().clear(downloadId,
                        Utils.getVideoFilePathByCourseID(downloadInfoDao.getCourseid(), filename))) {
                    downloadInfoDaoDao.delete(downloadInfoDao);
                    bundle.putString("toast", "任务已删除!");
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } else {
                    downloadInfoDao.setIsFinish(false);
                    bundle.putString("toast", "任务删除失败!");
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
            }
        }

    }

    /**
     * Clears and refills fileList. Flag 0 lists unfinished records, flags 1 and 2 list the
     * finished files of one course folder, and any other flag leaves the list empty. Rows take
     * their selection from HRapplication.fileList, so a rebuild keeps the user's checks.
     */
    private void initFiles(int flag) {
        if (fileList != null)
            fileList.clear();
        if (flag == 0) {//未缓存完成文件
            QueryBuilder<DownloadInfoDao> qb = downloadInfoDaoDao.queryBuilder();
            qb.where(DownloadInfoDaoDao.Properties.IsFinish.eq(false));
            // Rows come out ordered by course, video type, the two section columns, picture id and
            // video order, in that priority.
            qb.orderAsc(DownloadInfoDaoDao.Properties.Courseid, DownloadInfoDaoDao.Properties.VideoType,
                    DownloadInfoDaoDao.Properties.Sectid, DownloadInfoDaoDao.Properties.SectionID,
                    DownloadInfoDaoDao.Properties.PicID, DownloadInfoDaoDao.Properties.VideoOrder);
            for (DownloadInfoDao downloadInfoDao : qb.list()
                    ) {
                // Every unfinished record starts as -2; only a pending status from the downloader
                // changes this to -3 below.
                LocalVideoBean localVideoBean = new LocalVideoBean(downloadInfoDao.getUrl(), null, -2);
                localVideoBean.setVideoShowName(downloadInfoDao.getVideoShowName());
                // Selection is restored by URL. For example, if the snapshot held the same URL
                // with select true, the new row starts selected.
                for (int i = 0; i < HRapplication.fileList.size(); i++) {
                    if (downloadInfoDao.getUrl().equals(HRapplication.fileList.get(i).url))
                        localVideoBean.setSelect(HRapplication.fileList.get(i).isSelect());
                }
                // When the downloader reports the task as pending for this URL and course path,
                // the row is marked -3 and startDownload is called again for it.
                if (FileDownloader.getImpl().getStatus(downloadInfoDao.getUrl(),
                        Utils.getVideoFilePathByCourseID(downloadInfoDao.getCourseid(), downloadInfoDao.getVideoName())) == FileDownloadStatus.pending) {
                    localVideoBean.type = -3;
                    DownloadManager.getImpl().startDownload(downloadInfoDao.getUrl(),
                            Utils.getVideoFilePathByCourseID(downloadInfoDao.getCourseid(), downloadInfoDao.getVideoName()));
                }
                fileList.add(localVideoBean);
            }
        }
        if (flag == 1 || flag == 2) {//已完成文件
            File file = null;
            switch (flag) {
                case 1:
                    // Course folder under the downloader's default root: .video, then
                    // HRapplication.CJKJSW for flag 1 or HRapplication.CJJJFJC for flag 2.
                    file = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video"
                            + File.separator + HRapplication.CJKJSW);
                    break;
                case 2:
                    file = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video"
                            + File.separator + HRapplication.CJJJFJC);
                    break;
            }
            if (file != null) {
                // Creates the course folder (and .video above it) the first time, so listFiles has a
                // folder to read.
                if (!file.exists()) {
                    try {
                        file.mkdirs();
                    } catch (SecurityException e) {
                        Utils.Toastshow(mContext, "无文件权限!");
                    }
                }
                File[] files = file.listFiles();//未排序
                if (files == null) {// no folder to read (no storage permission): no finished files
                    files = new File[0];
                }
                List<File> list = new ArrayList<>();
                QueryBuilder<DownloadInfoDao> qb = downloadInfoDaoDao.queryBuilder();
                qb.where(DownloadInfoDaoDao.Properties.IsFinish.eq(true));
                qb.orderAsc(DownloadInfoDaoDao.Properties.Courseid, DownloadInfoDaoDao.Properties.VideoType,
                        DownloadInfoDaoDao.Properties.Sectid, DownloadInfoDaoDao.Properties.SectionID,
                        DownloadInfoDaoDao.Properties.PicID, DownloadInfoDaoDao.Properties.VideoOrder);
                // list and stringList grow together, so index i pairs a file with its record's
                // URL. Rows follow the database order, not the folder order: with records ordered
                // A.mp4, B.mp4 and a folder holding B.mp4 and C.mp4, only B.mp4 is listed.
                List<String> stringList = new ArrayList<>();
                for (DownloadInfoDao downloadInfoDao : qb.list()
                        ) {
                    for (int i = 0; i < files.length; i++) {
                        if (downloadInfoDao.getVideoName().equals(files[i].getName())) {
                            list.add(files[i]);
                            stringList.add(downloadInfoDao.getUrl());
                        }
                    }
                }
                //以下已排序
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        LocalVideoBean localVideoBean = new LocalVideoBean(stringList.get(i), list.get(i), 0);
                        // This runs the finished-record query again for each file, to attach the
                        // display name; if several records share the name, the last one wins.
                        for (DownloadInfoDao downloadInfoDao : qb.list()
                                ) {
                            if (list.get(i).getName().equals(downloadInfoDao.getVideoName()))
                                localVideoBean = new LocalVideoBean(stringList.get(i), list.get(i), 0,
                                        downloadInfoDao.getVideoShowName());
                        }
                        // Selection is restored by file name, read from the file of each snapshot
                        // entry.
                        for (int k = 0; k < HRapplication.fileList.size(); k++) {
                            if (list.get(i).getName().equals(HRapplication.fileList.get(k).file.getName()))
                                localVideoBean.setSelect(HRapplication.fileList.get(k).isSelect());
                        }
                        fileList.add(localVideoBean);
                    }
                }
            }
        }
    }

    /**
     * Sorts directories before files and then by name with String.compareTo, which compares code
     * units and so is case-sensitive. For example, "b.mp4", "dir" (a directory) and "A.mp4" sort
     * as dir, A.mp4, b.mp4. A null array returns null.
     */
    private List<File> sortList(File[] files) {
        if (files == null) {
            return null;
        }
        List<File> adapterList = new ArrayList<File>();
        for (File file : files) {
            adapterList.add(file);
        }
        Collections.sort(adapterList, new Comparator<File>() {

            @Override
            public int compare(File object1, File object2) {
                if (object1.isDirectory() && object2.isFile())
                    return -1;
                else if (object1.isFile() && object2.isDirectory())
                    return 1;
                else
                    return object1.getName().compareTo(object2.getName());
            }

        });
        return adapterList;
    }

    /**
     * Toggles edit mode. Entering it swaps in a creator that removes deleteItem, so rows no longer
     * swipe open, and leaving puts the item back. The adapter learns the mode through
     * EDIT_MODEL_REFRESH.
     */
    private void initEditModel() {
        if (!isEdit) {
            isEdit = true;
            recyclerView_videoList.setSwipeMenuCreator(new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                    rightMenu.removeMenuItem(deleteItem);
                }
            });
            textView_right.setText("取消");
            // selectAll inverts its argument, so passing true clears every selection: edit mode
            // opens with nothing checked and the label reads select all.
            selectAll(true);
            LinearLayout_edit.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEdit", isEdit);
            Message message = new Message();
            message.setData(bundle);
            message.what = EDIT_MODEL_REFRESH;
            mHandler.sendMessage(message);
        } else {
            isEdit = false;
            recyclerView_videoList.setSwipeMenuCreator(new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                    rightMenu.addMenuItem(deleteItem);
                }
            });
            textView_right.setText("编辑");
            // Leaving edit mode hides the bar but leaves the rows' selection flags as they were.
            LinearLayout_edit.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEdit", isEdit);
            Message message = new Message();
            message.setData(bundle);
            message.what = EDIT_MODEL_REFRESH;
            mHandler.sendMessage(message);
        }
    }

    /**
     * The argument is the current select-all state, and the result is its opposite. Every row is
     * set to the new state, then the whole list is refreshed.
     */
    private void selectAll(boolean isSelectAll) {
        if (isSelectAll) {
            this.isSelectAll = false;
            textView_selectAll.setText("全选");
        } else {
            this.isSelectAll = true;
            textView_selectAll.setText("取消全选");
        }
        for (LocalVideoBean localVideoBean : fileList
                ) {
            localVideoBean.setSelect(this.isSelectAll);
        }
        mHandler.sendEmptyMessage(ALL_DATA_REFRESH);
    }

    /**
     * Counts the selected rows and compares the count with the list size. An empty list gives 0 ==
     * 0, so it returns true.
     */
    private boolean isSelectAllState() {
        int i = 0;
        for (LocalVideoBean localVideoBean : fileList
                ) {
            if (localVideoBean.isSelect())
                i++;
        }
        if (fileList != null)
            return i == fileList.size();
        else
            return false;
    }

    /**
     * Worker-thread body of the multi-select delete. It walks fileList by index and deletes each
     * selected row, then MULTIPLE_FILE_DELETE rebuilds the list and closes the dialog on the UI
     * thread.
     */
    Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).isSelect())
                    deleteFilesOrTaskMultiple(i);
            }
            mHandler.sendEmptyMessage(MULTIPLE_FILE_DELETE);
        }
    };
}
