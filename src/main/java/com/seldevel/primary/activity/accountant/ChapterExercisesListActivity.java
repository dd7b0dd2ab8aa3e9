/*
 * Shows a course's chapter list and lets the user open a chapter in one of four modes. initData
 * reads the user id and intent extras, builds the adapter and requests the chapter list. When
 * chapters come back, their section ids are joined and sent to a second request for the user's
 * records. Each record's status and start time is merged into the matching chapter, and the
 * adapter is refreshed through mHandler. For type 3 the user's key types are also loaded into the
 * shared HRapplication.authorityList. checkAuth reads that list with the last clicked row position
 * to decide whether a click opens ChapterExercisesActivity or a purchase prompt.
 */
package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.expandablelayout.library.ExpandableLayoutListView;
import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.adapter.ChapterListAdapter;
import com.seldevel.primary.activity.accountant.bean.BaseChapterBean;
import com.seldevel.primary.activity.accountant.bean.ChapterBean;
import com.seldevel.primary.activity.accountant.bean.ChapterRecordBaseBean;
import com.seldevel.primary.activity.accountant.bean.ChapterRecordBean;
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.activity.bean.AuthorityListBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 章节练习列表,包括:章节练习，错题重做，清空记录，我的收藏
 */
public class ChapterExercisesListActivity extends BaseActivity {

    /**
     * Holds the activity itself so the anonymous callbacks below can use it for toasts, dialogs
     * and intents.
     */
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title;
    private ExpandableLayoutListView expandableLayoutListView;

    /**
     * Replaced as a whole by each chapter-list response, then changed in place when records are
     * merged into it.
     */
    private List<ChapterBean> chapterBeenList = new ArrayList<>();
    private List<ChapterRecordBean> chapterRecordList = new ArrayList<>();

    /**
     * Built by appending each chapter's c_sctid followed by a comma; chapters 12 and 15 give
     * "12,15," with the trailing comma kept.
     */
    private String sctids = "";
    /**
     * Sent as uid to the record and removal requests; initData replaces this default with the
     * current user's id.
     */
    private String operid = "633";
    private int courseid = 1;//课程Id
    /**
     * Taken from the intent and forwarded to the adapter, the list request and the exercise
     * screen; only value 3 triggers the authority fetch and the checks in checkAuth.
     */
    private int type = 0;//点击的课程类别
    private int keytype = 1;

    private ChapterListAdapter chapterListAdapter;

    /**
     * Overwritten by checkAuth on every row action click, so its value from initData does not
     * decide access.
     */
    private boolean hasAuthority = true;
    /**
     * Shared by the purchase prompt and the progress dialog; removeRecord dismisses whichever one
     * it holds when the removal request finishes.
     */
    private AlertDialog alertDialog;
    private AlertDialog redoAlertDialog;
    private AlertDialog tipBuyDialog;
    private AlertDialog testUserDialog;

