/*
 * Presents a menu of video-course categories and asks for storage and camera permissions when its
 * data is loaded. Each tapped entry launches VideoListActivity with a VideoType, a year and the
 * course id taken from the launching intent. Permission results pass through MPermissions, and a
 * denial of request code 1 reaches requestPermissionsFailed. That method shows a dialog whose
 * confirm button opens this app's system settings page.
 */
package com.seldevel.primary.activity.accountant;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talkfun.cloudlive.dialog.AlertDialogFactory;
import com.talkfun.cloudlive.dialog.AlertDialogFragment;
import com.seldevel.primary.R;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;

public class VideoIndexActivity extends BaseActivity {
    private Context mContext = this;
    private static final int PERMISSION_ALL = 1;

    private TextView textView_title;
    private ImageView imageView_back;
    private LinearLayout LinearLayout_preview;
    private LinearLayout LinearLayout_video;
    private LinearLayout LinearLayout_jjsp_2019;
    private LinearLayout LinearLayout_video_question;
    private LinearLayout LinearLayout_sprint;
    /**
     * Course id forwarded as "courseid". It starts at 1, and initData replaces it with the
     * "subject" extra, which also falls back to 1 when absent.
     */
    private int subject=1;

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_video_index);
    }

    @Override
    public void initView() {
        textView_title = findViewById(R.id.textView_title);
        imageView_back = findViewById(R.id.imageView_back);
        LinearLayout_preview = findViewById(R.id.LinearLayout_preview);
        LinearLayout_video = findViewById(R.id.LinearLayout_video);
        LinearLayout_jjsp_2019 = findViewById(R.id.LinearLayout_jjsp_2019);
        LinearLayout_video_question = findViewById(R.id.LinearLayout_video_question);
        LinearLayout_sprint = findViewById(R.id.LinearLayout_sprint);

    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        LinearLayout_preview.setOnClickListener(this);
        LinearLayout_video.setOnClickListener(this);
        LinearLayout_jjsp_2019.setOnClickListener(this);

        LinearLayout_video_question.setOnClickListener(this);
        LinearLayout_sprint.setOnClickListener(this);
        // These four entries are not kept in fields. widgetClick tells them apart only by id.
        findViewById(R.id.LinearLayout_video_true).setOnClickListener(this);
        findViewById(R.id.LinearLayout_kmyx_2019).setOnClickListener(this);
        findViewById(R.id.LinearLayout_video_question_2019).setOnClickListener(this);
        findViewById(R.id.LinearLayout_sprint_2017).setOnClickListener(this);
    }

    @Override
    public void initData() {

        textView_title.setText("视频课程");
        subject=getIntent().getIntExtra("subject",1);
        // Permissions are requested every time initData runs, after the title and subject are set.
        // Nothing in this class waits for the result before the entries become clickable.
        RequestPermissions();

    }

    @Override
    public void widgetClick(View v) {
        // One intent is built up front for every click. The back case discards it, and each entry
        // case adds its own extras before starting it. For example, with subject 2, tapping
        // LinearLayout_sprint_2017 starts VideoListActivity with VideoType 2, year 2017 and
        // courseid 2.
        Intent intent = new Intent(mContext, VideoListActivity.class);
        switch (v.getId()){
            case R.id.imageView_back:
                finish();
                break;
            // Entries pair up by VideoType, with only the year differing inside a pair: 4 for
            // preview and kmyx, 0 for video and jjsp, 3 for the two question entries, and 2 for
            // the two sprint entries. VideoType 10 is used only by video_true.
            case R.id.LinearLayout_preview:
                intent.putExtra("VideoType",4);
                intent.putExtra("year",2018);
                intent.putExtra("courseid",subject);
                startActivity(intent);
                break;
            case R.id.LinearLayout_video:
                intent.putExtra("VideoType",0);
                intent.putExtra("year",2018);
                intent.putExtra("courseid",subject);
                startActivity(intent);
                break;
            case R.id.LinearLayout_jjsp_2019:
                intent.putExtra("VideoType",0);
                intent.putExtra("year",2019);
                intent.putExtra("courseid",subject);
                startActivity(intent);
                break;
            case R.id.LinearLayout_kmyx_2019:
                intent.putExtra("VideoType",4);
                intent.putExtra("year",2019);
                intent.putExtra("courseid",subject);
                startActivity(intent);
                break;
            case R.id.LinearLayout_video_question:
                intent.putExtra("VideoType",3);
                intent.putExtra("year",2018);
                intent.putExtra("courseid",subject);
                startActivity(intent);
                break;
            case R.id.LinearLayout_video_question_2019:
                intent.putExtra("VideoType",3);
                intent.putExtra("year",2019);
                intent.putExtra("courseid",subject);
                startActivity(intent);
                break;
            case R.id.LinearLayout_sprint:
                intent.putExtra("VideoType",2);
                intent.putExtra("year",2018);
                intent.putExtra("courseid",subject);
                startActivity(intent);
                break;
            case R.id.LinearLayout_sprint_2017:
                intent.putExtra("VideoType",2);
                intent.putExtra("year",2017);
                intent.putExtra("courseid",subject);
                startActivity(intent);
                break;
            case R.id.LinearLayout_video_true:
                intent.putExtra("VideoType",10);
                intent.putExtra("year",2018);
                intent.putExtra("courseid",subject);
                startActivity(intent);
                break;
        }
    }
    //请求权限
    private void RequestPermissions(){
        // Asks for external-storage write, external-storage read and camera access in a single
        // request under PERMISSION_ALL. The outcome arrives in onRequestPermissionsResult.
        MPermissions.requestPermissions(VideoIndexActivity.this, PERMISSION_ALL,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions has to see the result so it can dispatch through the proxy. The super call
        // afterwards still passes the result on to the base class.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionDenied(PERMISSION_ALL)
    public void requestPermissionsFailed() {
        // The dialog has an empty title, and its message comes from the permission_rationale
        // string. Only confirm is handled, and nothing here asks for the permissions again.
        AlertDialogFactory.showAlertDialog(getSupportFragmentManager(), "",
                getResources().getString(R.string.permission_rationale),
                new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onConfirm() {
                        // A "package" URI built from this app's package name points the settings
                        // action at this app's own details page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", VideoIndexActivity.this.getPackageName(), null));
                        // Starts the settings screen as a new task instead of stacking it on this
                        // activity's task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
    }


}
