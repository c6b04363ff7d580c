/*
 * Shows a web page inside the app: the address arrives as the "url" intent extra, and once views
 * are bound the title bar is set up and the WebView loads it with JavaScript on and form saving
 * and zoom off. A chrome client drives the progress bar while the page loads. The back key walks
 * the page history before leaving the screen, and the WebView is destroyed along with the
 * activity.
 */
package com.quamelia.ysmj.mobile.module.main.activitys;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quamelia.ysmj.R;
import com.github.snowdream.android.util.Log;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

/**webview
 * @ClassName: WebViewActivity
 */
@SuppressLint("SetJavaScriptEnabled")
@EActivity(R.layout.activity_webview_layout)
@RoboGuice
public class WebViewActivity extends BaseActivity {

    @ViewById(R.id.webview)
    protected WebView webView;

    @ViewById(R.id.loadingBar)
    protected ProgressBar progressBar;
    

    @Extra("url")
    protected String url;


    @AfterViews
    protected void afterViews() {
        initTitleBar();
        setRightBtnVisibility(View.GONE);
        setTitleText(getString(R.string.app_name));
        // Matches the 0 to 100 scale that WebView reports in onProgressChanged, so progress values
        // pass straight through.
        progressBar.setMax(100);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSupportZoom(false);
        webView.setWebChromeClient(new CaptureWebClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every clicked link loading inside this WebView instead of
                // handing it to another app.
                return false;
            }

        });
        
        Log.d("请求url = ",url);
        webView.loadUrl(url);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first; only when there is none does the default handling
        // close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }


    private final class CaptureWebClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the page is done, so the bar is hidden; any lower value shows it again with
            // the current percentage.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }
}