    private LinearLayout loadingLayout;
    private final int REFRESH_LIST_DATA = 0;
    /**
     * A Handler built without a Looper binds to the looper of the thread that creates it, here the
     * main thread, so the list refresh runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_LIST_DATA:
                    // The current reference is passed because each chapter response assigns a new
                    // list object, which the adapter would not otherwise see.
                    chapterListAdapter.setList(chapterBeenList);
                    break;
            }
        }
    };

    @Override
    public void initLayout() {
        // Registers this screen in the application's activity collection before the layout is set.
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_chapter_exercises_list);
    }

    @Override
    public void initView() {
        textView_title = findViewById(R.id.textView_title);
        imageView_back = findViewById(R.id.imageView_back);
        loadingLayout = findViewById(R.id.loading_layout);
        expandableLayoutListView = findViewById(R.id.expandableLayoutListView);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Falls back to the id kept in preferences when the in-memory user id is null; appending
        // "" turns either value into the string sent as uid.
        if (HRapplication.userID == null) {
            operid = SPUtils.getUserID(mContext) + "";
        } else {
            operid = HRapplication.userID + "";
        }


        //标题类型
        Intent intent = getIntent();
        // Missing extras default to type 0 and course 1.
        type = intent.getIntExtra("type", 0);
        courseid = intent.getIntExtra("courseid", 1);
        hasAuthority = intent.getBooleanExtra("hasAuthority", false);
        hasAuthority = true;

        textView_title.setText(intent.getStringExtra("title"));

        // The adapter starts on the still-empty list; onClickListener expects each clicked action
        // view to carry its ChapterBean as the view tag.
        chapterListAdapter = new ChapterListAdapter(chapterBeenList, mContext, type);
        chapterListAdapter.setItemLayoutOnClick(onClickListener);

        expandableLayoutListView.setAdapter(chapterListAdapter);
        // A row click only records its position; checkAuth later reads curretPos to choose which
        // key types that row needs.
        expandableLayoutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                curretPos = position;
            }

        });
        // The chapter request and, for type 3, the authority request are started here together and
        // finish independently of each other.
        getChapterData();

        if (type == 3) {
            getAuthority();
        }

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
        }

    }

    //获取章节列表
    private void getChapterData() {
        // Asks for the first page of up to 100 chapters, filtered by type and courseId.
        OkHttpUtils.get().headers(APIUtil.getHeadMap()).url(Constant.getHostURL(HRapplication.projectFlag) + Constant.ChapterList)
                .addParams("page", "1")
                .addParams("pagesize", "100")
                .addParams("type", type + "")
                .addParams("courseId", courseid + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("Exception", e.toString());
                // On a network failure the loading overlay is hidden and a timeout toast is shown;
                // no retry is made.
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(mContext, "网络连接超时!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("String", response);
                Type jsonType = new TypeToken<BaseChapterBean>() {
                }.getType();
                BaseChapterBean baseChapterBean = ChapterExercisesListActivity.this.fromJson(response, jsonType);

                // A reply counts as successful only when both ErrCode and Status are 0; otherwise
                // ErrMsg is toasted, but processing continues.
                if (!(baseChapterBean.ErrCode == 0 && baseChapterBean.Status == 0)) {
                    Toast.makeText(mContext, baseChapterBean.ErrMsg, Toast.LENGTH_SHORT).show();
                }

                // Data.List is read even after the error toast above, so a failed response still
                // replaces chapterBeenList (with null when it carries no Data).
                chapterBeenList = baseChapterBean.Data == null ? null : baseChapterBean.Data.List;

                // With chapters present, the loading overlay stays visible until the record
                // request answers; with none, it is hidden here and a notice is shown instead.
                if (chapterBeenList != null && chapterBeenList.size() > 0) {
                    for (int i = 0; i < chapterBeenList.size(); i++) {
                        sctids = sctids + chapterBeenList.get(i).c_sctid + ",";
                    }

                    getChapterRecord();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(ChapterExercisesListActivity.this, "老师正在紧急整理中", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    //获取章节做题记录
    private void getChapterRecord() {
        // Returns without a request when no section ids have been collected, as happens when
        // onRestart runs before any chapters were loaded.
        if (TextUtils.isEmpty(sctids)) {
            return;
        }
        // Sends the joined section ids and the user id in one POST, so all of the chapters'
        // records come back in a single reply.
        OkHttpUtils.post().headers(APIUtil.getHeadMap()).url(Constant.getHostURL(HRapplication.projectFlag) + Constant.ChapterRecord)
                .addParams("sctids", sctids)
                .addParams("uid", operid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("Exception", e.toString());
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(mContext, "网络连接超时!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("String", response);
                // The overlay is hidden as soon as any reply arrives, whether or not it reports
                // success.
                loadingLayout.setVisibility(View.GONE);
                Type jsonType = new TypeToken<ChapterRecordBaseBean>() {
                }.getType();
                ChapterRecordBaseBean chapterRecordBaseBean = ChapterExercisesListActivity.this.fromJson(response, jsonType);

                if (!(chapterRecordBaseBean.ErrCode == 0 && chapterRecordBaseBean.Status == 0)) {
                    Toast.makeText(mContext, chapterRecordBaseBean.ErrMsg, Toast.LENGTH_SHORT).show();
                }

                chapterRecordList = chapterRecordBaseBean.Data;

                // The merge and the refresh message happen only when the reply carries a record
                // list.
                if (chapterRecordList != null) {

                    // Compares every chapter with every record by c_sctid. For example, chapter 12
                    // with a record for 12 whose c_status is 1 takes status 1 and that record's
                    // begin time. A later matching record overwrites an earlier one, and chapters
                    // without a record keep their values.
                    for (int i = 0; i < chapterBeenList.size(); i++) {
                        for (int j = 0; j < chapterRecordList.size(); j++) {
                            if (chapterBeenList.get(i).c_sctid == chapterRecordList.get(j).c_sctid) {
                                chapterBeenList.get(i).c_status = chapterRecordList.get(j).c_status;
                                chapterBeenList.get(i).c_begintime = chapterRecordList.get(j).c_begintime;
                            }
                        }
                    }

                    // The refresh goes through mHandler rather than calling the adapter directly.
                    mHandler.sendEmptyMessage(REFRESH_LIST_DATA);

                }

            }
        });
    }


    /**
     * Reads the chapter from the clicked view's tag and re-evaluates checkAuth on every click, so
     * a change in the global authority list takes effect at the next click.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.e("hasAuthority", hasAuthority + "");
            final ChapterBean chapterBean = (ChapterBean) view.getTag();
            hasAuthority = checkAuth();
            if (hasAuthority) {
                toChapterExercises(view, chapterBean);
            } else {
                showTipBuyDialog();
            }

        }
    };


    @Override
    protected void onRestart() {
        // Reloads the records with the section ids from the first load, so statuses reflect work
        // done in the exercise screen.
        getChapterRecord();
        super.onRestart();
    }

    //跳转到章节练习
    private void toChapterExercises(View view, ChapterBean chapterBean) {
        // Every mode passes the clicked chapter, the whole chapter list, type and courseid;
        // showType selects the mode: 0 for practice, 2 for wrong-question redo and 3 for
        // favourites.
        final Intent intent = new Intent();
        intent.putExtra("chapterBean", chapterBean);
        intent.putExtra("chapterBeenList", (Serializable) chapterBeenList);
        intent.putExtra("type", type);
        intent.putExtra("courseid", courseid);

        switch (view.getId()) {

            case R.id.textView_zjlx://章节练习
                intent.putExtra("showType", 0);
                intent.setClass(mContext, ChapterExercisesActivity.class);
                startActivity(intent);
                break;
            case R.id.textView_ctcz:   //错题重做
                intent.putExtra("showType", 2);
                intent.setClass(mContext, ChapterExercisesActivity.class);
                startActivity(intent);
                break;
            // Clearing does not start the screen directly: the prepared intent is handed to the
            // confirmation dialog and is started only after the server reports the removal
            // succeeded.
            case R.id.textView_qkjl://清空本套练习记录
                intent.putExtra("showType", 0);//0为做题重做
                intent.setClass(mContext, ChapterExercisesActivity.class);
                showRedoAlertDialog(chapterBean.c_sctid, intent);

                break;
            case R.id.textView_wdsc://我的收藏
                intent.putExtra("showType", 3);
                intent.setClass(mContext, ChapterExercisesActivity.class);
                startActivity(intent);
                break;


        }
    }

    //清空本套做题记录
    private void removeRecord(int sctid, final Intent intent) {

        // Removes the user's records for one section id.
        OkHttpUtils.post().headers(APIUtil.getHeadMap()).url(Constant.getHostURL(HRapplication.projectFlag) + Constant.RemoveExamRecord)
                .addParams("sctid", sctid + "")
                .addParams("uid", operid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The progress dialog is dismissed on both failure and response before the result
                // is reported.
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
                Utils.Toastshow(mContext, "清空失败！请重试");
                Log.e("Exception", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();

                // Only ErrCode and Status are read from this reply, and both must be 0 for the
                // exercise screen to open.
                Type listType = new TypeToken<AuthorityBean>() {
                }.getType();
                AuthorityBean baseBean = ChapterExercisesListActivity.this.fromJson(response, listType);

                //清空成功跳转到做题页面
                if (baseBean.ErrCode == 0 && baseBean.Status == 0) {
                    startActivity(intent);
                } else {
                    Utils.Toastshow(mContext, "提交失败！请重试");
                }


            }
        });
    }


    //重做本套窗口
    private void showRedoAlertDialog(final int sctid, final Intent intent) {
        // "我再想想" only closes the dialog. "确认重做" first shows the button-less progress dialog and
        // then starts the removal, so removeRecord can dismiss it through alertDialog.
        redoAlertDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, "温馨提示", "重做本套会清空本套的答题记录",
                "我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, "确认重做", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAlertDialog("正在清空...", "亲！当前正在清空记录，请保持网络畅通！");
                        removeRecord(sctid, intent);
                    }
                }, true).create();
        redoAlertDialog.show();
    }

    //提示购买窗口
    private void showTipBuyDialog() {
        // The purchase prompt replaces alertDialog. "立即购买" opens the product page and "取消" closes
        // this whole screen, not just the dialog.
        alertDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, "温馨提示", "您无权查看本套押题，如有需要请前往天猫示例教育旗舰店购买。",
                "立即购买", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent();
                        // First tries a specific shopping app's detail activity; if startActivity
                        // throws, for example when that app is not installed, the same link is
                        // opened with a plain VIEW intent.
                        try {
                            intent.setAction("Android.intent.action.VIEW");
                            Uri content_url = Uri.parse("https://shop.example/item.htm?id=100000000000&skuId=1000000000000");
                            intent.setData(content_url);
                            intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                            startActivity(intent);
                        } catch (Exception e) {
                            intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("https://shop.example/item.htm?id=100000000000&skuId=1000000000000");
                            intent.setData(content_url);
                            startActivity(intent);
                        }

                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, true).create();
        alertDialog.show();
    }

    /**
     * Builds a message-only dialog: both button labels are empty and both buttons are hidden. The
     * hiding must follow show(), because AlertDialog creates its buttons only when shown.
     */
    private void showAlertDialog(String title, String msg) {
        alertDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, title, msg,
                "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, false).create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
    }

