package com.ralnoto.bjjl.widgets;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.utils.LogUtil;

/**
 * A LinearLayoutManager that survives a layout pass over data changed under it: RecyclerView's
 * "Inconsistency detected" IndexOutOfBoundsException is logged instead of crashing the screen,
 * and the next pass lays the list out again. Callers that must not scroll override
 * canScrollVertically.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("CustomLinearLayoutManager", "onLayoutChildren: " + e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
