/*
 * Gives screen code typed, direct references to the views of an inflated alarm-settings layout, so
 * it needs no repeated findViewById calls. Callers either use one of the two inflate methods,
 * which inflate the layout resource and then call bind, or pass an already-inflated root straight
 * to bind. bind looks up each required view under the root in a fixed order and stops at the first
 * one that is absent. Otherwise it passes all of them to the private constructor, which stores
 * them in public final fields. Instances share no state and change nothing after construction, and
 * getRoot returns the root for display.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds layout_new_object_detect, a detection type's alarm page: its main settings, the schedule
 * panel and the sensitivity panel.
 */
public final class LayoutNewObjectDetectBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind fills it by casting the very view it was given,
   * so it is the same object the caller inflated or passed in.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field below, this is set once by the constructor from a lookup that returned
   * non-null and is never reassigned. It stays non-null for the binding's whole life and points at
   * the live view, so changes made through it show on screen.
   */
  @NonNull
  public final CheckBox cbDetectAlarmLight;

  @NonNull
  public final CheckBox cbDetectAlarmSound;

  @NonNull
  public final CheckBox cbDetectFrame;

  @NonNull
  public final CheckBox cbOpenAlarmSwitch;

  @NonNull
  public final LinearLayout clAddCustomTime;

  @NonNull
  public final LinearLayout clAllDay;

  @NonNull
  public final LinearLayout clCustomTime;

  @NonNull
  public final LinearLayout clCustomTimeTitle;

  @NonNull
  public final LinearLayout clDay;

  @NonNull
  public final LinearLayout clDetectAlarmLight;

  @NonNull
  public final LinearLayout clDetectAlarmSound;

  @NonNull
  public final LinearLayout clDetectFrame;

  @NonNull
  public final LinearLayout clNight;

  /**
   * A TextView, not a LinearLayout, although it shares its prefix with the container fields around
   * it. bind casts the view under cl_object_detect_setting_area to this declared type, so code
   * must treat it as text.
   */
  @NonNull
  public final TextView clObjectDetectSettingArea;

  @NonNull
  public final LinearLayout clObjectDetectSettingDiv;

  @NonNull
  public final TextView clObjectDetectSettingTime;

  @NonNull
  public final ImageView ivAddCustomTime;

  @NonNull
  public final ImageView ivAllDay;

  @NonNull
  public final ImageView ivCustomTimeDelete;

  @NonNull
  public final ImageView ivCustonTime;

  @NonNull
  public final ImageView ivDay;

  @NonNull
  public final ImageView ivNight;

  /**
   * Also a TextView, although its prefix matches the ImageView fields. bind casts the view under
   * iv_object_detect_setting_div to this type.
   */
  @NonNull
  public final TextView ivObjectDetectSettingDiv;

  @NonNull
  public final LinearLayout llAlarmSound;

  @NonNull
  public final LinearLayout llCustomTime;

  @NonNull
  public final LinearLayout llSensitivitySetting;

  @NonNull
  public final LinearLayout llSetCustomTime;

  @NonNull
  public final LinearLayout llSettingItemLayout;

  @NonNull
  public final LinearLayout llSettingSensitivityLayout;

  /**
   * Holds the included top bar's own binding rather than a View. The bar's child views are reached
   * through that object's fields and are not repeated here.
   */
  @NonNull
  public final LayoutCommonTopBarBinding rlCommonTopBar;

  @NonNull
  public final RecyclerView rvCustomAlarmTime;

  @NonNull
  public final SeekBar sbSensitivityDegree;

  @NonNull
  public final ScrollView svAlarmSettingMainLayout;

  @NonNull
  public final ScrollView svCustomTime;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tvAllDay;

  @NonNull
  public final TextView tvCustomTime;

  @NonNull
  public final TextView tvCustomTimeDelete;

  @NonNull
  public final TextView tvCustonTime;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvDayDescription;

  @NonNull
  public final TextView tvDetectFrameDescription;

  @NonNull
  public final TextView tvDetectFrameName;

  @NonNull
  public final TextView tvNight;

  @NonNull
  public final TextView tvNightDescription;

  @NonNull
  public final TextView tvObjectDetectSettingSensitivityStatus;

  @NonNull
  public final TextView tvObjectName;

  /**
   * Private, so instances come from bind alone, where every argument has already passed its null
   * test. The constructor copies references by position and checks nothing, so the parameter order
   * must stay in step with the argument list at the end of bind.
   */
  private LayoutNewObjectDetectBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbDetectAlarmLight, @NonNull CheckBox cbDetectAlarmSound, @NonNull CheckBox cbDetectFrame, @NonNull CheckBox cbOpenAlarmSwitch, @NonNull LinearLayout clAddCustomTime, @NonNull LinearLayout clAllDay, @NonNull LinearLayout clCustomTime, @NonNull LinearLayout clCustomTimeTitle, @NonNull LinearLayout clDay, @NonNull LinearLayout clDetectAlarmLight, @NonNull LinearLayout clDetectAlarmSound, @NonNull LinearLayout clDetectFrame, @NonNull LinearLayout clNight, @NonNull TextView clObjectDetectSettingArea, @NonNull LinearLayout clObjectDetectSettingDiv, @NonNull TextView clObjectDetectSettingTime, @NonNull ImageView ivAddCustomTime, @NonNull ImageView ivAllDay, @NonNull ImageView ivCustomTimeDelete, @NonNull ImageView ivCustonTime, @NonNull ImageView ivDay, @NonNull ImageView ivNight, @NonNull TextView ivObjectDetectSettingDiv, @NonNull LinearLayout llAlarmSound, @NonNull LinearLayout llCustomTime, @NonNull LinearLayout llSensitivitySetting, @NonNull LinearLayout llSetCustomTime, @NonNull LinearLayout llSettingItemLayout, @NonNull LinearLayout llSettingSensitivityLayout, @NonNull LayoutCommonTopBarBinding rlCommonTopBar, @NonNull RecyclerView rvCustomAlarmTime, @NonNull SeekBar sbSensitivityDegree, @NonNull ScrollView svAlarmSettingMainLayout, @NonNull ScrollView svCustomTime, @NonNull TextView tv1, @NonNull TextView tv2, @NonNull TextView tv3, @NonNull TextView tvAllDay, @NonNull TextView tvCustomTime, @NonNull TextView tvCustomTimeDelete, @NonNull TextView tvCustonTime, @NonNull TextView tvDay, @NonNull TextView tvDayDescription, @NonNull TextView tvDetectFrameDescription, @NonNull TextView tvDetectFrameName, @NonNull TextView tvNight, @NonNull TextView tvNightDescription, @NonNull TextView tvObjectDetectSettingSensitivityStatus, @NonNull TextView tvObjectName) {
    this.rootView = rootView;
    this.cbDetectAlarmLight = cbDetectAlarmLight;
    this.cbDetectAlarmSound = cbDetectAlarmSound;
    this.cbDetectFrame = cbDetectFrame;
    this.cbOpenAlarmSwitch = cbOpenAlarmSwitch;
    this.clAddCustomTime = clAddCustomTime;
    this.clAllDay = clAllDay;
    this.clCustomTime = clCustomTime;
    this.clCustomTimeTitle = clCustomTimeTitle;
    this.clDay = clDay;
    this.clDetectAlarmLight = clDetectAlarmLight;
    this.clDetectAlarmSound = clDetectAlarmSound;
    this.clDetectFrame = clDetectFrame;
    this.clNight = clNight;
    this.clObjectDetectSettingArea = clObjectDetectSettingArea;
    this.clObjectDetectSettingDiv = clObjectDetectSettingDiv;
    this.clObjectDetectSettingTime = clObjectDetectSettingTime;
    this.ivAddCustomTime = ivAddCustomTime;
    this.ivAllDay = ivAllDay;
    this.ivCustomTimeDelete = ivCustomTimeDelete;
    this.ivCustonTime = ivCustonTime;
    this.ivDay = ivDay;
    this.ivNight = ivNight;
    this.ivObjectDetectSettingDiv = ivObjectDetectSettingDiv;
    this.llAlarmSound = llAlarmSound;
    this.llCustomTime = llCustomTime;
    this.llSensitivitySetting = llSensitivitySetting;
    this.llSetCustomTime = llSetCustomTime;
    this.llSettingItemLayout = llSettingItemLayout;
    this.llSettingSensitivityLayout = llSettingSensitivityLayout;
    this.rlCommonTopBar = rlCommonTopBar;
    this.rvCustomAlarmTime = rvCustomAlarmTime;
    this.sbSensitivityDegree = sbSensitivityDegree;
    this.svAlarmSettingMainLayout = svAlarmSettingMainLayout;
    this.svCustomTime = svCustomTime;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tvAllDay = tvAllDay;
    this.tvCustomTime = tvCustomTime;
    this.tvCustomTimeDelete = tvCustomTimeDelete;
    this.tvCustonTime = tvCustonTime;
    this.tvDay = tvDay;
    this.tvDayDescription = tvDayDescription;
    this.tvDetectFrameDescription = tvDetectFrameDescription;
    this.tvDetectFrameName = tvDetectFrameName;
    this.tvNight = tvNight;
    this.tvNightDescription = tvNightDescription;
    this.tvObjectDetectSettingSensitivityStatus = tvObjectDetectSettingSensitivityStatus;
    this.tvObjectName = tvObjectName;
  }

  /**
   * Returns the same LinearLayout that bind received, typed narrowly so callers can use
   * LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout_ attributes are not turned
   * into layout params. The caller must add getRoot() to a container or set it as content.
   */
  @NonNull
  public static LayoutNewObjectDetectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNewObjectDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, because inflate with true would return
    // the parent instead of the layout's root. The parent is still passed so the root's layout_
    // attributes produce layout params that suit it.
    View root = inflater.inflate(R.layout.layout_new_object_detect, parent, false);
    // Attachment is done here by hand. When attachToParent is true the parent must be non-null,
    // otherwise addView is invoked on null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view is attached, so if a required view is absent the exception is
    // thrown with the root already added to parent.
    return bind(root);
  }

  /**
   * Returns a binding only when every field's id was found under rootView. A break leaves the
   * labelled block with id still holding the failed id. For example, if cb_detect_alarm_light is
   * found but cb_detect_alarm_sound is not, the block exits with id equal to
   * R.id.cb_detect_alarm_sound, and the thrown message names that resource. Lookups after the
   * first absent view are not attempted, so one call reports at most one id.
   */
  @NonNull
  public static LayoutNewObjectDetectBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.cb_detect_alarm_light;
      // findChildViewById is generic: it searches the descendants of rootView and returns null
      // when no view has the id. The assignment casts the result to CheckBox, so a view of another
      // class under this id throws ClassCastException instead of taking the missing-view path. The
      // same holds for the typed lookups below.
      CheckBox cbDetectAlarmLight = ViewBindings.findChildViewById(rootView, id);
      if (cbDetectAlarmLight == null) {
        break missingId;
      }

      id = R.id.cb_detect_alarm_sound;
      CheckBox cbDetectAlarmSound = ViewBindings.findChildViewById(rootView, id);
      if (cbDetectAlarmSound == null) {
        break missingId;
      }

      id = R.id.cb_detect_frame;
      CheckBox cbDetectFrame = ViewBindings.findChildViewById(rootView, id);
      if (cbDetectFrame == null) {
        break missingId;
      }

      id = R.id.cb_open_alarm_switch;
      CheckBox cbOpenAlarmSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cbOpenAlarmSwitch == null) {
        break missingId;
      }

      id = R.id.cl_add_custom_time;
      LinearLayout clAddCustomTime = ViewBindings.findChildViewById(rootView, id);
      if (clAddCustomTime == null) {
        break missingId;
      }

      id = R.id.cl_all_day;
      LinearLayout clAllDay = ViewBindings.findChildViewById(rootView, id);
      if (clAllDay == null) {
        break missingId;
      }

      id = R.id.cl_custom_time;
      LinearLayout clCustomTime = ViewBindings.findChildViewById(rootView, id);
      if (clCustomTime == null) {
        break missingId;
      }

      id = R.id.cl_custom_time_title;
      LinearLayout clCustomTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (clCustomTimeTitle == null) {
        break missingId;
      }

      id = R.id.cl_day;
      LinearLayout clDay = ViewBindings.findChildViewById(rootView, id);
      if (clDay == null) {
        break missingId;
      }

      id = R.id.cl_detect_alarm_light;
      LinearLayout clDetectAlarmLight = ViewBindings.findChildViewById(rootView, id);
      if (clDetectAlarmLight == null) {
        break missingId;
      }

      id = R.id.cl_detect_alarm_sound;
      LinearLayout clDetectAlarmSound = ViewBindings.findChildViewById(rootView, id);
      if (clDetectAlarmSound == null) {
        break missingId;
      }

      id = R.id.cl_detect_frame;
      LinearLayout clDetectFrame = ViewBindings.findChildViewById(rootView, id);
      if (clDetectFrame == null) {
        break missingId;
      }

      id = R.id.cl_night;
      LinearLayout clNight = ViewBindings.findChildViewById(rootView, id);
      if (clNight == null) {
        break missingId;
      }

      id = R.id.cl_object_detect_setting_area;
      TextView clObjectDetectSettingArea = ViewBindings.findChildViewById(rootView, id);
      if (clObjectDetectSettingArea == null) {
        break missingId;
      }

      id = R.id.cl_object_detect_setting_div;
      LinearLayout clObjectDetectSettingDiv = ViewBindings.findChildViewById(rootView, id);
      if (clObjectDetectSettingDiv == null) {
        break missingId;
      }

      id = R.id.cl_object_detect_setting_time;
      TextView clObjectDetectSettingTime = ViewBindings.findChildViewById(rootView, id);
      if (clObjectDetectSettingTime == null) {
        break missingId;
      }

      id = R.id.iv_add_custom_time;
      ImageView ivAddCustomTime = ViewBindings.findChildViewById(rootView, id);
      if (ivAddCustomTime == null) {
        break missingId;
      }

      id = R.id.iv_all_day;
      ImageView ivAllDay = ViewBindings.findChildViewById(rootView, id);
      if (ivAllDay == null) {
        break missingId;
      }

      id = R.id.iv_custom_time_delete;
      ImageView ivCustomTimeDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomTimeDelete == null) {
        break missingId;
      }

      id = R.id.iv_custon_time;
      ImageView ivCustonTime = ViewBindings.findChildViewById(rootView, id);
      if (ivCustonTime == null) {
        break missingId;
      }

      id = R.id.iv_day;
      ImageView ivDay = ViewBindings.findChildViewById(rootView, id);
      if (ivDay == null) {
        break missingId;
      }

      id = R.id.iv_night;
      ImageView ivNight = ViewBindings.findChildViewById(rootView, id);
      if (ivNight == null) {
        break missingId;
      }

      id = R.id.iv_object_detect_setting_div;
      TextView ivObjectDetectSettingDiv = ViewBindings.findChildViewById(rootView, id);
      if (ivObjectDetectSettingDiv == null) {
        break missingId;
      }

      id = R.id.ll_alarm_sound;
      LinearLayout llAlarmSound = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmSound == null) {
        break missingId;
      }

      id = R.id.ll_custom_time;
      LinearLayout llCustomTime = ViewBindings.findChildViewById(rootView, id);
      if (llCustomTime == null) {
        break missingId;
      }

      id = R.id.ll_sensitivity_setting;
      LinearLayout llSensitivitySetting = ViewBindings.findChildViewById(rootView, id);
      if (llSensitivitySetting == null) {
        break missingId;
      }

      id = R.id.ll_set_custom_time;
      LinearLayout llSetCustomTime = ViewBindings.findChildViewById(rootView, id);
      if (llSetCustomTime == null) {
        break missingId;
      }

      id = R.id.ll_setting_item_layout;
      LinearLayout llSettingItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (llSettingItemLayout == null) {
        break missingId;
      }

      id = R.id.ll_setting_sensitivity_layout;
      LinearLayout llSettingSensitivityLayout = ViewBindings.findChildViewById(rootView, id);
      if (llSettingSensitivityLayout == null) {
        break missingId;
      }

      id = R.id.rl_common_top_bar;
      // Looked up as a plain View because the field stores a binding, not the view. The null test
      // comes before wrapping, so an absent include is reported under rl_common_top_bar like any
      // other view.
      View rlCommonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (rlCommonTopBarView == null) {
        break missingId;
      }
      // The found view is handed to the top bar's binding here, in the middle of the sequence.
      // Anything that call throws therefore surfaces before the lookups that follow.
      LayoutCommonTopBarBinding rlCommonTopBar = LayoutCommonTopBarBinding.bind(rlCommonTopBarView);

      id = R.id.rv_custom_alarm_time;
      RecyclerView rvCustomAlarmTime = ViewBindings.findChildViewById(rootView, id);
      if (rvCustomAlarmTime == null) {
        break missingId;
      }

      id = R.id.sb_sensitivity_degree;
      SeekBar sbSensitivityDegree = ViewBindings.findChildViewById(rootView, id);
      if (sbSensitivityDegree == null) {
        break missingId;
      }

      id = R.id.sv_alarm_setting_main_layout;
      ScrollView svAlarmSettingMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (svAlarmSettingMainLayout == null) {
        break missingId;
      }

      id = R.id.sv_custom_time;
      ScrollView svCustomTime = ViewBindings.findChildViewById(rootView, id);
      if (svCustomTime == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv_all_day;
      TextView tvAllDay = ViewBindings.findChildViewById(rootView, id);
      if (tvAllDay == null) {
        break missingId;
      }

      id = R.id.tv_custom_time;
      TextView tvCustomTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomTime == null) {
        break missingId;
      }

      id = R.id.tv_custom_time_delete;
      TextView tvCustomTimeDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomTimeDelete == null) {
        break missingId;
      }

      id = R.id.tv_custon_time;
      TextView tvCustonTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCustonTime == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tv_day_description;
      TextView tvDayDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDayDescription == null) {
        break missingId;
      }

      id = R.id.tv_detect_frame_description;
      TextView tvDetectFrameDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDetectFrameDescription == null) {
        break missingId;
      }

      id = R.id.tv_detect_frame_name;
      TextView tvDetectFrameName = ViewBindings.findChildViewById(rootView, id);
      if (tvDetectFrameName == null) {
        break missingId;
      }

      id = R.id.tv_night;
      TextView tvNight = ViewBindings.findChildViewById(rootView, id);
      if (tvNight == null) {
        break missingId;
      }

      id = R.id.tv_night_description;
      TextView tvNightDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvNightDescription == null) {
        break missingId;
      }

      id = R.id.tv_object_detect_setting_sensitivity_status;
      TextView tvObjectDetectSettingSensitivityStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectDetectSettingSensitivityStatus == null) {
        break missingId;
      }

      id = R.id.tv_object_name;
      TextView tvObjectName = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectName == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block. The cast requires the root to be a
      // LinearLayout; a root of another class throws ClassCastException here even though all its
      // children were found. The argument order mirrors the constructor's parameters.
      return new LayoutNewObjectDetectBinding((LinearLayout) rootView, cbDetectAlarmLight, cbDetectAlarmSound, cbDetectFrame, cbOpenAlarmSwitch, clAddCustomTime, clAllDay, clCustomTime, clCustomTimeTitle, clDay, clDetectAlarmLight, clDetectAlarmSound, clDetectFrame, clNight, clObjectDetectSettingArea, clObjectDetectSettingDiv, clObjectDetectSettingTime, ivAddCustomTime, ivAllDay, ivCustomTimeDelete, ivCustonTime, ivDay, ivNight, ivObjectDetectSettingDiv, llAlarmSound, llCustomTime, llSensitivitySetting, llSetCustomTime, llSettingItemLayout, llSettingSensitivityLayout, rlCommonTopBar, rvCustomAlarmTime, sbSensitivityDegree, svAlarmSettingMainLayout, svCustomTime, tv1, tv2, tv3, tvAllDay, tvCustomTime, tvCustomTimeDelete, tvCustonTime, tvDay, tvDayDescription, tvDetectFrameDescription, tvDetectFrameName, tvNight, tvNightDescription, tvObjectDetectSettingSensitivityStatus, tvObjectName);
    }
    // Reached only through a break, so id is the first id whose lookup returned null.
    // getResourceName turns it into the package:type/entry form, for example a name ending in
    // :id/cb_detect_frame, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null is what lets bind and both inflate methods promise a
    // non-null result with every field set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