    //提示测试用户窗口
    private void showTestUserDialog() {
        // Notice with only the "知道了" button visible; the negative button is hidden after show()
        // for the same reason as in showAlertDialog.
        testUserDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, "温馨提示", "尊敬的用户您好。试用账号只能查看各科目的 第一章节 的题目。如果需要完整题库请登录",
                "知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, true).create();
        testUserDialog.show();
        testUserDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
    }

    /**
     * Position of the last clicked row; stays 0 until a row is clicked, which checkAuth treats as
     * the first, always open chapter.
     */
    private int curretPos = 0;

    /**
     * 检查权限
     *
     * @return true 有权限，可以点开 ；false, 没权限
     */
    public boolean checkAuth() {
        // Types other than 3 always pass. For type 3, an account status of 0 or -1 for the stored
        // end time denies every row; otherwise row 0 is open. Row 1 needs key type 4, 5 or 6, and
        // later rows need 5 or 6. For example, a list of [4] opens row 1 but not row 2, while [6]
        // opens all rows. A null or empty list denies rows from 1 on.
        if (type == 3) {

            if (Utils.getAccountStatus(mContext, SPUtils.getEndTime(mContext)) == 0 || Utils.getAccountStatus(mContext, SPUtils.getEndTime(mContext)) == -1)
                return false;


            if (curretPos == 1) {
                if (HRapplication.authorityList == null || HRapplication.authorityList.size() == 0) {
                    return false;
                } else {
                    if (!HRapplication.authorityList.contains(4)
                            && !HRapplication.authorityList.contains(5)
                            && !HRapplication.authorityList.contains(6))
                        return false;
                }
            } else if (curretPos > 1) {
                if (HRapplication.authorityList == null || HRapplication.authorityList.size() == 0) {
                    return false;
                } else {
                    if (!HRapplication.authorityList.contains(5)
                            && !HRapplication.authorityList.contains(6))
                        return false;
                }

            }
        }
        return true;

    }


