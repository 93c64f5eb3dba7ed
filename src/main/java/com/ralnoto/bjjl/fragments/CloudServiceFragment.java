/*
 * Builds a scrolling page in code: a WebView, then two titled anchors, inside a ScrollView. A URL
 * from initWebView is kept and loaded whenever a WebView exists, so a URL given before the view is
 * built, or rebuilt, still shows. The scroll methods move to one of the three parts after layout,
 * and onDestroyView tears the WebView down.
 */
package com.ralnoto.bjjl.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.ui.CommonBottomDialog;

/**
 * The older cloud tab: the cloud service web page on top, then the new cloud storage and the time
 * album sections, in one scrolling page.
 */
public class CloudServiceFragment extends Fragment {
    private ScrollView mScrollView;
    private WebView mWebView;
    private View mNewCloudStorageSection;
    private View mTimeAlbumSection;
    /**
     * Last URL from initWebView; onCreateView loads it again, so a rebuilt view shows the same
     * page.
     */
    private String mPendingUrl;
    /**
     * Only setNoSwipe changes this, and only to true; while false, parents intercept drags as
     * usual.
     */
    private boolean mNoSwipe = false;

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mScrollView = new ScrollView(inflater.getContext());
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        mWebView = new WebView(inflater.getContext());
        mWebView.setOnTouchListener((v, event) -> {
            // Keeps a horizontal drag in the page instead of letting a parent page it away.
            v.getParent().requestDisallowInterceptTouchEvent(mNoSwipe);
            // The disallow request travels up every parent, so with true the ScrollView stops
            // taking the gesture too; returning false leaves the touch to the WebView's own
            // handling.
            return false;
        });
        content.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mNewCloudStorageSection = section(inflater, content, R.string.str_new_cloud_storage);
        mTimeAlbumSection = section(inflater, content, R.string.str_time_album);
        mScrollView.addView(content);
        if (mPendingUrl != null) {
            mWebView.loadUrl(mPendingUrl);
        }
        return mScrollView;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            // The WebView is detached before destroy, as the platform expects; nulling it makes a
            // later initWebView only store its URL.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    /**
     * Appends a padded title to content and returns it as the anchor scrollTo aims at.
     */
    private View section(LayoutInflater inflater, LinearLayout content, int titleRes) {
        TextView title = new TextView(inflater.getContext());
        title.setText(titleRes);
        title.setPadding(32, 32, 32, 32);
        content.addView(title);
        return title;
    }

    public void initWebView(String url) {
        mPendingUrl = url;
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void setNoSwipe() {
        mNoSwipe = true;
    }

    public void scrollToCloud() {
        scrollTo(mWebView);
    }

    public void scrollToNewCloudStorage() {
        scrollTo(mNewCloudStorageSection);
    }

    public void scrollToTimeAlbum() {
        scrollTo(mTimeAlbumSection);
    }

    private void scrollTo(View section) {
        if (mScrollView != null && section != null) {
            // Posted so getTop is read after layout; right after the view is built every top is
            // still 0. Each anchor is a direct child of the scroll view's only child, so its top
            // is the scroll offset.
            mScrollView.post(() -> mScrollView.smoothScrollTo(0, section.getTop()));
        }
    }

    public void showBindServiceDialog() {
        if (getContext() == null) {
            return;
        }
        new CommonBottomDialog(getContext())
                .setTitleText(R.string.str_fragment_ucloud)
                .setContentText(R.string.str_bind_service_tips)
                .show();
    }
}
