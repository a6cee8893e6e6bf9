package com.tellevel.controller.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;

/**
 * Shows a web page: extra "url" is loaded in a WebView (JavaScript on, links stay inside), extra
 * "title" is shown in the title bar. An empty title is replaced by the page's own title.
 * The back button (and the back key) first go back in the page history, then close the screen.
 */
public class WebViewActivity extends BaseActivity {
    private LinearLayout title_backs;
    private TextView tvTitle;
    private ProgressBar pb_webview;
    private WebView webview;

    private String url;
    private String title;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_webview);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        tvTitle = (TextView) findViewById(R.id.title);
        pb_webview = (ProgressBar) findViewById(R.id.pb_webview);
        webview = (WebView) findViewById(R.id.webview);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        tvTitle.setText(title == null ? "" : title);

        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Plain web links open here; other schemes (tel:, app links) go to the system's handler.
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    view.loadUrl(link);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                pb_webview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                pb_webview.setVisibility(View.GONE);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_webview.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if ((title == null || title.length() == 0) && pageTitle != null) {
                    tvTitle.setText(pageTitle);
                }
            }
        });

        // A missing setting (e.g. the settings list not loaded yet) leaves the page blank.
        if (url != null && url.length() > 0) {
            webview.loadUrl(url);
        } else {
            pb_webview.setVisibility(View.GONE);
        }
    }

    private void goBack() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            webview.stopLoading();
            if (webview.getParent() instanceof ViewGroup) {
                ((ViewGroup) webview.getParent()).removeView(webview);
            }
            webview.destroy();
        }
        super.onDestroy();
    }
}
