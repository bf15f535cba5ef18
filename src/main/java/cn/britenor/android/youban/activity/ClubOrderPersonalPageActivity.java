/*
 * Shows a user's web page in a WebView. After the views are bound, it enables JavaScript and loads
 * a fixed web address with the userId extra appended as a query parameter. A progress bar shows
 * from the start of each page until that page finishes, and the back view finishes the screen.
 */
package cn.britenor.android.youban.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_club_order_personal_page)
public class ClubOrderPersonalPageActivity extends BaseActivity {

    @ViewById WebView webView;
    @ViewById ProgressBar progressBar;

    /**
     * Int extra appended directly to the page address; without it the field keeps 0.
     */
    @Extra("userId")
    int userId;


    @AfterViews
    void initProgressDialog() {
        loadPage();
    }

    private void loadPage() {
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl("http://www.app-site.example/html/user/zuyes?userId=" + this.userId);
        // Navigation is left to the default handling; the only addition is the progress bar
        // visibility around each page load.
        this.webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
    }

    @Click(R.id.rl_back)
    void onBackClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
