/*
 * Displays one agreement page, given the title and url intent extras that open sets. The title is
 * fixed in the header. The WebView loads the url when a network is connected, and otherwise loads
 * a bundled asset page chosen by isPrivacyPage. If loading the url later fails, webViewClient
 * switches to that asset page once, guarded by mLoadedLocalFallback, which both paths set. The
 * progress bar follows page start, progress and finish, and Back first walks the WebView's
 * history.
 */
package com.midemex.agreement_library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WebViewActivity extends Activity {
    private ProgressBar mProgressBar;
    private WebView mWebView;
    /** 标题显示的textview */
    private TextView mTitleTv;
    /** 当前页面的url地址 */
    private String url;
    /** 协议/隐私标题，用于无网络时选择本地 htm */
    private String mFixedTitle;
    /** 是否已切到本地 htm，避免重复加载 */
    private boolean mLoadedLocalFallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        /**沉浸式*/
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        |View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        |View.SYSTEM_UI_FLAG_FULLSCREEN);
        mTitleTv = findViewById(R.id.web_view_title);
        mWebView = findViewById(R.id.web_view);
        mProgressBar = findViewById(R.id.web_view_progress_bar);
        url = getIntent().getStringExtra("url");
        mFixedTitle = getIntent().getStringExtra("title");
        /** 设置标题 */
        if (mTitleTv != null) {
            // A null or empty title leaves the header text and visibility as the layout defines
            // them.
            if (mFixedTitle != null && !mFixedTitle.isEmpty()) {
                mTitleTv.setText(mFixedTitle);
                mTitleTv.setVisibility(View.VISIBLE);
            }
        }
        /** 初始化配置webview */
        initWebView();
    }

    /**
     * Public with one View parameter, the form an android:onClick handler needs; it only closes
     * the page.
     */
    public void onCancel(View view){
        finish();
    }

    public static void open(Activity activity,String title,String url){
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        activity.startActivity(intent);
    }


    /**
     * 初始化配置webview
     */
    private void initWebView() {
        if (mWebView != null){
            // 将java代码暴露给js使用
            mWebView.addJavascriptInterface(this,"android");
            // 设置与js交互的模式
            mWebView.setWebChromeClient(webChromeClient);
            mWebView.setWebViewClient(webViewClient);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // LOAD_NO_CACHE means pages are never served from the cache; offline pages come from
            // assets instead.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setAllowFileAccess(true);
            mWebView.loadUrl(getInitialLoadUrl());
        }
    }

    /**
     * 根据当前网络连接状态返回初始加载的url：
     * 有网用在线地址，无网用 assets 内对应 htm。
     * 隐私页使用 privacy.htm，用户协议页使用 service.htm。
     */
    private String getInitialLoadUrl() {
        if (isNetworkAvailable()) {
            return url;
        }
        // Setting the flag here stops onReceivedError from trying the fallback again.
        mLoadedLocalFallback = true;
        return getLocalFallbackUrl();
    }

    /**
     * 判断设备当前是否有已连接的网络
     * @return true 有已连接的网络，false 无网络或未连接
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only a network that reports itself connected counts. A missing ConnectivityManager or no
        // active network is treated as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * 返回 assets 内本地 htm：隐私页用 privacy.htm，协议页用 service.htm。
     */
    private String getLocalFallbackUrl() {
        if (isPrivacyPage()) {
            return "file:///android_asset/privacy.htm";
        }
        return "file:///android_asset/service.htm";
    }

    /**
     * 是否为隐私/隐私协议页（否则视为用户协议/服务协议）
     */
    private boolean isPrivacyPage() {
        // A null title or url becomes an empty string, so contains cannot throw. The Chinese
        // keyword is checked in the title only, and any page not matched as privacy gets
        // service.htm.
        String t = (mFixedTitle != null) ? mFixedTitle.toLowerCase() : "";
        String u = (url != null) ? url.toLowerCase() : "";
        return t.contains("隐私") || t.contains("privacy") || u.contains("privacy");
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Delegating to the default keeps link taps loading inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mProgressBar != null){
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mProgressBar != null){
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Inside this callback, url is the activity field, since no parameter shadows it. Only
            // a failure of that exact url triggers the fallback, so errors for other resources or
            // later pages are ignored.
            if (!mLoadedLocalFallback && failingUrl != null && failingUrl.equals(url)) {
                mLoadedLocalFallback = true;
                view.loadUrl(getLocalFallbackUrl());
            }
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mProgressBar != null){
                // newProgress runs from 0 to 100 and is passed straight to the bar.
                mProgressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // 标题固定为协议/隐私，不随页面 title 变化
        }
    };

    @Override
    protected void onDestroy() {
        // mWebView is set to null after destroy so that the null check in onKeyDown stops any
        // later use.
        super.onDestroy();
        if (mWebView != null){
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the WebView has history; otherwise the default handling
        // closes the activity.
        if (mWebView!=null && mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK){
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
