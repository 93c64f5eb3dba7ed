package com.ralnoto.bjjl.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.defines.HttpUrlDefines;

/**
 * The video plaza tab: the plaza web page, going back inside the page before leaving the app.
 */
public class AssistFragment extends Fragment {
    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        mWebView.loadUrl(HttpUrlDefines.ASSIST_URI);
        return mWebView;
    }

    public void backMethod() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) getActivity()).exitApp(true);
        }
    }

    /** Reloads the page, so that it shows the customer service messages that just came in. */
    public void refreshImView() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }
}
