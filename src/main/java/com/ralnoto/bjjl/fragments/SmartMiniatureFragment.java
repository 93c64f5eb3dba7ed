package com.ralnoto.bjjl.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.bjjl.defines.HttpUrlDefines;

/**
 * The cloud tab's smart miniature (short clip) service page, a web page of the cloud service.
 */
public class SmartMiniatureFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.loadUrl(HttpUrlDefines.CLOUD_LEARN_MORE);
        return webView;
    }
}
