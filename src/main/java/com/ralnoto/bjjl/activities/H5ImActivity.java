/*
 * Shows the web page whose address arrives in the "LINK" extra, in a WebView with JavaScript and
 * DOM storage on. The back arrow and the back key step through the page's history before leaving
 * the screen.
 */
package com.ralnoto.bjjl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityWebPageBinding;

/**
 * The customer-service chat page, opened on the link the IM server gave (extra "LINK").
 */
public class H5ImActivity extends BaseActivity<ActivityWebPageBinding> {

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        binding.tvTopBar.setText(R.string.str_online_service);
        WebSettings settings = binding.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain client keeps links opening inside this view instead of in an outside browser.
        binding.webView.setWebViewClient(new WebViewClient());
        String link = intent.getStringExtra("LINK");
        // Without a link the view stays blank.
        if (link != null) {
            binding.webView.loadUrl(link);
        }
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
