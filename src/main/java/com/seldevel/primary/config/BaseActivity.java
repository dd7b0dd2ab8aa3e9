/*
 * Base for the app's screens: it runs a fixed setup sequence on creation, sends all clicks to one
 * method, and offers a JSON parse with a fallback parser. Subclasses implement the five abstract
 * hooks and register views with setOnClickListener(this); onClick then forwards the click to
 * widgetClick. fromJson is shared so every screen parses server replies the same way, and Gson
 * failures are reported through StatService.
 */
package com.seldevel.primary.config;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.seldevel.primary.utils.MyJsonException;

import java.lang.reflect.Type;

/**
 * 类描述：Activity基类
 * onCreate runs the four hooks in a fixed order: initLayout (content view), initView (find
 * views), inEvent (listeners), initData (load data). Views given setOnClickListener(this) are
 * handled in widgetClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first, as AppCompatActivity requires, before finish() or any
        // setContentView.
        super.onCreate(savedInstanceState);
        // When a launcher intent reaches an activity that is not the task root, this instance
        // finishes instead of stacking on the existing task.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                // Returning here skips all four hooks, so a duplicate that is finishing never
                // inflates a layout or loads data.
                return;
            }
        }

        // The order matters: initView needs the layout to be set, inEvent needs the views to be
        // found, and initData fills views that already exist.
        initLayout();
        initView();
        inEvent();
        initData();
    }

    /**
     * 设置布局
     */
    public abstract void initLayout();

    /**
     * 找到各个控件
     */
    public abstract void initView();

    /**
     * 设置监听
     */
    public abstract void inEvent();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 点击事件
     */
    public abstract void widgetClick(View v);

    @Override
    public void onClick(View v) {
        // The single entry point for every click registered with this activity; subclasses switch
        // on the view id there.
        widgetClick(v);
    }

    /**
     * Gson is tried first. On any exception, the raw JSON is reported through StatService and
     * parsed again with fastjson. An exception from fastjson itself reaches the caller.
     */
    public <T> T fromJson(String json, Type type) {
        T t;
        try {
            // A new Gson is made per call, and the Type argument lets generic targets such as list
            // types be parsed.
            Gson gson = new Gson();
            t = gson.fromJson(json, type);
        } catch (Exception e) {
            // The report carries the raw JSON and Gson's message, so the failing payload can be
            // seen next to the error.
            StatService.recordException(this, new MyJsonException("---test google Json error--\n" + json + "\n------" + e.getMessage()));
            T bean = com.alibaba.fastjson.JSON.parseObject(json, type);
            // Reached only if fastjson did not throw; a null result from it is still recorded as a
            // success.
            StatService.recordException(this, new MyJsonException("====fastjson success"));
            t = bean;
        }
        return t;
    }
}
