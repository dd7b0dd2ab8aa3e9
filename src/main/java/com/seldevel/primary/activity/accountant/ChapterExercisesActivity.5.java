package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.adapter.MyViewPagerAdapter;
import com.seldevel.primary.activity.accountant.bean.ChapterBean;
import com.seldevel.primary.activity.accountant.bean.ChapterQuestionBean;
import com.seldevel.primary.activity.accountant.bean.NoteBaseBean;
import com.seldevel.primary.activity.accountant.bean.NoteBean;
import com.seldevel.primary.activity.accountant.bean.NoteListBaseBean;
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;

/**
 * Chapter practice screen. It shows questions in a pager, runs an exam countdown, and handles
 * submitting, redoing, removing mistakes and cloud notes for the current question.
 */
public class ChapterExercisesActivity extends BaseActivity implements TextWatcher{
    private Context mContext = this;
    private List<ChapterBean> chapterBeenList = new ArrayList<ChapterBean>();
    private ChapterBean chapterBean;
    private MyViewPagerAdapter myViewPagerAdapter;
    private List<View> mListViews = new ArrayList<View>();
    private TextView textView_title,textView_countdown;
    private AlertDialog removeAlertDialog,redoAlertDialog,submitAlertDialog,congratsAlertDialog,alertDialog,timeUpAlertDialog,testUserDialog,deleteNoteDialog;
    private CountDownTimer timer;
    private LinearLayout linearLayout_bottom,loading_layout;
    private ImageView imageView_cache;
    private  int nowPage=1;
    private NoteBean noteBean;
    private List<NoteBean> noteBeanList = new ArrayList<NoteBean>();
    private boolean isLoadDone=false;
    private BottomSheetDialog cloudNotesDialog;
    private List<ChapterQuestionBean> chapterQuestionList;
    private int position;
    private String operid;

    /**
     * Moves to the chapter after the current one and reloads its questions from page 1, showing
     * the loading layout until they arrive.
     */
    private void initNextSection(){
        int mPosition = 0;
        // The loop has no break, so the last chapter with a matching c_sctid wins. With no match,
        // mPosition stays 0 and the chapter at index 1 is loaded.
        for (int i = 0; i < chapterBeenList.size(); i++) {
            if (chapterBean.c_sctid == chapterBeenList.get(i).c_sctid){
                mPosition = i;
            }
        }
        int nextPosition = mPosition + 1;
        // On the last chapter chapterBean is left as it is, so the same chapter is cleared and
        // fetched again.
        if (nextPosition < chapterBeenList.size()){
            chapterBean = chapterBeenList.get(nextPosition);
        }
        loading_layout.setVisibility(View.VISIBLE);
        imageView_cache.setVisibility(View.GONE);
        linearLayout_bottom.setVisibility(View.GONE);
        // Paging restarts at 1 for the new chapter.
        nowPage=1;
        chapterQuestionList.clear();
        mListViews.clear();
        // The adapter is told about the cleared views before getChapterData refills them, so the
        // pager never keeps pages from the previous chapter.
        myViewPagerAdapter.notifyDataSetChanged();
        textView_title.setText(chapterBean.c_sctname);
        getChapterData();
    }

