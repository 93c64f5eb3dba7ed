/*
 * Stacks two WebViews in a FrameLayout. The main one loads the square page, and any link it tries
 * to follow opens in the detail view instead, which then replaces it on screen. showMain hides the
 * detail view again and leaves its page loaded. getVideoSquareMain hands the main view to the
 * host.
 */
package com.ralnoto.bjjl.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.bjjl.defines.HttpUrlDefines;

/**
 * The video square tab: the square's main page, and a second page over it for a video opened
 * from there; showMain goes back to the main page.
 */
public class VideoSquareFragment extends Fragment {
    private WebView mMain;
    private WebView mDetail;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mMain = new WebView(inflater.getContext());
        mDetail = new WebView(inflater.getContext());
        mDetail.setVisibility(View.GONE);
        // Without this client the main view would follow the link itself and lose the square page.
        mMain.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mDetail.loadUrl(url);
                mDetail.setVisibility(View.VISIBLE);
                mMain.setVisibility(View.GONE);
                // Returning true stops the main WebView from loading the url on its own.
                return true;
            }
        });
        mMain.loadUrl(HttpUrlDefines.VIDEO_SQUARE_URI);
        root.addView(mMain);
        // The detail view is added last, so it lies on top, though only one of the two is visible
        // at a time.
        root.addView(mDetail);
        return root;
    }

    public View getVideoSquareMain() {
        return mMain;
    }

    public void showMain() {
        // Both views are created together in onCreateView, so a non-null mMain means mDetail
        // exists too.
        if (mMain != null) {
            mDetail.setVisibility(View.GONE);
            mMain.setVisibility(View.VISIBLE);
        }
    }
}
