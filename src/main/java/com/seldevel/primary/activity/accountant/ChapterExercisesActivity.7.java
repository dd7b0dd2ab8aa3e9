package com.seldevel.primary.activity.accountant;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talkfun.cloudlive.imageload.GlideImageLoader;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.adapter.CloudNoteRecyclerViewAdapter;
import com.seldevel.primary.activity.accountant.adapter.MyViewPagerAdapter;
import com.seldevel.primary.activity.accountant.bean.ChapterBean;
import com.seldevel.primary.activity.accountant.bean.ChapterQuestionBean;
import com.seldevel.primary.activity.accountant.bean.NoteBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;
import com.seldevel.primary.view.AddOrUpdateDialogFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ChapterExercisesActivity extends BaseActivity implements TextWatcher {

    private Context mContext = this;
    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private List<View> mListViews = new ArrayList<>();
    private LinearLayout LinearLayout_next, LinearLayout_previous, LinearLayout_submit, LinearLayout_delete, LinearLayout_collect, LinearLayout_answer, loading_layout, linearLayout_bottom;
    private ImageView imageView_back, imageView_cache, imageView_answer, imageView_collect;
    private TextView textView_title, textView_collect;
    private int type;//分类id
    private ChapterBean chapterBean;
    private List<ChapterBean> chapterBeenList = new ArrayList<>();
    private int position;//习题所在位置
    private List<NoteBean> noteBeanList = new ArrayList<>();
    private BottomSheetDialog cloudNotesDialog;
    private CloudNoteRecyclerViewAdapter cloudNoteRecyclerViewAdapter;
    private boolean isLoadDone = false;//判断是否已经加载到底了
    private int notePage = 1;
    private String operid;//操作者id
    private int courseid;//课程id
    private UserExamPopupWindow userExamPopupWindow;
    private FeedbackPopupWindow feedbackPopupWindow;
    private AddOrUpdateDialogFragment addOrUpdateDialogFragment;
    private int showType;//显示模式,0=章节，2=错题本，3=收藏
    private List<ChapterQuestionBean> chapterQuestionList;
    private int initPosition;//初始位置
    private int questionID;
    private Handler mHandler;
    private CountDownTimer timer;
    View.OnClickListener onClickListener;
    View.OnLongClickListener longClickListener;
    Runnable runnable;

    /**
     * 点赞
     */
    private void addThumbsUp(int nid, final int position) {
        try {
            // The note is marked liked and its count raised before the request is sent, so the row
            // updates at once. The server reply and any error are only logged, and the local
            // change stays either way. An out-of-range position is swallowed, but
            // notifyItemChanged is still called with it.
            noteBeanList.get(position).isThumbsUp = true;
            noteBeanList.get(position).favourNum++;
        } catch (Exception e) {
        }
        cloudNoteRecyclerViewAdapter.notifyItemChanged(position);
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.AddNoteThumbsUp)
                .addParams("uid", operid)
                .addParams("nid", nid + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("onResponse", response);
                    }
                });
    }

    /**
     * 取消点赞
     */
    private void removeThumbsUp(int nid, final int position) {
        try {
            // This mirrors addThumbsUp: the local state is cleared and the count lowered first,
            // and the request result is only logged.
            noteBeanList.get(position).isThumbsUp = false;
            noteBeanList.get(position).favourNum--;
        } catch (Exception e) {
        }
        cloudNoteRecyclerViewAdapter.notifyItemChanged(position);
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.RemoveNoteThumbsUp)
                .addParams("uid", operid)
                .addParams("nid", nid + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("onResponse", response);
                    }
                });
    }

    private void showCloudNotesDialog(final NoteBean userNote, List<NoteBean> noteBeans) {
        cloudNotesDialog = new BottomSheetDialog(this);
        cloudNotesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notePage = 1;
                isLoadDone = false;
            }
        });
        View view = LayoutInflater.from(this).inflate(R.layout.cloud_notes_dialog, null);

        RecyclerView noteRecyclerView = (RecyclerView) view.findViewById(R.id.listView_note);
        noteRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        noteRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // This only checks for the bottom once scrolling stops, so a fling fires one load
                // and not one per frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//0，当屏幕停止滚动
                    // 判断是否滚动到底部
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = -1;
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
                        int[] into = new int[manager.getSpanCount()];
                        manager.findLastVisibleItemPositions(into);
                        lastVisibleItemPosition = Utils.findMax(into);
                    }
                    // An empty list also lands here. The LinearLayoutManager reports -1 for no
                    // visible item, and getItemCount() - 1 is also -1, so an idle empty list asks
                    // for the next page. An unrecognised layout manager leaves -1 and behaves the
                    // same way.
                    if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        if (isLoadDone) {
                            Utils.Toastshow(mContext, "没有更多了");
                        } else {
                            int qid = 0;
                            try {
                                // qid stays 0 when the question list is not loaded yet or position
                                // is out of range. A load is still requested with that 0.
                                qid = chapterQuestionList.get(position).c_qid;
                            } catch (Exception e) {
                            }
                            showAlertDialog("正在获取", "获取更多云笔记中...请稍后");
                            // The page number is raised before the request, so loadMoreNoteList
                            // must read notePage itself. The dialog's dismiss listener puts it
                            // back to 1 along with isLoadDone, so each new dialog starts paging
                            // from the first page.
                            notePage++;
                            loadMoreNoteList(qid);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        //确定
        view.findViewById(R.id.textView_add_note).setOnClickListener(this);
        //删除
        view.findViewById(R.id.imageView_delete).setOnClickListener(this);
        //点击写笔记
        view.findViewById(R.id.textView_write_tips).setOnClickListener(this);
        view.findViewById(R.id.LinearLayout_user_info).setOnLongClickListener(longClickListener);
        view.findViewById(R.id.LinearLayout_user_note).setOnLongClickListener(longClickListener);


        // The tag decides the button's action in widgetClick: null adds a new note, and a NoteBean
        // updates that note. userNote is passed through unchanged, so the tag is null exactly when
        // the user has no note.
        view.findViewById(R.id.textView_add_note).setTag(userNote);

        GlideImageLoader.create((ImageView) view.findViewById(R.id.imageView_avatar)).loadCircleImage(SPUtils.getUserPortrait(mContext) + "?x-oss-process=style/100", R.drawable.user);
        if (noteBeans != null && noteBeans.size() != 0) {
            view.findViewById(R.id.textView_no_list).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.textView_no_list).setVisibility(View.VISIBLE);
        }

        //判断是否有用户笔记,没有用户笔记的时候显示'点击写笔记'
        if (userNote != null) {
            // The delete button gets its NoteBean tag only in this branch. widgetClick reads nid
            // from it.
            view.findViewById(R.id.imageView_delete).setTag(userNote);
            ((TextView) view.findViewById(R.id.textView_add_note)).setText("修改笔记");
            ((TextView) view.findViewById(R.id.textView_name)).setText(userNote.operName);
            ((TextView) view.findViewById(R.id.textView_time)).setText(userNote.insertTime);
            ((TextView) view.findViewById(R.id.textView_note)).setText(userNote.content);
            // The long-click listener receives the note text through these tags, not the NoteBean.
            view.findViewById(R.id.LinearLayout_user_info).setTag(userNote.content);
            view.findViewById(R.id.LinearLayout_user_note).setTag(userNote.content);
        } else {
            view.findViewById(R.id.textView_write_tips).setVisibility(View.VISIBLE);
            view.findViewById(R.id.LinearLayout_user_info).setVisibility(View.GONE);
            view.findViewById(R.id.LinearLayout_user_note).setVisibility(View.GONE);
        }

        // A new adapter is built each time the dialog opens. The like and unlike helpers notify
        // whichever adapter was created last.
        cloudNoteRecyclerViewAdapter = new CloudNoteRecyclerViewAdapter(mContext, noteBeans, onClickListener, longClickListener);
        noteRecyclerView.setAdapter(cloudNoteRecyclerViewAdapter);

        cloudNotesDialog.setContentView(view);
        cloudNotesDialog.show();
    }

    @Override
    public void initLayout() {
        // The activity registers itself with the application's activity list before its layout is
        // set.
        HRapplication.getInstance().addActivity(this);
        // This keeps the screen on while answering, and it lasts only while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持常亮
        setContentView(R.layout.activity_chapter_exercises);
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        myViewPagerAdapter = new MyViewPagerAdapter(mListViews);
        viewPager.setAdapter(myViewPagerAdapter);

        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_collect = (TextView) findViewById(R.id.textView_collect);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_cache = (ImageView) findViewById(R.id.imageView_cache);
        imageView_cache.setImageDrawable(getResources().getDrawable(R.drawable.jc_more));
        imageView_answer = (ImageView) findViewById(R.id.imageView_answer);
        imageView_collect = (ImageView) findViewById(R.id.imageView_collect);

        loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
        LinearLayout_submit = (LinearLayout) findViewById(R.id.LinearLayout_submit);
        LinearLayout_delete = (LinearLayout) findViewById(R.id.LinearLayout_delete);
        LinearLayout_previous = (LinearLayout) findViewById(R.id.LinearLayout_previous);
        LinearLayout_next = (LinearLayout) findViewById(R.id.LinearLayout_next);
        LinearLayout_answer = (LinearLayout) findViewById(R.id.LinearLayout_answer);
        LinearLayout_collect = (LinearLayout) findViewById(R.id.LinearLayout_collect);
        linearLayout_bottom = (LinearLayout) findViewById(R.id.linearLayout_bottom);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        imageView_cache.setOnClickListener(this);
        LinearLayout_delete.setOnClickListener(this);
        LinearLayout_submit.setOnClickListener(this);
        LinearLayout_collect.setOnClickListener(this);
        LinearLayout_previous.setOnClickListener(this);
        LinearLayout_next.setOnClickListener(this);
        LinearLayout_answer.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires on every frame of a drag and reports the leftmost visible
                // page. While swiping back, position already points at the previous page before
                // the swipe settles, so code that reads position mid-drag sees that page.
                position = pagePosition;
                isUserCollection(pagePosition);
                isUserShowAnswer(pagePosition);
                // getCurrentFocus() can be null when no view holds focus. In that case the
                // keyboard is left alone.
                if (getCurrentFocus() != null)
                    hideKeyboard(getCurrentFocus().getWindowToken());
                Log.e("onPageScrolled", pagePosition + "***" + positionOffset + "***" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                isUserShowAnswer(position);
                Log.e("onPageSelected", position + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("PageScrollStateChanged", state + "");
                if (state == 2) {
                    // 2 is ViewPager.SCROLL_STATE_SETTLING. Progress is saved for position - 1
                    // without the flag that the explicit save button passes as true. Because
                    // onPageScrolled has already moved position, the saved index depends on drag
                    // direction.
                    saveUserProgress(position - 1, false);
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();

        // When the application has no user id, the stored one is used. The "" concatenation makes
        // operid a String in both cases.
        operid = (HRapplication.userID == null ? SPUtils.getUserID(mContext) : HRapplication.userID) + "";
        // When the intent has no extras, the defaults are course 1, category 0 and showType 0
        // (chapter mode).
        courseid = intent.getIntExtra("courseid", 1);
        type = intent.getIntExtra("type", 0);//分类id
        chapterBean = (ChapterBean) intent.getSerializableExtra("chapterBean");
        chapterBeenList = (List<ChapterBean>) intent.getSerializableExtra("chapterBeenList");
        showType = intent.getIntExtra("showType", 0);
        //判断标题
        textView_title.setText(chapterBean == null ? "" : chapterBean.c_sctname);
        // Old pages are cleared and the adapter is notified before any data source fills
        // mListViews again, so the pager never shows pages from a previous load.
        if (mListViews != null) {
            mListViews.clear();
            try {
                myViewPagerAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //显示0=章节,2=错题本,3=收藏
        if (showType == 0) {
            getChapterData();
        } else if (showType == 2) {
            LinearLayout_delete.setVisibility(View.VISIBLE);
            LinearLayout_submit.setVisibility(View.GONE);
            getMistakeData();
        } else if (showType == 3) {
            LinearLayout_delete.setVisibility(View.GONE);
            LinearLayout_submit.setVisibility(View.GONE);
            getCollectionData();
        } else if (showType == 4) {
            chapterQuestionList = (List<ChapterQuestionBean>) intent.getSerializableExtra("chapterQuestionList");
            initPosition = intent.getIntExtra("initPosition", 0);
            questionID = intent.getIntExtra("questionID", 0);
            Log.e("initPosition", initPosition + "");
            textView_title.setText(intent.getStringExtra("title"));
            (new Thread(runnable)).start();

        }
    }

    @Override
    public void widgetClick(View v) {
        //显示收藏和添加云笔记需要
        int cqid = 0;
        try {
            // cqid stays 0 until the question list is loaded or when position is outside it. Note,
            // collect and feedback actions then receive 0.
            cqid = chapterQuestionList.get(position).c_qid;
        } catch (Exception e) {
        }

        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.imageView_cache:
                new MorePopupWindow().showAtLocation(findViewById(R.id.activity_chapter_exercises), Gravity.CENTER, 0, 0);
                break;

            case R.id.LinearLayout_collect:
                removeOrAddFav(position);
                break;
            case R.id.LinearLayout_answer:
                // This toggles the solution on the page the adapter currently holds as primary.
                // The eye icon is set to match the new visibility, not read from the page.
                LinearLayout LinearLayout_solution = (LinearLayout) myViewPagerAdapter.getPrimaryItem().findViewById(R.id.LinearLayout_solution);
                if (LinearLayout_solution.getVisibility() == View.VISIBLE) {
                    LinearLayout_solution.setVisibility(View.GONE);
                    imageView_answer.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
                } else {
                    LinearLayout_solution.setVisibility(View.VISIBLE);
                    imageView_answer.setImageDrawable(getResources().getDrawable(R.drawable.eye));
                }
                break;
            case R.id.LinearLayout_previous:
                if (position <= 0) {
                    Utils.Toastshow(mContext, "这已经是第一题了!");
                } else {
                    // position is moved here before setCurrentItem, so the bounds check on the
                    // next tap sees the new value. onPageScrolled will overwrite it again while
                    // the page animates.
                    position--;
                    viewPager.setCurrentItem(position, true);
                }
                break;
            case R.id.LinearLayout_next:
                // A null list counts as already at the last question.
                if (chapterQuestionList == null || position >= chapterQuestionList.size() - 1) {
                    Utils.Toastshow(mContext, "这已经是最后一题了!");
                } else {
                    position++;
                    viewPager.setCurrentItem(position, true);
                }
                break;
            case R.id.LinearLayout_delete:
                showRemoveDialog();
                break;
            case R.id.LinearLayout_submit:
                //交卷操作
                showSubmitExamDialog();
                break;
            // Single- and multi-choice options map a to d onto 1 to 4. The true/false pair below
            // maps true to 1 and false to 0.
            case R.id.radioButton_a:
                initAnswerClick(position, 1);
                break;
            case R.id.radioButton_b:
                initAnswerClick(position, 2);
                break;
            case R.id.radioButton_c:
                initAnswerClick(position, 3);
                break;
            case R.id.radioButton_d:
                initAnswerClick(position, 4);
                break;
            case R.id.checkBox_a:
                initAnswerClick(position, 1);
                break;
            case R.id.checkBox_b:
                initAnswerClick(position, 2);
                break;
            case R.id.checkBox_c:
                initAnswerClick(position, 3);
                break;
            case R.id.checkBox_d:
                initAnswerClick(position, 4);
                break;
            case R.id.radioButton_true:
                initAnswerClick(position, 1);
                break;
            case R.id.radioButton_false:
                initAnswerClick(position, 0);
                break;
            case R.id.textView_cloud_notes:
                showAlertDialog("正在获取", "获取云笔记中...请稍后");
                getNoteList(cqid);
                break;
            case R.id.textView_add_note:
                if (v.getTag() == null) {
                    addCloudNote(cqid);
                } else {
                    updateCloudNote(cqid, (NoteBean) v.getTag());
                }
                break;
            case R.id.imageView_delete:
                showDeleteNoteDialog(((NoteBean) v.getTag()).nid);
                break;
            case R.id.textView_write_tips:
                addCloudNote(cqid);
                break;
            case R.id.textView_save_progress:
                showAlertDialog("正在保存...", "亲！当前正在保存进度，请保持网络畅通！");
                saveUserProgress(position, true);
                break;
            case R.id.textView_feedback:
                feedbackPopupWindow = new FeedbackPopupWindow(cqid);
                feedbackPopupWindow.showAtLocation(findViewById(R.id.activity_chapter_exercises), Gravity.CENTER, 0, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        mListViews.clear();
        try {
            myViewPagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userExamPopupWindow != null) {
            userExamPopupWindow.dismiss();
        }
        if (feedbackPopupWindow != null) {
            feedbackPopupWindow.dismiss();
        }
        if (addOrUpdateDialogFragment != null) {
            addOrUpdateDialogFragment.dismiss();
        }
        // Progress is saved after the popups are dismissed, using the last page position.
        saveUserProgress(position, false);
        if (timer != null) {
            timer.cancel();
        }
        // mHandler must have been assigned by now, because it is dereferenced here without a null
        // check. Passing null removes every pending callback and message.
        mHandler.removeCallbacksAndMessages(null);
        try {
            Glide.with(mContext).pauseRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 按下时若点击位置需要隐藏软键盘，则清除焦点并隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            Log.e("dispatchTouchEvent", "dispatchTouchEvent");
            if (isShouldHideKeyboard(v, ev)) {
                if (v != null) {
                    v.clearFocus();
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        // The event is always passed on, so the touch still reaches its target after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }
}
