/*
 * Binds the activity_repeater_station_management layout, whose LinearLayout root must contain one
 * FrameLayout with a known id. inflate creates the layout and passes its root to bind, which looks
 * up that single child. bind then builds the immutable binding, or throws a NullPointerException
 * naming the id if the child is absent.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

public final class ActivityRepeaterStationManagementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flRepeaterStationManagementContainer;

  private ActivityRepeaterStationManagementBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flRepeaterStationManagementContainer) {
    this.rootView = rootView;
    this.flRepeaterStationManagementContainer = flRepeaterStationManagementContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRepeaterStationManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRepeaterStationManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root that bind expects. A true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_repeater_station_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRepeaterStationManagementBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, any break carries the FrameLayout's id. The cast to LinearLayout
    // happens only after that lookup succeeds.
    missingId: {
      id = R.id.fl_repeater_station_management_container;
      FrameLayout flRepeaterStationManagementContainer = ViewBindings.findChildViewById(rootView, id);
      if (flRepeaterStationManagementContainer == null) {
        break missingId;
      }

      return new ActivityRepeaterStationManagementBinding((LinearLayout) rootView,
          flRepeaterStationManagementContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
