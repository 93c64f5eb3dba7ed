/*
 * Reads the URL, title and two display flags from the intent, sets the orientation and the title
 * bar, then loads the URL into the WebView. The back icon and system back both go through
 * onBackPressed, which walks the WebView's history before leaving.
 */
package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityUserAgreementBinding;

/**
 * Shows a web page of the vendor's under its title: the user agreement, the privacy policy, a
 * tutorial. Back goes back inside the page first.
 */
public class UserAgreementActivity extends BaseActivity<ActivityUserAgreementBinding> {
    private static final String KEY_URL = "KEY_URL";
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_SHOW_TITLE_BAR = "KEY_SHOW_TITLE_BAR";
    private static final String KEY_LANDSCAPE = "KEY_LANDSCAPE";

    public static void actionStart(Context context, String url, String title) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * A page that may go without the title bar or be shown in landscape; extras travel with it.
     */
    public static void actionStart(Context context, String url, String title, boolean showTitleBar, boolean landscape, Bundle extras) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        if (extras != null) {
            // Copied first, so an entry in extras with the same name as one of the four keys below
            // is overwritten by the explicit value.
            intent.putExtras(extras);
        }
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SHOW_TITLE_BAR, showTitleBar);
        intent.putExtra(KEY_LANDSCAPE, landscape);
        context.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        if (intent.getBooleanExtra(KEY_LANDSCAPE, false)) {
            // The plain actionStart sets no landscape flag, so it leaves the orientation as it is.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ((View) binding.tvTopBar.getParent()).setVisibility(intent.getBooleanExtra(KEY_SHOW_TITLE_BAR, true) ? View.VISIBLE : View.GONE);
        binding.tvTopBar.setText(intent.getStringExtra(KEY_TITLE));
        String url = intent.getStringExtra(KEY_URL);
        // A missing URL leaves the WebView empty under the title.
        if (url != null) {
            binding.wvContent.loadUrl(url);
        }
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        // Routed through onBackPressed so the back icon also steps back through the page history
        // first.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (binding.wvContent.canGoBack()) {
            binding.wvContent.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