    /**
     * 启动倒计时
     */
    private void startCountDownTime(long time) {
        // time is in milliseconds; onTick runs about once a second.
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 格式化显示
                SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                // Formats in UTC so the remaining milliseconds read as a duration rather than a
                // clock time. For example, 3725000 ms shows as "01:02:05". HH wraps after 24
                // hours.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

                try{
                    // Each page view carries its own countdown label, and all of them are updated
                    // so whichever page is visible shows the same time. An exception ends this
                    // tick's loop only; the timer keeps running.
                    for (View view:mListViews){
                        ((TextView)view.findViewById(R.id.textView_countdown)).setText(sdf.format(millisUntilFinished));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                try{
                    for (View view:mListViews){
                        ((TextView)view.findViewById(R.id.textView_countdown)).setText(sdf.format(0));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


                showTimeUpDialog();
            }
        };
        timer.start();
    }

    /**
     * 考试时间时间到
     */
    private void showTimeUpDialog(){
        timeUpAlertDialog=Utils.createAlertDialogBuilder(mContext, R.drawable.info,"温馨提示","亲！考试时间到!",
                "交卷", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog is opened before submitExam so the request callbacks
                        // find it in alertDialog.
                        showAlertDialog("正在交卷...","亲！当前正在交卷，请保持网络畅通！");
                        submitExam();
                    }
                },
                "继续做题", new DialogInterface.OnClickListener() {

                    // Continuing does not restart the timer. The labels stay at 00:00:00 and the
                    // user may keep answering.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, true).create();
        // The timer can finish after the screen has started closing, and showing a dialog then
        // would throw. The dialog is only shown while the activity is not finishing.
        if (!isFinishing()){
            timeUpAlertDialog.show();
        }
    }

    /**
     * 显示确认交卷dialog
     */
    private void showSubmitExamDialog(){
        submitAlertDialog=Utils.createAlertDialogBuilder(mContext, R.drawable.info,"温馨提示","亲！您真的要交卷吗？",
                "交卷", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAlertDialog("正在交卷...","亲！当前正在交卷，请保持网络畅通！");
                        submitExam();
                    }
                },
                "继续做题", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, true).create();
        submitAlertDialog.show();
    }
    /**
     * Progress dialog with both buttons hidden. Only the latest one is held in alertDialog, and
     * the request callbacks dismiss it through that field, so it must be created before the
     * request starts.
     */
    private void showAlertDialog(String title,String message){
        alertDialog=Utils.createAlertDialogBuilder(mContext, R.drawable.info,title,message,
                "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                },
                "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, false).create();
        alertDialog.show();
        // AlertDialog.getButton returns null until the dialog has been shown, so the buttons can
        // only be hidden after show().
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
    }
    /**
     * 显示重做dialog
     */
    private void showRedoDialog(){
        redoAlertDialog=Utils.createAlertDialogBuilder(mContext, R.drawable.info,"温馨提示","重做本套会清空本套的答题记录",
                "我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                },
                "确认重做", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAlertDialog("正在清除记录...","亲！当前正在清空，请保持网络畅通！");
                       deleteExamRecord();
                    }
                }, true).create();
        redoAlertDialog.show();
    }

    /**
     * 显示移除dialog
     */
    private void showRemoveDialog(){
        removeAlertDialog=Utils.createAlertDialogBuilder(mContext, R.drawable.info,"温馨提示","您确定学会这道题了吗?",
                "学会了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAlertDialog("正在移除...","亲！当前正在移除错题，请稍后");
                        try {
                            // position indexes chapterQuestionList. An out-of-range or missing
                            // entry lands in the catch, which closes the progress dialog so it
                            // does not stay on screen.
                            removeMistake(chapterQuestionList.get(position).c_qid,position);
                        }catch (Exception e){
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            Utils.Toastshow(mContext,"移除失败！");
                        }
                    }
                },
                "再温习下", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, true).create();
        removeAlertDialog.show();
    }

    /**
     * 显示恭喜你
     */
    private void showCongratsDialog(String title,String msg){
        congratsAlertDialog=Utils.createAlertDialogBuilder(mContext, R.drawable.info,title, msg,
                "返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving through this dialog closes the whole screen.
                        finish();
                    }
                },
                "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, false).create();
        congratsAlertDialog.show();
        // Only the "返回" button stays visible.
        congratsAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
    }
    /**
     * 测试用户弹出窗
     */
    private void showTestUserDialog(){
        testUserDialog=Utils.createAlertDialogBuilder(mContext, R.drawable.info,"温馨提示","尊敬的用户您好。试用账号只能查看各科目的 第一章节 的题目。如果需要完整题库请登录",
                "知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },
                "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, true).create();
        testUserDialog.show();
        // Only the "知道了" button stays visible.
        testUserDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
    }
    /**
     * 删除笔记弹出窗
     */
    private void showDeleteNoteDialog(final int nid) {
        deleteNoteDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, "温馨提示", "您确认要删除这条笔记吗？", "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        showAlertDialog("正在删除","正在删除笔记...请稍后");
                        deleteNote(nid);
                    }
                },
                "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                }, true).create();
        deleteNoteDialog.show();
    }

    /**
     * 删除笔记
     */
    private void deleteNote(int nid){
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag)+ Constant.DeleteNote)
                .addParams("uid",operid)
                .addParams("nid", nid+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Utils.Toastshow(mContext, "删除笔记失败");
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Log.e("String", response);
                        new Gson();
                        Type type=new TypeToken<AuthorityBean>() {}.getType();
                        AuthorityBean authorityBean=(AuthorityBean) fromJson(response,type);
                        // Success needs both ErrCode and Status to be 0; anything else is reported
                        // as a failed delete.
                        if (authorityBean.ErrCode==0&&authorityBean.Status==0){
                            // The sheet is only updated while it is still showing; otherwise the
                            // only visible change is the closed progress dialog.
                            if (cloudNotesDialog!=null&&cloudNotesDialog.isShowing()){
                                // Clearing the tags and switching to the "write note" tips puts
                                // the sheet back into its empty state, so later taps do not refer
                                // to the deleted note.
                                cloudNotesDialog.findViewById(R.id.textView_add_note).setTag(null);
                                cloudNotesDialog.findViewById(R.id.imageView_delete).setTag(null);
                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_info).setVisibility(View.GONE);
                                cloudNotesDialog.findViewById(R.id.LinearLayout_user_note).setVisibility(View.GONE);
                                cloudNotesDialog.findViewById(R.id.textView_write_tips).setVisibility(View.VISIBLE);
                                ((TextView)cloudNotesDialog.findViewById(R.id.textView_add_note)).setText("+写笔记");
                            }
                        }else{
                            Utils.Toastshow(mContext, "删除笔记失败");
                        }
                    }
        });
    }

    /**
     * 获取个人笔记
     */
    private void getUserSelfNote(int qid){
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag)+ Constant.UserSlefNote)
                .addParams("uid",operid)
                .addParams("qid", qid+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Utils.Toastshow(mContext, "获取笔记失败");
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Log.e("String", response);
                        new Gson();
                        Type type=new TypeToken<NoteBaseBean>() {}.getType();
                        NoteBaseBean noteBaseBean=(NoteBaseBean) fromJson(response,type);
                        // Any error code is treated as "no own note". noteBean becomes null, and
                        // the notes sheet still opens with the other users' notes from
                        // noteBeanList.
                        if (noteBaseBean.ErrCode==0&&noteBaseBean.Status==0){
                            noteBean=noteBaseBean.Data;
                        }else{
                            noteBean=null;
                        }
                        showCloudNotesDialog(noteBean,noteBeanList);
                    }
                });
    }

    /**
     * 获取题目ID为QID的所有用户笔记
     */
    private void getNoteList(final int qid){
        // Fetches the first page of up to 30 notes and, on success, chains to getUserFavNote. The
        // progress dialog is left open on that path and is closed here only on errors.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag)+ Constant.NoteListByQid)
                .addParams("page", 1+"")
                .addParams("pagesize", 30+"")
                .addParams("uid",operid)
                .addParams("qid",qid+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Utils.Toastshow(mContext, "获取笔记失败");
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String", response);
                        new Gson();
                        Type type=new TypeToken<NoteListBaseBean>() {}.getType();
                        NoteListBaseBean noteListBaseBean=(NoteListBaseBean) fromJson(response,type);
                        if (noteListBaseBean.ErrCode==0&&noteListBaseBean.Status==0){
                            // A null inner list is replaced by an empty one so the size check
                            // below and the notes sheet always get a list.
                            if (noteListBaseBean.Data.Data!=null){
                                noteBeanList=noteListBaseBean.Data.Data;
                            }else{
                                noteBeanList=new ArrayList<NoteBean>();
                            }
                            // isLoadDone is only ever set to true here, when the first page
                            // already holds every note counted in AllNum. With 0 notes and an
                            // AllNum of 0 this holds as well.
                            if (noteBeanList.size()==noteListBaseBean.Data.AllNum){
                                isLoadDone=true;
                            }
                            getUserFavNote(qid);
                        }else{
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            Utils.Toastshow(mContext, noteListBaseBean.ErrMsg);
                        }
                    }
                });
    }

}
