/*
 * Wraps one inflated activity_add_device_repeater_station_capture view tree and exposes its nine
 * required child views as final fields, one of them wrapped in its own step-bar binding. Both
 * inflate overloads end in bind, which looks up every ID in a fixed order, and only a tree holding
 * all of them yields an instance. The binding keeps no state beyond these final references, so a
 * caller reaches a view by reading its field.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.widgets.CustomScrollView;

/**
 * Binds activity_add_device_repeater_station_capture, the repeater station's scan page: the scanner
 * with its frame and bar, the step bar, and the sheet of other ways to add a camera.
 */
public final class ActivityAddDeviceRepeaterStationCaptureBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts the passed view to
   * ConstraintLayout, so binding any other root type throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clFold;

  @NonNull
  public final FrameLayout flRemoteViewContainer;

  @NonNull
  public final ImageView ivFlashlight2;

  /**
   * Built by passing the view found under ID layout_step to LayoutRepeaterStationStepBinding.bind;
   * this class declares no field for anything inside that part.
   */
  @NonNull
  public final LayoutRepeaterStationStepBinding layoutStep;

  @NonNull
  public final LinearLayout llStep;

  @NonNull
  public final CustomScrollView svAddWays;

  @NonNull
  public final TextView tvAddDeviceDesc;

  @NonNull
  public final View viewScanFrameRadius;

  @NonNull
  public final View viewScanner;

  /**
   * Private, so bind is the only way to get an instance, and it passes only views already checked
   * non-null.
   */
  private ActivityAddDeviceRepeaterStationCaptureBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clFold, @NonNull FrameLayout flRemoteViewContainer, @NonNull ImageView ivFlashlight2, @NonNull LayoutRepeaterStationStepBinding layoutStep, @NonNull LinearLayout llStep, @NonNull CustomScrollView svAddWays, @NonNull TextView tvAddDeviceDesc, @NonNull View viewScanFrameRadius, @NonNull View viewScanner) {
    this.rootView = rootView;
    this.clFold = clFold;
    this.flRemoteViewContainer = flRemoteViewContainer;
    this.ivFlashlight2 = ivFlashlight2;
    this.layoutStep = layoutStep;
    this.llStep = llStep;
    this.svAddWays = svAddWays;
    this.tvAddDeviceDesc = tvAddDeviceDesc;
    this.viewScanFrameRadius = viewScanFrameRadius;
    this.viewScanner = viewScanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no parent to apply to and the
   * view stays detached.
   */
  @NonNull
  public static ActivityAddDeviceRepeaterStationCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddDeviceRepeaterStationCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand lets parent supply layout params while bind still
    // receives the layout's own root rather than parent; attachToParent true with a null parent
    // fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.activity_add_device_repeater_station_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddDeviceRepeaterStationCaptureBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.cl_fold;
      ConstraintLayout clFold = ViewBindings.findChildViewById(rootView, id);
      if (clFold == null) {
        break missingId;
      }

      id = R.id.fl_remote_view_container;
      FrameLayout flRemoteViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (flRemoteViewContainer == null) {
        break missingId;
      }

      id = R.id.iv_flashlight_2;
      ImageView ivFlashlight2 = ViewBindings.findChildViewById(rootView, id);
      if (ivFlashlight2 == null) {
        break missingId;
      }

      id = R.id.layout_step;
      View layoutStepView = ViewBindings.findChildViewById(rootView, id);
      if (layoutStepView == null) {
        break missingId;
      }
      // An exception from the nested bind propagates at once, before ll_step and the later views
      // are looked up.
      LayoutRepeaterStationStepBinding layoutStep = LayoutRepeaterStationStepBinding.bind(layoutStepView);

      id = R.id.ll_step;
      LinearLayout llStep = ViewBindings.findChildViewById(rootView, id);
      if (llStep == null) {
        break missingId;
      }

      id = R.id.sv_add_ways;
      CustomScrollView svAddWays = ViewBindings.findChildViewById(rootView, id);
      if (svAddWays == null) {
        break missingId;
      }

      id = R.id.tv_add_device_desc;
      TextView tvAddDeviceDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAddDeviceDesc == null) {
        break missingId;
      }

      id = R.id.view_scan_frame_radius;
      View viewScanFrameRadius = ViewBindings.findChildViewById(rootView, id);
      if (viewScanFrameRadius == null) {
        break missingId;
      }

      id = R.id.view_scanner;
      View viewScanner = ViewBindings.findChildViewById(rootView, id);
      if (viewScanner == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null views.
      return new ActivityAddDeviceRepeaterStationCaptureBinding((ConstraintLayout) rootView, clFold, flRemoteViewContainer, ivFlashlight2, layoutStep, llStep, svAddWays, tvAddDeviceDesc, viewScanFrameRadius, viewScanner);
    }
    // id still holds the ID of the lookup that broke out; getResourceName turns it into a
    // package:type/name string, so a tree lacking only the scanner view gives a message ending in
    // id/view_scanner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
