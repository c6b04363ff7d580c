/*
 * Shows the page named by the "url" extra in a WebView with JavaScript enabled, with a progress
 * bar driven by a WebChromeClient. Links open inside the same WebView, and the back key walks its
 * history before leaving the screen. The OK button finishes with result code 990 for the caller;
 * cancel finishes without setting a result.
 */
package com.quamelia.ysmj.mobile.module.user.activitys;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.github.snowdream.android.util.Log;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

/**
 * Silences the lint warning raised by enabling JavaScript in afterViews.
 */
@SuppressLint("SetJavaScriptEnabled")
@EActivity(R.layout.activity_authorization_layout)
@RoboGuice
public class AuthorizationActivity extends BaseActivity {

    @ViewById(R.id.loadingBar)
    protected ProgressBar progressBar;
    
    @Extra("url")
    protected String url;
    
    @ViewById(R.id.webview)
    protected WebView webView;
    
    @AfterViews
    protected void afterViews(){
        initTitleBar();
        setRightBtnVisibility(View.GONE);
        setTitleText(getString(R.string.app_name));

        // WebChromeClient reports progress from 0 to 100, so the bar's maximum matches that scale.
        progressBar.setMax(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSupportZoom(false);
        webView.setWebChromeClient(new CaptureWebClient());

        // 设置webViewClient
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every link and redirect itself rather
                // than handing it to another app.
                return false;
            }
        });
        Log.d("请求url = ", url);
        webView.loadUrl(url);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        // Back goes one page back while history exists and reports the key as consumed. With no
        // history it falls through to the base handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
        }else{
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
    
    @Click(R.id.btn_cancel)
    protected void click_btn_cancel(){
        finish();
    }
    
    @Click(R.id.btn_ok)
    protected void click_btn_ok(){
        // The caller tells confirmation (990) apart from cancel, which leaves the default result.
        setResult(990);
        finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView once the activity is torn down.
        webView.destroy();
    }
    
    private final class CaptureWebClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress){
            // At 100 the bar hides. Any lower value, such as the start of a new page load, shows
            // it again with that progress.
            if(newProgress == 100){
                progressBar.setVisibility(View.GONE);
            }else{
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }
}
