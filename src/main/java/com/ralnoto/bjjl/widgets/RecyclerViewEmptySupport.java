package com.ralnoto.bjjl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;

/**
 * A RecyclerView with an empty view beside it (the sibling with id recycler_empty_support_empty_view):
 * the empty view shows while the list is hidden for lack of items and hides when the list shows.
 */
public class RecyclerViewEmptySupport extends RecyclerView {

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Nullable
    private View emptyView() {
        return getParent() instanceof ViewGroup
                ? ((ViewGroup) getParent()).findViewById(R.id.recycler_empty_support_empty_view) : null;
    }

    /** Shows the empty view with the text for the group: shared devices or the group's own. */
    public void setEmptyViewVisible(int groupId, Context context) {
        View emptyView = emptyView();
        if (emptyView == null) {
            return;
        }
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(groupId == DeviceGroupInfo.GROUP_ID_SHARE
                    ? context.getString(R.string.str_no_share_device) : context.getString(R.string.str_group_no_device));
        }
        emptyView.setVisibility(VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        View emptyView = emptyView();
        if (visibility == VISIBLE && emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }
}
