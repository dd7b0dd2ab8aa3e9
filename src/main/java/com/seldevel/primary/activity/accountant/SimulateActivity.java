/*
 * Hosts a web page in an X5WebView whose address is the host URL plus the user id, and exposes
 * JsInterface to the page under the name "android". The screen answers EventBus events by loading,
 * reloading or clearing the page, by calling a page script after a payment result, and by opening
 * other screens. Work that must run on the main thread goes through mHandler: message 0 goes back,
 * 1 clears history and cache, 2 hides the loading view, and -3 shows a payment-failure dialog.
 * initLayout registers for events before initData builds the web view, and onDestroy drops pending
 * messages, unregisters and destroys the web view.
 */
package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.mock_exam.MockExamActivity;
import com.seldevel.primary.androidjs.JsInterface;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.event_bus_inter.ClearWebEvent;
import com.seldevel.primary.event_bus_inter.JumpToTaobaoEvent;
import com.seldevel.primary.event_bus_inter.LoadPageEvent;
import com.seldevel.primary.event_bus_inter.MockExamDataEvent;
import com.seldevel.primary.event_bus_inter.ToIndexEvent;
import com.seldevel.primary.event_bus_inter.VideoMessageEvent;
import com.seldevel.primary.my_enentbus.MessageEvent;
import com.seldevel.primary.qqx5.X5WebView;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimulateActivity extends BaseActivity {

    private Context mContext = this;

    /**
     * Ends in "uid=" because initWebView appends the user id straight after it.
     */
    private final String url = Constant.getHostURL(HRapplication.projectFlag) + "/ios/Simulate.php?uid=";
    private X5WebView mWebView;
    private ViewGroup mViewParent;

    /**
     * Set by openFileChooser, which then starts a content chooser with request code 0.
     */
    private ValueCallback<Uri> uploadFile;

    private AlertDialog tipAlertDialog;

    //初始化网页
    private void initWebView() {
        // Built in code and added to mViewParent, so initView must have found frameLayout_webView
        // before this runs.
        mWebView = new X5WebView(this, null);
        mWebView.addJavascriptInterface(new JsInterface(this), "android");
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            // These fields keep the fullscreen state between onShowCustomView and
            // onHideCustomView.
            View myVideoView;
            View myNormalView;
            IX5WebChromeClient.CustomViewCallback callback;

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // Swaps the web_filechooser frame out of its parent for the fullscreen view and
                // remembers both, so onHideCustomView can swap them back.
                FrameLayout normalView = findViewById(R.id.web_filechooser);
                ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                viewGroup.removeView(normalView);
                viewGroup.addView(view);
                myVideoView = view;
                myNormalView = normalView;
                callback = customViewCallback;
            }

            @Override
            public void onHideCustomView() {
                // The callback is told once and then cleared, so a second hide does not call it
                // again.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                if (myVideoView != null) {
                    // Puts the saved normal frame back in the parent that holds the fullscreen
                    // view.
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    viewGroup.addView(myNormalView);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String cap) {
                uploadFile = uploadMsg;
                // Asks for any openable content of any type; request code 0 identifies this pick
                // when the result comes back.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                SimulateActivity.this.startActivityForResult(
                        Intent.createChooser(i, "test"), 0);

            }

            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, "exam.example", "提示", result);
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        WebSettings webSetting = mWebView.getSettings();
        // JavaScript and DOM storage are on because the page script and the "android" bridge need
        // them; the cache, database and geolocation stores sit in app-private directories from
        // getDir with mode 0.
        webSetting.setAllowFileAccess(true);
        //设置自适应屏幕，两者合用
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " xiaoxiaxiangmu/xiaoxiatiku xiaoxiachujiapp/3.7.0");
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Uses the in-memory HRapplication.userID when it is set and otherwise the id stored
        // through SPUtils.
        mWebView.loadUrl(url + (HRapplication.userID == null ? SPUtils.getUserID(mContext) : HRapplication.userID) + "");

        // The cookie manager instance is created before sync is called on it.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Hands the current orderId to the page's AndroidAPPBuyOk function; onShowMessageEvent calls
     * this when it gets the success code "0".
     */
    private void JavaToJS() {
        mWebView.loadUrl("javascript:AndroidAPPBuyOk('" + HRapplication.orderId.toString() + "')");
    }

    /**
     * Made on the main thread, so these messages run there even when an event subscriber posts
     * from another thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mWebView.goBack();
                    break;
                case 1:
                    mWebView.clearHistory();
                    mWebView.clearCache(true);
                    break;
                case 2:
                    findViewById(R.id.loading).setVisibility(View.GONE);
                    break;
                case -3:
                    // The title carries the code, e.g. "支付失败-3...".
                    tipAlertDialog = Utils.showTipAlertDialog(mContext, "支付失败" + msg.what + "...", "您的订单支付失败，请重新登录...");
                    break;
            }
        }
    };

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_simulate);
    }

    @Override
    public void initView() {
        mViewParent = findViewById(R.id.frameLayout_webView);
    }

    @Override
    public void inEvent() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initData() {
        initWebView();

        // After 3000 ms the loading view is hidden with message 2, whether or not the page has
        // finished loading.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(2);
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Cleared first so the delayed runnable or a queued message cannot reach the web view
        // after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);

        EventBus.getDefault().unregister(this);
        // The page and its bridge go with the screen.
        mViewParent.removeView(mWebView);
        mWebView.destroy();

        super.onDestroy();
    }

    //点击返回上一页面而不是退出浏览器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen when the current URL contains the host plus
        // Constant.SimulateLowerCase. Because the URL is lowercased first, that only matches if
        // the constant string is lowercase too. Otherwise back steps back in page history if it
        // can, or finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.getUrl().toLowerCase().contains(Constant.getHostURL(HRapplication.projectFlag) + Constant.SimulateLowerCase)) {
                finish();
            } else if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return false;
    }


    /**
     * ThreadMode 当前线程
     * ThreadMode.MAIN 主线程
     * ThreadMode.POSTING 在哪个线程发送当前就在哪个线程执行
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onToIndexEvent(ToIndexEvent toIndexEvent) {
        Intent intent = new Intent(mContext, IndexActivity.class);
        // CLEAR_TOP finishes the activities above an IndexActivity already in the task instead of
        // stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMockExamDataEvent(MockExamDataEvent mockExamDataEvent) {
        // Message 0 makes the page go back on the main thread while MockExamActivity opens with
        // the event as its extra.
        mHandler.sendEmptyMessage(0);
        Intent intent = new Intent();
        intent.setClass(this, MockExamActivity.class);
        intent.putExtra("MockExamDataEvent", mockExamDataEvent);
        startActivity(intent);
    }

    /**
     * ThreadMode 当前线程
     * ThreadMode.MAIN 主线程
     * ThreadMode.POSTING 在哪个线程发送当前就在哪个线程执行
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onShowMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.getMessage().equals("0")) {
            JavaToJS();
        }
        switch (messageEvent.getMessage()) {
            case "0":
                break;
            //支付取消-2
            case "-2":
                tipAlertDialog = Utils.showTipAlertDialog(mContext, "支付取消" + messageEvent.getMessage() + "...", "亲！您已取消支付...");
                break;
            case "-1"://支付失败-1
                tipAlertDialog = Utils.showTipAlertDialog(mContext, "支付失败" + messageEvent.getMessage() + "...", "签名失败！");
                break;
            case "-3":
                mHandler.sendEmptyMessage(Integer.parseInt(messageEvent.getMessage()));
                break;
            default:
                tipAlertDialog = Utils.showTipAlertDialog(mContext, "支付失败" + messageEvent.getMessage() + "...", "错误码：" + messageEvent.getMessage());
                break;
        }
        EventBus.getDefault().cancelEventDelivery(messageEvent);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoadPageEvent(LoadPageEvent loadPageEvent) {
        // A URL that contains the host plus Constant.Simulate only reloads the current page; any
        // other URL is loaded in its place.
        if (loadPageEvent.getUrl().contains(Constant.getHostURL(HRapplication.projectFlag) + Constant.Simulate)) {
            mWebView.reload();//刷新
        } else {
            mWebView.loadUrl(loadPageEvent.getUrl());
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onClearWebEvent(ClearWebEvent clearWebEvent) {
        // Clearing goes through mHandler as message 1, because POSTING mode may run this off the
        // main thread.
        mHandler.sendEmptyMessage(1);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onJumpToTaobaoEvent(JumpToTaobaoEvent jumpToTaobaoEvent) {
        // Opens the event's URL with ACTION_VIEW in whatever app handles it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jumpToTaobaoEvent.getUrl())));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoMessageEvent(VideoMessageEvent videoMessageEvent) {
        Intent intent = new Intent();
        intent.setClass(this, VideoListActivity.class);
        intent.putExtra("VideoType", videoMessageEvent.getVideoType());
        startActivity(intent);
        // Finishing here runs onDestroy, which unregisters and destroys the web view once
        // VideoListActivity has been started.
        finish();
    }
}
