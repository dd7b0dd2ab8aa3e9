/*
 * WebView from com.tencent.smtt.sdk that installs its own WebViewClient when created, so a later
 * setWebViewClient call would replace this link handling.
 */
package com.seldevel.primary.qqx5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 腾讯X5内核WebView
 * Links open inside this view rather than in an outside browser, so goBack/canGoBack follow the
 * pages the user opened here.
 */
public class X5WebView extends WebView {

    private WebViewClient client = new WebViewClient() {
        /**
         * 防止加载网页时调起系统浏览器
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true tells the view the URL is handled, so no
            // other app is asked to open it.
            view.loadUrl(url);
            return true;
        }
    };

    /**
     * Only the XML constructor exists, so the view is created by inflating a layout.
     */
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setWebViewClient(client);
    }
}
