package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityWebPageBinding;

/**
 * A service or payment page of the billing system (cloud plans, 4G data, integral, rating
 * service), opened on the link the caller got; the type says which kind of page it is.
 */
public class H5PayActivity extends BaseActivity<ActivityWebPageBinding> {
    private static final String KEY_URL = "KEY_URL";
    private static final String KEY_TYPE = "KEY_TYPE";

    private int mType;

    public static void actionStart(Context context, String url, int type) {
        Intent intent = new Intent(context, H5PayActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TYPE, type);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        mType = intent.getIntExtra(KEY_TYPE, 0);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.setWebViewClient(new WebViewClient());
        String url = intent.getStringExtra(KEY_URL);
        if (url != null) {
            binding.webView.loadUrl(url);
        }
    }

    public int getType() {
        return mType;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            finish();
        }
    }
}
