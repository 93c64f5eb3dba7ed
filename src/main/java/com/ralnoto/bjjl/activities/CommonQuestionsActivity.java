/*
 * Shows the frequently asked questions web page inside the screen, passing the app's language and
 * its dark or light mode to the server through the query string.
 */
package com.ralnoto.bjjl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityWebPageBinding;
import com.ralnoto.bjjl.defines.HttpUrlDefines;
import com.ralnoto.bjjl.utils.OkHttpUtil;

/**
 * The frequently asked questions page, in the app's language.
 */
public class CommonQuestionsActivity extends BaseActivity<ActivityWebPageBinding> {

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        binding.tvTopBar.setText(R.string.str_common_questions);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps links loading in this WebView instead of handing them to a
        // browser.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.loadUrl(HttpUrlDefines.COMMON_QUESTIONS + "?language=" + OkHttpUtil.getLanguage(this)
                + "&mode=" + OkHttpUtil.getDarkModeStatusString(this));
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        // Only the back icon is bound, so every click closes the page.
        finish();
    }
}