    //获取权限列表
    private void getAuthority() {
        Log.e("请求地址", Constant.getHostURL(HRapplication.projectFlag) + Constant.UserRightsList);
        // Uses the same in-memory or stored user id as initData, with keyType fixed at "0".
        OkHttpUtils.get().headers(APIUtil.getHeadMap()).url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserRightsList)
                .addParams("uid", HRapplication.userID == null ? SPUtils.getUserID(mContext) + "" : HRapplication.userID + "")
        .addParams("keyType", "0")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only a toast is shown, and any authority list loaded earlier stays in
                // place for checkAuth.
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("权限列表", response);
                Type listType = new TypeToken<AuthorityListBean>() {
                }.getType();
                AuthorityListBean baseBean = ChapterExercisesListActivity.this.fromJson(response, listType);


                // On success the global list is replaced with the key types parsed from each item.
                // contains(4) in checkAuth relies on these being boxed as Integer. ErrCode 1 (no
                // rights) empties the list without a toast. Any other non-zero code shows ErrMsg.
                if (baseBean.ErrCode == 0) {
                    List<Integer> authorityList = new ArrayList<>();
                    for (AuthorityListBean.AuthorityItem authorityItem : baseBean.Data) {
                        authorityList.add(Integer.valueOf(authorityItem.keyType));
                    }
                    HRapplication.authorityList = authorityList;
                } else {
                    if (baseBean.ErrCode != 1) {
                        Utils.Toastshow(mContext, baseBean.ErrMsg);
                    } else {
                        HRapplication.authorityList = new ArrayList<>();
                    }
                }

            }
        });
    }
}
