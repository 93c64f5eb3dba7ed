/*
 * Turns the inflated tree of this layout into an object holding its two ConstraintLayout sections,
 * so callers can switch between them through fields. inflate builds the tree and passes it to
 * bind, which resolves both IDs in order and throws NullPointerException naming the first missing
 * one.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds fragment_add_device_repeater_station_bind_fast_pin: the binding-in-progress page and the
 * failure page with its retry.
 */
public final class FragmentAddDeviceRepeaterStationBindFastPinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clFastPinBind;

  @NonNull
  public final ConstraintLayout clFastPinBindFail;

  private FragmentAddDeviceRepeaterStationBindFastPinBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clFastPinBind, @NonNull ConstraintLayout clFastPinBindFail) {
    this.rootView = rootView;
    this.clFastPinBind = clFastPinBind;
    this.clFastPinBindFail = clFastPinBindFail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationBindFastPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationBindFastPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind always gets the layout's own root; the parent, if given,
    // only supplies layout params, and addView does the attaching.
    View root = inflater.inflate(R.layout.fragment_add_device_repeater_station_bind_fast_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationBindFastPinBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    // Reaching the return means both sections were found; any break skips it and reports the ID
    // held in id at that moment.
    missingId: {
      id = R.id.cl_fast_pin_bind;
      ConstraintLayout clFastPinBind = ViewBindings.findChildViewById(rootView, id);
      if (clFastPinBind == null) {
        break missingId;
      }

      id = R.id.cl_fast_pin_bind_fail;
      ConstraintLayout clFastPinBindFail = ViewBindings.findChildViewById(rootView, id);
      if (clFastPinBindFail == null) {
        break missingId;
      }

      // The cast needs the layout's top element to be a LinearLayout, otherwise ClassCastException
      // is thrown here.
      return new FragmentAddDeviceRepeaterStationBindFastPinBinding((LinearLayout) rootView, clFastPinBind, clFastPinBindFail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
