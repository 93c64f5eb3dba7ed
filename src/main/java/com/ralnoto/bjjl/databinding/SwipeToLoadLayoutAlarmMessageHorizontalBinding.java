/*
 * Wraps a layout whose root is itself the custom pull-to-refresh view. The binding therefore
 * exposes only that root and has no child fields or ID lookups. Both inflate methods hand the
 * inflated view to bind, which rejects null and casts the view.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.widgets.SwipeToLoadLayoutRecyclerEmptyViewSupport;

/**
 * Binds swipe_to_load_layout_alarm_message_horizontal, the pull-to-refresh frame of the alarm
 * messages in landscape, included in the alarm message page.
 */
public final class SwipeToLoadLayoutAlarmMessageHorizontalBinding implements ViewBinding {
  /**
   * Reachable only through getRoot. A view of any other class makes bind fail with
   * ClassCastException.
   */
  @NonNull
  private final SwipeToLoadLayoutRecyclerEmptyViewSupport rootView;

  private SwipeToLoadLayoutAlarmMessageHorizontalBinding(@NonNull SwipeToLoadLayoutRecyclerEmptyViewSupport rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SwipeToLoadLayoutRecyclerEmptyViewSupport getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeToLoadLayoutAlarmMessageHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipeToLoadLayoutAlarmMessageHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. The view joins parent below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.swipe_to_load_layout_alarm_message_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeToLoadLayoutAlarmMessageHorizontalBinding bind(@NonNull View rootView) {
    // An explicit run-time check, since @NonNull is not enforced when the code runs. The exception
    // message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SwipeToLoadLayoutAlarmMessageHorizontalBinding((SwipeToLoadLayoutRecyclerEmptyViewSupport) rootView);
  }
}
