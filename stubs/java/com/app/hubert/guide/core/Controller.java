// Stand-in for NewbieGuide (com.app.hubert.guide, JitPack only, not served): puts a guide over
// the activity's content, once per label (remembered in the app's preferences), and takes it
// away again.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Controller {
    private static final String SP_NAME = "NewbieGuide";
    private final Builder builder;
    private GuideLayout current;
    private int pageIndex;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        if (builder.pages.isEmpty() || builder.activity.isFinishing()) {
            return;
        }
        SharedPreferences sp = builder.activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (builder.label != null && sp.getBoolean(builder.label, false)) {
            return;
        }
        if (builder.label != null) {
            sp.edit().putBoolean(builder.label, true).apply();
        }
        // Shown on the activity's thread, as the library does, whichever thread asks.
        builder.activity.findViewById(android.R.id.content).post(() -> {
            pageIndex = 0;
            showPage();
            if (builder.onGuideChangedListener != null) {
                builder.onGuideChangedListener.onShowed(this);
            }
        });
    }

    private void showPage() {
        FrameLayout content = builder.activity.findViewById(android.R.id.content);
        current = new GuideLayout(builder.activity, builder.pages.get(pageIndex), this);
        content.addView(current, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current.onAttachedToContent();
    }

    /**
     * Takes the guide away.
     */
    public void remove() {
        if (current == null) {
            return;
        }
        if (current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        current = null;
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onRemoved(this);
        }
    }
}
