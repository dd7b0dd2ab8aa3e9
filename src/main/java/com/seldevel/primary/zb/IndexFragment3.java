/*
 * Lists the live-class sections for the course id passed in the launching intent, and previews the
 * next live session. The initial load and pull-to-refresh both fire the same two independent GET
 * requests. The class-list request refills courseSections, the list given to the section adapter,
 * and switches between the refresh layout and an empty label. The preview request fills or hides
 * the rel_zhibo panel. Tapping a child row opens Zb_Class_Activity, or LoginActivity when not
 * logged in, and denied storage or camera permissions lead to a dialog offering the app's settings
 * page.
 */
package com.seldevel.primary.zb;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talkfun.cloudlive.dialog.AlertDialogFactory;
import com.talkfun.cloudlive.dialog.AlertDialogFragment;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.adapter.ZbClassSectionAdapter;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.bean.ZbClassAllBean;
import com.seldevel.primary.bean.ZbClassSection;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.AADate;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class IndexFragment3 extends BaseActivity {
    private static final int PERMISSION_ALL =1 ;

    private static final String TAG = "IndexFragment3";
    private TextView textView_title;
    private ImageView imageView_back;
    private RecyclerView recyclerView_class;
    /**
     * Given to the adapter at construction; the callbacks clear and refill this same list in place
     * and then call notifyDataSetChanged, rather than assigning a new list.
     */
    private List<ZbClassSection> courseSections = new ArrayList<>();
    private ZbClassSectionAdapter zbClassSectionAdapter;
    private TwinklingRefreshLayout zb_refreshLayout;
    private TextView tv_zb_empty,tv_zbyg_title,tv_zbyg_time;
    /**
     * Panel for the next-session preview; it is visible only after getNextZb receives a session
     * that has a title.
     */
    private View rel_zhibo;
    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.fragment_index3);
    }

    @Override
    public void initView() {
        // These lookups rely on initLayout having already set the content view.
        textView_title = findViewById(R.id.textView_title);
        imageView_back = findViewById(R.id.imageView_back);
        tv_zbyg_time= findViewById(R.id.tv_zbyg_time);
        tv_zbyg_title= findViewById(R.id.tv_zbyg_title);
        recyclerView_class = findViewById(R.id.recyclerView_class);
        tv_zb_empty = findViewById(R.id.tv_zb_empty);
        rel_zhibo=findViewById(R.id.rel_zhibo);
        zb_refreshLayout = findViewById(R.id.zb_refreshLayout);
        // Only pull-to-refresh is used; the list request sends no page parameters, so load-more
        // has nothing to fetch.
        zb_refreshLayout.setEnableLoadmore(false);
        recyclerView_class.setLayoutManager(new LinearLayoutManager(this));
        zbClassSectionAdapter = new ZbClassSectionAdapter(R.layout.zb_class_section_item, R.layout.zb_class_section_item_title, courseSections);
        recyclerView_class.setAdapter(zbClassSectionAdapter);
        zbClassSectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows carry only a title; only child rows hold section.t, whose ltid and
                // ltTitle are passed to the next screen.
                ZbClassSection section = (ZbClassSection) adapter.getItem(position);
                if (!section.isHeader) {
                    // When not logged in, the user is sent to login and the method returns without
                    // opening the class, so they must tap the row again afterwards.
                    if(!SPUtils.getIsLogin(IndexFragment3.this)){
                        Intent intent = new Intent(IndexFragment3.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    Intent intent = new Intent(IndexFragment3.this, Zb_Class_Activity.class);
                    // ltid is turned into a String by concatenating it with an empty string.
                    intent.putExtra("ltid", "" + section.t.ltid);
                    intent.putExtra("mtitle", section.t.ltTitle);
                    startActivity(intent);
                }
            }
        });
        zb_refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Both requests are fired again, but only the class-list request's onAfter calls
                // finishRefreshing, so the spinner stops when the list finishes whatever the
                // preview does.
                getClassAllList();
                getNextZb();
            }
        });
        // The result of this prompt arrives in onRequestPermissionsResult.
        RequestPermissions();
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText("直播");

        // The first load uses the same two requests as a pull-to-refresh.
        getClassAllList();
        getNextZb();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void widgetClick(View v) {
        // The back icon, registered in inEvent, is the only id handled here.
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
        }
    }


    ///////////////////////////////请求///////////////////////////////////////////////////////

    public void getClassAllList() {
        // courseid is read from the launching intent on every call, so a refresh reuses the same
        // course.
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.ClassAllList)
                .addParams("courseid",getIntent().getStringExtra("courseid"))

                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            // After a network failure the list is emptied, so rows from an earlier
                            // load do not linger, and the empty label is shown.
                            courseSections.clear();
                            zbClassSectionAdapter.notifyDataSetChanged();

                            if (courseSections.size() == 0) {
                                zb_refreshLayout.setVisibility(View.GONE);
                                tv_zb_empty.setVisibility(View.VISIBLE);
                            } else {
                                zb_refreshLayout.setVisibility(View.VISIBLE);
                                tv_zb_empty.setVisibility(View.GONE);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.i(TAG,response);
                            // Gson fills the private fields of ClassAllResult by matching the JSON
                            // keys Status, Data, ErrMsg and Ver to the field names.
                            ClassAllResult result = new Gson().fromJson(response, new TypeToken<ClassAllResult>() {
                            }.getType());
                            // Status 0 counts as success; any other value clears the list and
                            // shows ErrMsg in a toast.
                            if (result.Status == 0) {
                                courseSections.clear();

                                // Each group yields one header row with its ltTitle, followed by
                                // one row per typeList entry; for example, groups of 2 and 3 items
                                // give 1+2+1+3 = 7 rows.
                                for(ZbClassAllBean zbClassAllBean:result.Data){
                                    courseSections.add(new ZbClassSection(true, zbClassAllBean.ltTitle));
                                    for (int i = 0; i < zbClassAllBean.typeList.size(); i++) {
                                        ZbClassAllBean.ZbClassItem ccid = zbClassAllBean.typeList.get(i);
                                        ZbClassSection section = new ZbClassSection(ccid);
                                        // Only the final entry of each group is flagged; for
                                        // example, index 1 of a 2-item group.
                                        if (i == zbClassAllBean.typeList.size() - 1) {
                                            section.setLastChild(true);
                                        }
                                        courseSections.add(section);
                                    }
                                }

                                zbClassSectionAdapter.notifyDataSetChanged();

                            } else {
                                courseSections.clear();
                                zbClassSectionAdapter.notifyDataSetChanged();
                                Utils.Toastshow(IndexFragment3.this, result.ErrMsg);

                            }

                        } catch (Exception e) {
                            // Parse errors and a missing Data or typeList are caught here, so the
                            // visibility step below still runs.
                            e.printStackTrace();
                        }

                        // Runs after success, after an error status and after a caught exception,
                        // choosing the list or the empty label by the row count.
                        if(courseSections.size()==0){
                            zb_refreshLayout.setVisibility(View.GONE);
                            tv_zb_empty.setVisibility(View.VISIBLE);
                        }else{
                            zb_refreshLayout.setVisibility(View.VISIBLE);
                            tv_zb_empty.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        // onAfter follows both onResponse and onError in this HTTP library, so
                        // refreshing ends on either path.
                        super.onAfter(id);
                        try {
                            zb_refreshLayout.finishRefreshing();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Response envelope for the class list; its fields are private, but the enclosing activity
     * reads them directly, which Java allows for inner classes.
     */
    public class ClassAllResult {
        private int Status;
        private List<ZbClassAllBean> Data;
        private String ErrMsg;
        private String Ver;
    }

    //获取预告
    public void getNextZb(){
        // Asks for the next scheduled live session of the course, with ltid and ltfid sent as
        // fixed "0" values.
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.NextBasicInfo)
                .addParams("courseid",getIntent().getStringExtra("courseid"))
                .addParams("ltid","0")
                .addParams("ltfid","0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            // A failed request only hides the preview; no toast is shown.
                            rel_zhibo.setVisibility(View.GONE);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Hidden first, so a preview from an earlier load disappears when this
                            // response carries no session.
                            rel_zhibo.setVisibility(View.GONE);
                            NextZbResult result = new Gson().fromJson(response, new TypeToken<NextZbResult>() {
                            }.getType());
                            if (result.Status == 0) {
                                // The panel is shown only when both Data and its lvTitle are
                                // present; otherwise it stays hidden.
                                if(result.Data!=null&&result.Data.lvTitle!=null){
                                    rel_zhibo.setVisibility(View.VISIBLE);
                                    tv_zbyg_title.setText(result.Data.lvTitle);
                                    // lvStart is parsed with the pattern yyyy-MM-dd HH:mm:ss and
                                    // redisplayed as MM-dd HH:mm, dropping the year and seconds.
                                    tv_zbyg_time.setText(AADate.getFormatTime("MM-dd HH:mm",AADate.getDateFromStr("yyyy-MM-dd HH:mm:ss",result.Data.lvStart)));
                                }
                            } else {
                                // The preview stays hidden (above); the class list is not its own.
                                Utils.Toastshow(IndexFragment3.this, result.ErrMsg);

                            }

                        } catch (Exception e) {
                            // Any parse or formatting exception is only logged; the preview stays
                            // in whatever visibility it had already reached.
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Envelope for the preview response; unlike ClassAllResult, Data is a single object rather
     * than a list.
     */
    public class NextZbResult {
        private int Status;
        private ZbNextBean Data;
        private String ErrMsg;
        private String Ver;
    }

    /**
     * This screen reads only lvTitle and lvStart; Gson fills the other fields when the JSON has
     * them.
     */
    public class ZbNextBean{
        public int lid;
        public int pid;
        public int courseid;
        public int appType;
        public String lvTips;
        public String lvTitle;
        public String lvTeacher;
        public int lvLiveNum;
        public int lvLookNum;
        public int lvOrder;
        public int lvState;
        public String lvStart;
        public String lvEnd;
        public int isBuy;
    }

    private void RequestPermissions() {
        // Storage read, storage write and camera are requested together under one code, so a
        // denial of any of them is handled in one place.
        MPermissions.requestPermissions(this, PERMISSION_ALL, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions is called first, so that a denial under PERMISSION_ALL reaches
        // requestPermissionsFailed through the proxy.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionDenied(PERMISSION_ALL)
    public void requestPermissionsFailed() {
        // The dialog has an empty title; confirming opens this app's system settings page, where
        // the permissions can be granted by hand.
        AlertDialogFactory.showAlertDialog(getSupportFragmentManager(), "", getResources().getString(R.string.permission_rationale), new AlertDialogFragment.AlertDialogListener() {
            @Override
            public void onConfirm() {
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                // NEW_TASK starts the settings screen in its own task instead of on top of this
                // activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
    }
}
