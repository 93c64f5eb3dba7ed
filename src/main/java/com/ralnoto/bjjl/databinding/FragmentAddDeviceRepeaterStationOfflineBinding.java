/*
 * Wraps the offline-tip layout in a holder with two required children under a LinearLayout root.
 * inflate builds the tree and delegates to bind. bind checks the image view, then tv_next, and
 * constructs the holder only when both are found.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds fragment_add_device_repeater_station_offline: the offline tip, its checked box and next.
 */
public final class FragmentAddDeviceRepeaterStationOfflineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIndicatorLightCheck;

  @NonNull
  public final TextView tvNext;

  private FragmentAddDeviceRepeaterStationOfflineBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIndicatorLightCheck, @NonNull TextView tvNext) {
    this.rootView = rootView;
    this.ivIndicatorLightCheck = ivIndicatorLightCheck;
    this.tvNext = tvNext;
  }

  /**
   * Returns the same root instance every time; the holder never creates or replaces views after
   * construction.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form delegates with a null parent and attachToParent false. Since no parent
    // exists, the attach branch never runs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_add_device_repeater_station_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationOfflineBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.iv_indicator_light_check;
      ImageView ivIndicatorLightCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicatorLightCheck == null) {
        break missingId;
      }

      // R.id.tv_next is the same constant the install and reset bindings use. The lookup only
      // searches beneath this rootView, so a view with that ID in another tree cannot be picked
      // up.
      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null views, which is what lets the
      // constructor's parameters stay @NonNull.
      return new FragmentAddDeviceRepeaterStationOfflineBinding((LinearLayout) rootView, ivIndicatorLightCheck, tvNext);
    }
    // If only tv_next is missing, id is R.id.tv_next when the break happens. getResourceName then
    // turns it into the readable name used in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
