/*
 * Shows the signed-in user's favourited chapters for one course and opens a chosen chapter in
 * ChapterExercisesActivity. initData reads the course id and title from the launching intent and
 * picks the user id, then getCollectionList fetches the favourites from the server. On success the
 * response's Data list is handed to the adapter built in initView, and a tip view is shown when
 * that list is empty. The list is fetched again in onRestart, each time the activity returns from
 * being stopped.
 */
package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.adapter.CollectionListAdapter;
import com.seldevel.primary.activity.accountant.bean.ChapterBean;
import com.seldevel.primary.activity.accountant.bean.CollectionChapterBaseBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CollectionListActivity extends BaseActivity {

    private Context mContext = this;
    private TextView textView_title; //标题
    private ImageView imageView_back; //返回
    private ListView listView_collection; //收藏列表
    /**
     * Course id read from the "courseid" extra in initData and sent as the scid parameter.
     */
    private int courseid;
    /**
     * The adapter is created around this initial empty list; later results are passed to it
     * through setList rather than by mutating this list.
     */
    private List<ChapterBean> chapterBeanList = new ArrayList<>();
    private CollectionListAdapter collectionListAdapter;
    /**
     * Overwritten in initData before the first request is made; its value goes out as the uid
     * parameter.
     */
    private String operid = "621";

    /**
     * 获取收藏章节列表
     */
    private void getCollectionList() {
        // GET request with the shared API headers: scid is the course, operid is sent as the
        // literal "0" and uid carries the user id.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.FavSectionList)
                .addParams("scid", courseid + "")
                .addParams("operid", "0")
                .addParams("uid", operid + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Exception", e.toString());
                        Utils.Toastshow(mContext, "网络连接超时!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("s", response);


                        Type type = new TypeToken<CollectionChapterBaseBean>() {
                        }.getType();
                        // fromJson is inherited from BaseActivity and parses the body into the
                        // base bean, whose Data holds the chapter list.
                        CollectionChapterBaseBean bean = fromJson(response, type);
                        // Only a response with both ErrCode and Status equal to zero counts as
                        // success; anything else shows the server's ErrMsg as a toast.
                        if (bean.ErrCode == 0 && bean.Status == 0) {
                            chapterBeanList = bean.Data;
                            // A null or empty list reveals the "no favourites" tip; a list hides it.
                            if (chapterBeanList == null || chapterBeanList.size() == 0) {
                                findViewById(R.id.textView_tips).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.textView_tips).setVisibility(View.GONE);
                            }
                            collectionListAdapter.setList(chapterBeanList);
                        } else {
                            Utils.Toastshow(mContext, bean.ErrMsg);
                        }
                    }

                });
    }

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_collection_list);
    }

    @Override
    public void initView() {
        textView_title = findViewById(R.id.textView_title);
        imageView_back = findViewById(R.id.imageView_back);
        listView_collection = findViewById(R.id.listView_collection);

        // initView has to run before initData, because the adapter must exist when the response
        // arrives and calls setList.
        collectionListAdapter = new CollectionListAdapter(chapterBeanList, mContext);
        listView_collection.setAdapter(collectionListAdapter);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        listView_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter supplies the ChapterBean at the tapped position, so the item always
                // matches the data the adapter currently holds.
                ChapterBean chapterBean = (ChapterBean) adapterView.getAdapter().getItem(position);
                Intent intent = new Intent(mContext, ChapterExercisesActivity.class);
                intent.putExtra("chapterBean", chapterBean);
                // Passes the showType mode value 3 to ChapterExercisesActivity along with the
                // chosen chapter.
                intent.putExtra("showType", 3);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // Uses the user id held in memory when it is set, and otherwise falls back to the id
        // stored through SPUtils.
        if (HRapplication.userID == null) {
            operid = SPUtils.getUserID(mContext) + "";
        } else {
            operid = HRapplication.userID + "";
        }

        Intent intent = getIntent();
        // Defaults to course 1 when the intent carries no "courseid" extra.
        courseid = intent.getIntExtra("courseid", 1);
        // The title extra fills the collection_list_title format string.
        textView_title.setText(getString(R.string.collection_list_title, intent.getStringExtra("title")));
        getCollectionList();
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Fetches the favourites again whenever the activity comes back from being stopped, so the
        // list matches the server's current state.
        getCollectionList();
        super.onRestart();
    }
}
