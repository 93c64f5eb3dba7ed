/*
 * TabLayout with one switch that enables or disables every tab view; applyTabState pushes it to
 * all current tabs, and the addTab override pushes it again so tabs added later match.
 */
package com.ralnoto.bjjl.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout whose tabs can all be made untappable at once, e.g. while the player is not ready.
 */
public class CustomTabLayout extends TabLayout {
    private boolean mIsDisableAllTab;

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableAllTab(boolean disable) {
        mIsDisableAllTab = disable;
        applyTabState();
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyTabState();
    }

    private void applyTabState() {
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                // Both enabled and clickable are cleared so the tab view ignores taps; a null tab,
                // which getTabAt returns for a bad index, is skipped.
                tab.view.setEnabled(!mIsDisableAllTab);
                tab.view.setClickable(!mIsDisableAllTab);
            }
        }
    }
}
