/*
 * Typed holder for the views of activity_developer_dev_log_config: eighteen required views plus
 * the binding of the included top bar. inflate builds the layout and passes its root to bind. bind
 * searches for each ID in turn and stops at the first one that is absent, throwing a
 * NullPointerException that names it. Otherwise it hands every view to the private constructor.
 * The public fields are final and are set only in the constructor, so callers read them, and
 * getRoot returns the LinearLayout root for attaching the tree.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds activity_developer_dev_log_config, the developer page that sets devices' log upload: the switch, the
 * upload method and its values, the device ids and the two device lists.
 */
public final class ActivityDeveloperDevLogConfigBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to LinearLayout only after all lookups succeed,
   * so a layout with another root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the view under actv_select_log_upload_method; bind requires it as an
   * AutoCompleteTextView.
   */
  @NonNull
  public final AutoCompleteTextView actvSelectLogUploadMethod;

  @NonNull
  public final CheckBox cbTriggerLogUploadImmediately;

  /**
   * A ConstraintLayout from androidx, separate from the CheckBox under
   * cb_trigger_log_upload_immediately. bind requires both, so removing either from the layout
   * makes bind throw.
   */
  @NonNull
  public final ConstraintLayout clTriggerLogUploadImmediately;

  @NonNull
  public final EditText etCacheCapacity;

  @NonNull
  public final EditText etFixedTime;

  @NonNull
  public final LinearLayout llCacheCapacity;

  @NonNull
  public final LinearLayout llCurrentConfigDevice;

  @NonNull
  public final LinearLayout llFixedTime;

  @NonNull
  public final LinearLayout llLogUploadSwitchOn;

  @NonNull
  public final LinearLayout llLogUploadSwitchOnTips;

  @NonNull
  public final LinearLayout llUnConfiguredDevice;

  /**
   * A MultiAutoCompleteTextView, which unlike the AutoCompleteTextView above can complete several
   * separated tokens in one field.
   */
  @NonNull
  public final MultiAutoCompleteTextView mactvDeviceId;

  @NonNull
  public final RadioGroup radioGroupLogUploadSwitch;

  /**
   * Not a widget but the binding of the included top bar. Its child views are reached through it.
   */
  @NonNull
  public final LayoutCommonTopBarBinding rlCommonTopBar;

  @NonNull
  public final RecyclerView rvCurrentConfigDevice;

  @NonNull
  public final RecyclerView rvUnConfiguredDeviceList;

  @NonNull
  public final TextView tvCurrentConfigDeviceId;

  @NonNull
  public final TextView tvGetUnConfiguredDevList;

  @NonNull
  public final TextView tvSelectLogUploadMethod;

  /**
   * The twenty parameters must come in the order bind supplies them. Several share a type: six
   * LinearLayouts besides the root, two EditTexts, two RecyclerViews and three TextViews. Swapping
   * two of the same type would still compile but would put a view in the wrong field.
   */
  private ActivityDeveloperDevLogConfigBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView actvSelectLogUploadMethod,
      @NonNull CheckBox cbTriggerLogUploadImmediately,
      @NonNull ConstraintLayout clTriggerLogUploadImmediately,
      @NonNull EditText etCacheCapacity,
      @NonNull EditText etFixedTime,
      @NonNull LinearLayout llCacheCapacity,
      @NonNull LinearLayout llCurrentConfigDevice,
      @NonNull LinearLayout llFixedTime,
      @NonNull LinearLayout llLogUploadSwitchOn,
      @NonNull LinearLayout llLogUploadSwitchOnTips,
      @NonNull LinearLayout llUnConfiguredDevice,
      @NonNull MultiAutoCompleteTextView mactvDeviceId,
      @NonNull RadioGroup radioGroupLogUploadSwitch,
      @NonNull LayoutCommonTopBarBinding rlCommonTopBar,
      @NonNull RecyclerView rvCurrentConfigDevice,
      @NonNull RecyclerView rvUnConfiguredDeviceList,
      @NonNull TextView tvCurrentConfigDeviceId,
      @NonNull TextView tvGetUnConfiguredDevList,
      @NonNull TextView tvSelectLogUploadMethod) {
    this.rootView = rootView;
    this.actvSelectLogUploadMethod = actvSelectLogUploadMethod;
    this.cbTriggerLogUploadImmediately = cbTriggerLogUploadImmediately;
    this.clTriggerLogUploadImmediately = clTriggerLogUploadImmediately;
    this.etCacheCapacity = etCacheCapacity;
    this.etFixedTime = etFixedTime;
    this.llCacheCapacity = llCacheCapacity;
    this.llCurrentConfigDevice = llCurrentConfigDevice;
    this.llFixedTime = llFixedTime;
    this.llLogUploadSwitchOn = llLogUploadSwitchOn;
    this.llLogUploadSwitchOnTips = llLogUploadSwitchOnTips;
    this.llUnConfiguredDevice = llUnConfiguredDevice;
    this.mactvDeviceId = mactvDeviceId;
    this.radioGroupLogUploadSwitch = radioGroupLogUploadSwitch;
    this.rlCommonTopBar = rlCommonTopBar;
    this.rvCurrentConfigDevice = rvCurrentConfigDevice;
    this.rvUnConfiguredDeviceList = rvUnConfiguredDeviceList;
    this.tvCurrentConfigDeviceId = tvCurrentConfigDeviceId;
    this.tvGetUnConfiguredDevList = tvGetUnConfiguredDevList;
    this.tvSelectLogUploadMethod = tvSelectLogUploadMethod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeveloperDevLogConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout parameters and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeveloperDevLogConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout parameters, because attaching is passed as
    // false. The if below adds the root by hand, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_developer_dev_log_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeveloperDevLogConfigBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.actv_select_log_upload_method;
      // findChildViewById returns a generic type that is cast on assignment. A view of another
      // class under this ID throws ClassCastException here rather than being reported as missing.
      AutoCompleteTextView actvSelectLogUploadMethod = ViewBindings.findChildViewById(rootView, id);
      if (actvSelectLogUploadMethod == null) {
        break missingId;
      }

      id = R.id.cb_trigger_log_upload_immediately;
      CheckBox cbTriggerLogUploadImmediately = ViewBindings.findChildViewById(rootView, id);
      if (cbTriggerLogUploadImmediately == null) {
        break missingId;
      }

      id = R.id.cl_trigger_log_upload_immediately;
      ConstraintLayout clTriggerLogUploadImmediately = ViewBindings.findChildViewById(rootView, id);
      if (clTriggerLogUploadImmediately == null) {
        break missingId;
      }

      id = R.id.et_cache_capacity;
      EditText etCacheCapacity = ViewBindings.findChildViewById(rootView, id);
      if (etCacheCapacity == null) {
        break missingId;
      }

      id = R.id.et_fixed_time;
      EditText etFixedTime = ViewBindings.findChildViewById(rootView, id);
      if (etFixedTime == null) {
        break missingId;
      }

      id = R.id.ll_cache_capacity;
      LinearLayout llCacheCapacity = ViewBindings.findChildViewById(rootView, id);
      if (llCacheCapacity == null) {
        break missingId;
      }

      id = R.id.ll_current_config_device;
      LinearLayout llCurrentConfigDevice = ViewBindings.findChildViewById(rootView, id);
      if (llCurrentConfigDevice == null) {
        break missingId;
      }

      id = R.id.ll_fixed_time;
      LinearLayout llFixedTime = ViewBindings.findChildViewById(rootView, id);
      if (llFixedTime == null) {
        break missingId;
      }

      id = R.id.ll_log_upload_switch_on;
      LinearLayout llLogUploadSwitchOn = ViewBindings.findChildViewById(rootView, id);
      if (llLogUploadSwitchOn == null) {
        break missingId;
      }

      id = R.id.ll_log_upload_switch_on_tips;
      LinearLayout llLogUploadSwitchOnTips = ViewBindings.findChildViewById(rootView, id);
      if (llLogUploadSwitchOnTips == null) {
        break missingId;
      }

      id = R.id.ll_un_configured_device;
      LinearLayout llUnConfiguredDevice = ViewBindings.findChildViewById(rootView, id);
      if (llUnConfiguredDevice == null) {
        break missingId;
      }

      id = R.id.mactv_device_id;
      // The ID is found like the others, but the view must be a MultiAutoCompleteTextView or the
      // assignment cast fails.
      MultiAutoCompleteTextView mactvDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (mactvDeviceId == null) {
        break missingId;
      }

      id = R.id.radio_group_log_upload_switch;
      // The RadioGroup is taken whole; its individual buttons are not bound and are reached
      // through this group.
      RadioGroup radioGroupLogUploadSwitch = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupLogUploadSwitch == null) {
        break missingId;
      }

      id = R.id.rl_common_top_bar;
      // Looked up as a plain View, because the next step wraps it in a binding instead of keeping
      // it as a widget.
      View rlCommonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (rlCommonTopBarView == null) {
        break missingId;
      }
      // Wrapping happens right after the null check, before the remaining lookups run. So a
      // failure inside LayoutCommonTopBarBinding.bind comes from that method, and the later IDs
      // have not been checked yet.
      LayoutCommonTopBarBinding rlCommonTopBar = LayoutCommonTopBarBinding.bind(rlCommonTopBarView);

      // The two RecyclerViews are looked up one after the other. If both are absent, the message
      // names rv_current_config_device, because it is searched first.
      id = R.id.rv_current_config_device;
      RecyclerView rvCurrentConfigDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvCurrentConfigDevice == null) {
        break missingId;
      }

      id = R.id.rv_un_configured_device_list;
      RecyclerView rvUnConfiguredDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (rvUnConfiguredDeviceList == null) {
        break missingId;
      }

      id = R.id.tv_current_config_device_id;
      TextView tvCurrentConfigDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentConfigDeviceId == null) {
        break missingId;
      }

      id = R.id.tv_get_un_configured_dev_list;
      TextView tvGetUnConfiguredDevList = ViewBindings.findChildViewById(rootView, id);
      if (tvGetUnConfiguredDevList == null) {
        break missingId;
      }

      id = R.id.tv_select_log_upload_method;
      TextView tvSelectLogUploadMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectLogUploadMethod == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The root is cast to LinearLayout here, after
      // the searches.
      return new ActivityDeveloperDevLogConfigBinding((LinearLayout) rootView,
          actvSelectLogUploadMethod,
          cbTriggerLogUploadImmediately,
          clTriggerLogUploadImmediately,
          etCacheCapacity,
          etFixedTime,
          llCacheCapacity,
          llCurrentConfigDevice,
          llFixedTime,
          llLogUploadSwitchOn,
          llLogUploadSwitchOnTips,
          llUnConfiguredDevice,
          mactvDeviceId,
          radioGroupLogUploadSwitch,
          rlCommonTopBar,
          rvCurrentConfigDevice,
          rvUnConfiguredDeviceList,
          tvCurrentConfigDeviceId,
          tvGetUnConfiguredDevList,
          tvSelectLogUploadMethod);
    }
    // Reached only through a break, with id still holding the failing lookup. getResourceName
    // turns it into the full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
