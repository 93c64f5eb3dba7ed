/*
 * Binds the BLE set-up layout, whose root is a LinearLayout, to 59 typed public fields and a
 * private root. inflate creates the tree and passes it to bind, and bind can also be used on a
 * tree built elsewhere. bind resolves each id in a fixed order. Three of them, common_top_bar,
 * config_layout and enter_device_id, are included layouts: each is found as a plain View and then
 * handed to its own binding class. The first id that cannot be resolved ends bind with an
 * exception. A returned binding therefore has every field filled, and the fields are final, so
 * they keep pointing at the same views for the binding's lifetime.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.ui.CustomPinCodeView;

/**
 * Binds fragment_add_device_ble, the BLE set-up page: steps, reset tips, Wi-Fi form, the
 * list of BLE cameras, PIN entry, WPS wait, and the progress and manual id parts.
 */
public final class FragmentAddDeviceBleBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. It is typed as LinearLayout because bind casts the
   * root it receives to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields are read directly by callers. Being final, each reference is fixed at
   * construction and cannot be swapped for another view later.
   */
  @NonNull
  public final Button btnApConfigSearching;

  @NonNull
  public final Button btnQrConfigSearching;

  @NonNull
  public final Button btnReconnect;

  @NonNull
  public final Button btnSelectWifiConfirm;

  @NonNull
  public final ConstraintLayout clConnectBleFail;

  @NonNull
  public final ConstraintLayout clCurrentWifiInfo;

  @NonNull
  public final ConstraintLayout clFailureBottomSearching;

  @NonNull
  public final ConstraintLayout clSearchDevice;

  @NonNull
  public final ConstraintLayout clWpsLayout;

  @NonNull
  public final ConstraintLayout clWpsTipsIv;

  /**
   * The first of three nested bindings, along with configLayout and enterDeviceId. These fields
   * hold binding objects for included layouts, not views, and the views inside are reached through
   * those bindings' fields.
   */
  @NonNull
  public final LayoutCommonTopBarBinding commonTopBar;

  @NonNull
  public final LayoutCommonAddDeviceConfigBinding configLayout;

  /**
   * Typed as the app's own CustomPinCodeView. The layout has to use that class under this id, or
   * the assignment in bind fails its cast.
   */
  @NonNull
  public final CustomPinCodeView customPinCodeView;

  @NonNull
  public final LayoutCommonManualEnterDeviceIdBinding enterDeviceId;

  @NonNull
  public final EditText etConfigQrWifiPwd;

  @NonNull
  public final ImageButton ibtRefreshWifi;

  @NonNull
  public final ImageButton ibtSwitchWifi;

  @NonNull
  public final ImageView ivConfigPwdVisibility;

  @NonNull
  public final ImageView ivPwdClean;

  @NonNull
  public final ImageView ivRepeaterIcon;

  @NonNull
  public final ImageView ivStep1;

  @NonNull
  public final ImageView ivStep2;

  @NonNull
  public final ImageView ivStep3;

  @NonNull
  public final ImageView ivSwicthWifi;

  @NonNull
  public final ImageView ivWpsTimeout;

  @NonNull
  public final ImageView ivWpsTips;

  @NonNull
  public final LinearLayout llApAndWifiList;

  @NonNull
  public final LinearLayout llNonsupport5gWifiInfo;

  @NonNull
  public final LinearLayout llQrWifiInfo;

  @NonNull
  public final LinearLayout llResetDevice;

  @NonNull
  public final LinearLayout llSelectBleTitle;

  @NonNull
  public final LinearLayout llSelectWifi;

  @NonNull
  public final LinearLayout llWpsBottom;

  /**
   * The three scroll containers, a NestedScrollView, a ScrollView and the RecyclerView after it,
   * are bound only as references. Their scrolling content and behaviour are set up elsewhere.
   */
  @NonNull
  public final NestedScrollView nswWifiAndBle;

  @NonNull
  public final RecyclerView rvApAndWifi;

  @NonNull
  public final ScrollView svPinCodeLayout;

  @NonNull
  public final TextView tvConfigQrWifiName;

  @NonNull
  public final TextView tvDeviceNotSupport5gWifi;

  @NonNull
  public final TextView tvErrorInfo;

  @NonNull
  public final TextView tvFailReason;

  @NonNull
  public final TextView tvInstructionTips;

  @NonNull
  public final TextView tvNoAp;

  @NonNull
  public final TextView tvNonsupport5gWifiInfo;

  @NonNull
  public final TextView tvNotSearchDeviceTips;

  @NonNull
  public final TextView tvNotSearchDeviceTips1;

  @NonNull
  public final TextView tvPlayPinCode;

  @NonNull
  public final TextView tvPlsSelectWifi;

  @NonNull
  public final TextView tvSelectBleTitle;

  @NonNull
  public final TextView tvSelectedWifi;

  @NonNull
  public final TextView tvStep1;

  @NonNull
  public final TextView tvStep1Reset;

  @NonNull
  public final TextView tvStep2;

  @NonNull
  public final TextView tvStep3;

  @NonNull
  public final TextView tvStep4;

  @NonNull
  public final TextView tvWpsTimeoutDescContent;

  @NonNull
  public final TextView tvWpsTimeoutDescTitle;

  @NonNull
  public final TextView tvWpsTopTips;

  @NonNull
  public final TextView tvWpsTopTitle;

  /**
   * Typed as plain View, so any view class the layout places under this id is accepted without a
   * cast failure.
   */
  @NonNull
  public final View viewSplitConfig;

  /**
   * Only bind calls this, passing the root and then the 59 values in the same order as the fields.
   * Twenty-two parameters are TextViews, so two of them swapped would compile yet bind the wrong
   * text views. Keep the call in bind and this list in the same order.
   */
  private FragmentAddDeviceBleBinding(@NonNull LinearLayout rootView, @NonNull Button btnApConfigSearching, @NonNull Button btnQrConfigSearching, @NonNull Button btnReconnect, @NonNull Button btnSelectWifiConfirm, @NonNull ConstraintLayout clConnectBleFail, @NonNull ConstraintLayout clCurrentWifiInfo, @NonNull ConstraintLayout clFailureBottomSearching, @NonNull ConstraintLayout clSearchDevice, @NonNull ConstraintLayout clWpsLayout, @NonNull ConstraintLayout clWpsTipsIv, @NonNull LayoutCommonTopBarBinding commonTopBar, @NonNull LayoutCommonAddDeviceConfigBinding configLayout, @NonNull CustomPinCodeView customPinCodeView, @NonNull LayoutCommonManualEnterDeviceIdBinding enterDeviceId, @NonNull EditText etConfigQrWifiPwd, @NonNull ImageButton ibtRefreshWifi, @NonNull ImageButton ibtSwitchWifi, @NonNull ImageView ivConfigPwdVisibility, @NonNull ImageView ivPwdClean, @NonNull ImageView ivRepeaterIcon, @NonNull ImageView ivStep1, @NonNull ImageView ivStep2, @NonNull ImageView ivStep3, @NonNull ImageView ivSwicthWifi, @NonNull ImageView ivWpsTimeout, @NonNull ImageView ivWpsTips, @NonNull LinearLayout llApAndWifiList, @NonNull LinearLayout llNonsupport5gWifiInfo, @NonNull LinearLayout llQrWifiInfo, @NonNull LinearLayout llResetDevice, @NonNull LinearLayout llSelectBleTitle, @NonNull LinearLayout llSelectWifi, @NonNull LinearLayout llWpsBottom, @NonNull NestedScrollView nswWifiAndBle, @NonNull RecyclerView rvApAndWifi, @NonNull ScrollView svPinCodeLayout, @NonNull TextView tvConfigQrWifiName, @NonNull TextView tvDeviceNotSupport5gWifi, @NonNull TextView tvErrorInfo, @NonNull TextView tvFailReason, @NonNull TextView tvInstructionTips, @NonNull TextView tvNoAp, @NonNull TextView tvNonsupport5gWifiInfo, @NonNull TextView tvNotSearchDeviceTips, @NonNull TextView tvNotSearchDeviceTips1, @NonNull TextView tvPlayPinCode, @NonNull TextView tvPlsSelectWifi, @NonNull TextView tvSelectBleTitle, @NonNull TextView tvSelectedWifi, @NonNull TextView tvStep1, @NonNull TextView tvStep1Reset, @NonNull TextView tvStep2, @NonNull TextView tvStep3, @NonNull TextView tvStep4, @NonNull TextView tvWpsTimeoutDescContent, @NonNull TextView tvWpsTimeoutDescTitle, @NonNull TextView tvWpsTopTips, @NonNull TextView tvWpsTopTitle, @NonNull View viewSplitConfig) {
    this.rootView = rootView;
    this.btnApConfigSearching = btnApConfigSearching;
    this.btnQrConfigSearching = btnQrConfigSearching;
    this.btnReconnect = btnReconnect;
    this.btnSelectWifiConfirm = btnSelectWifiConfirm;
    this.clConnectBleFail = clConnectBleFail;
    this.clCurrentWifiInfo = clCurrentWifiInfo;
    this.clFailureBottomSearching = clFailureBottomSearching;
    this.clSearchDevice = clSearchDevice;
    this.clWpsLayout = clWpsLayout;
    this.clWpsTipsIv = clWpsTipsIv;
    this.commonTopBar = commonTopBar;
    this.configLayout = configLayout;
    this.customPinCodeView = customPinCodeView;
    this.enterDeviceId = enterDeviceId;
    this.etConfigQrWifiPwd = etConfigQrWifiPwd;
    this.ibtRefreshWifi = ibtRefreshWifi;
    this.ibtSwitchWifi = ibtSwitchWifi;
    this.ivConfigPwdVisibility = ivConfigPwdVisibility;
    this.ivPwdClean = ivPwdClean;
    this.ivRepeaterIcon = ivRepeaterIcon;
    this.ivStep1 = ivStep1;
    this.ivStep2 = ivStep2;
    this.ivStep3 = ivStep3;
    this.ivSwicthWifi = ivSwicthWifi;
    this.ivWpsTimeout = ivWpsTimeout;
    this.ivWpsTips = ivWpsTips;
    this.llApAndWifiList = llApAndWifiList;
    this.llNonsupport5gWifiInfo = llNonsupport5gWifiInfo;
    this.llQrWifiInfo = llQrWifiInfo;
    this.llResetDevice = llResetDevice;
    this.llSelectBleTitle = llSelectBleTitle;
    this.llSelectWifi = llSelectWifi;
    this.llWpsBottom = llWpsBottom;
    this.nswWifiAndBle = nswWifiAndBle;
    this.rvApAndWifi = rvApAndWifi;
    this.svPinCodeLayout = svPinCodeLayout;
    this.tvConfigQrWifiName = tvConfigQrWifiName;
    this.tvDeviceNotSupport5gWifi = tvDeviceNotSupport5gWifi;
    this.tvErrorInfo = tvErrorInfo;
    this.tvFailReason = tvFailReason;
    this.tvInstructionTips = tvInstructionTips;
    this.tvNoAp = tvNoAp;
    this.tvNonsupport5gWifiInfo = tvNonsupport5gWifiInfo;
    this.tvNotSearchDeviceTips = tvNotSearchDeviceTips;
    this.tvNotSearchDeviceTips1 = tvNotSearchDeviceTips1;
    this.tvPlayPinCode = tvPlayPinCode;
    this.tvPlsSelectWifi = tvPlsSelectWifi;
    this.tvSelectBleTitle = tvSelectBleTitle;
    this.tvSelectedWifi = tvSelectedWifi;
    this.tvStep1 = tvStep1;
    this.tvStep1Reset = tvStep1Reset;
    this.tvStep2 = tvStep2;
    this.tvStep3 = tvStep3;
    this.tvStep4 = tvStep4;
    this.tvWpsTimeoutDescContent = tvWpsTimeoutDescContent;
    this.tvWpsTimeoutDescTitle = tvWpsTimeoutDescTitle;
    this.tvWpsTopTips = tvWpsTopTips;
    this.tvWpsTopTitle = tvWpsTopTitle;
    this.viewSplitConfig = viewSplitConfig;
  }

  /**
   * Returns the exact root bind received. Callers that attach or show the whole layout use this
   * rather than any single field.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceBleBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached form: a null parent means no parent layout params are built and the root is not
    // added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceBleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only to build layout params, and false stops the inflater from
    // adding the root. Adding is left to the next step, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_add_device_ble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The freshly inflated tree goes through the same checks as any tree passed to bind directly.
    // A layout file missing an id therefore fails here, at inflate time.
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceBleBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    // Lookups run in the written order, and the first null jumps past the constructor call. For
    // example, if btn_reconnect and tv_no_ap were both absent, only btn_reconnect would appear in
    // the message.
    missingId: {
      id = R.id.btn_ap_config_searching;
      // findChildViewById is generic, so its result is cast to Button at this assignment. A view
      // with this id but a different class throws ClassCastException here, not the missing-view
      // exception.
      Button btnApConfigSearching = ViewBindings.findChildViewById(rootView, id);
      if (btnApConfigSearching == null) {
        break missingId;
      }

      id = R.id.btn_qr_config_searching;
      Button btnQrConfigSearching = ViewBindings.findChildViewById(rootView, id);
      if (btnQrConfigSearching == null) {
        break missingId;
      }

      id = R.id.btn_reconnect;
      Button btnReconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnReconnect == null) {
        break missingId;
      }

      id = R.id.btn_select_wifi_confirm;
      Button btnSelectWifiConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectWifiConfirm == null) {
        break missingId;
      }

      id = R.id.cl_connect_ble_fail;
      // Six ConstraintLayout containers follow. Each one is required just like the leaf views, so
      // removing one from the layout breaks bind even if code never touches it.
      ConstraintLayout clConnectBleFail = ViewBindings.findChildViewById(rootView, id);
      if (clConnectBleFail == null) {
        break missingId;
      }

      id = R.id.cl_current_wifi_info;
      ConstraintLayout clCurrentWifiInfo = ViewBindings.findChildViewById(rootView, id);
      if (clCurrentWifiInfo == null) {
        break missingId;
      }

      id = R.id.cl_failure_bottom_searching;
      ConstraintLayout clFailureBottomSearching = ViewBindings.findChildViewById(rootView, id);
      if (clFailureBottomSearching == null) {
        break missingId;
      }

      id = R.id.cl_search_device;
      ConstraintLayout clSearchDevice = ViewBindings.findChildViewById(rootView, id);
      if (clSearchDevice == null) {
        break missingId;
      }

      id = R.id.cl_wps_layout;
      ConstraintLayout clWpsLayout = ViewBindings.findChildViewById(rootView, id);
      if (clWpsLayout == null) {
        break missingId;
      }

      id = R.id.cl_wps_tips_iv;
      ConstraintLayout clWpsTipsIv = ViewBindings.findChildViewById(rootView, id);
      if (clWpsTipsIv == null) {
        break missingId;
      }

      id = R.id.common_top_bar;
      // The include is fetched as a plain View because only its id matters at this level. Its
      // inner views are checked by LayoutCommonTopBarBinding.bind.
      View commonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBarView == null) {
        break missingId;
      }
      // Nothing in this method catches what the nested bind throws. A missing view inside the top
      // bar therefore ends this bind before config_layout is looked up.
      LayoutCommonTopBarBinding commonTopBar = LayoutCommonTopBarBinding.bind(commonTopBarView);

      id = R.id.config_layout;
      // The second included layout is handled the same way: found by id here, then resolved by its
      // own binding class.
      View configLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (configLayoutView == null) {
        break missingId;
      }
      // Any failure inside LayoutCommonAddDeviceConfigBinding.bind stops this method before
      // custom_pin_code_view is looked up.
      LayoutCommonAddDeviceConfigBinding configLayout = LayoutCommonAddDeviceConfigBinding.bind(configLayoutView);

      id = R.id.custom_pin_code_view;
      // The cast at this assignment needs the view under this id to be a CustomPinCodeView or a
      // subclass of it.
      CustomPinCodeView customPinCodeView = ViewBindings.findChildViewById(rootView, id);
      if (customPinCodeView == null) {
        break missingId;
      }

      id = R.id.enter_device_id;
      View enterDeviceIdView = ViewBindings.findChildViewById(rootView, id);
      if (enterDeviceIdView == null) {
        break missingId;
      }
      // This is the third and last nested binding. Every lookup after it is a single view.
      LayoutCommonManualEnterDeviceIdBinding enterDeviceId = LayoutCommonManualEnterDeviceIdBinding.bind(enterDeviceIdView);

      id = R.id.et_config_qr_wifi_pwd;
      // The only EditText in this binding. The views around it are images, buttons and texts.
      EditText etConfigQrWifiPwd = ViewBindings.findChildViewById(rootView, id);
      if (etConfigQrWifiPwd == null) {
        break missingId;
      }

      id = R.id.ibt_refresh_wifi;
      // Two ImageButtons follow, and these ids must hold ImageButton views. An ImageView with the
      // same id would pass the null check but fail the cast.
      ImageButton ibtRefreshWifi = ViewBindings.findChildViewById(rootView, id);
      if (ibtRefreshWifi == null) {
        break missingId;
      }

      id = R.id.ibt_switch_wifi;
      ImageButton ibtSwitchWifi = ViewBindings.findChildViewById(rootView, id);
      if (ibtSwitchWifi == null) {
        break missingId;
      }

      id = R.id.iv_config_pwd_visibility;
      // Nine ImageView lookups follow. Each is required, so an image hidden in the layout must
      // still be present under its id.
      ImageView ivConfigPwdVisibility = ViewBindings.findChildViewById(rootView, id);
      if (ivConfigPwdVisibility == null) {
        break missingId;
      }

      id = R.id.iv_pwd_clean;
      ImageView ivPwdClean = ViewBindings.findChildViewById(rootView, id);
      if (ivPwdClean == null) {
        break missingId;
      }

      id = R.id.iv_repeater_icon;
      ImageView ivRepeaterIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRepeaterIcon == null) {
        break missingId;
      }

      id = R.id.iv_step_1;
      // The step images are iv_step_1 to iv_step_3, while the step texts later run from tv_step_1
      // to tv_step_4 plus tv_step_1_reset. Each id is checked on its own, and there is no image
      // partner for every text.
      ImageView ivStep1 = ViewBindings.findChildViewById(rootView, id);
      if (ivStep1 == null) {
        break missingId;
      }

      id = R.id.iv_step_2;
      ImageView ivStep2 = ViewBindings.findChildViewById(rootView, id);
      if (ivStep2 == null) {
        break missingId;
      }

      id = R.id.iv_step_3;
      ImageView ivStep3 = ViewBindings.findChildViewById(rootView, id);
      if (ivStep3 == null) {
        break missingId;
      }

      id = R.id.iv_swicth_wifi;
      ImageView ivSwicthWifi = ViewBindings.findChildViewById(rootView, id);
      if (ivSwicthWifi == null) {
        break missingId;
      }

      id = R.id.iv_wps_timeout;
      ImageView ivWpsTimeout = ViewBindings.findChildViewById(rootView, id);
      if (ivWpsTimeout == null) {
        break missingId;
      }

      id = R.id.iv_wps_tips;
      ImageView ivWpsTips = ViewBindings.findChildViewById(rootView, id);
      if (ivWpsTips == null) {
        break missingId;
      }

      id = R.id.ll_ap_and_wifi_list;
      // Seven LinearLayout lookups follow. These are children found under the root, and the root
      // itself is handled separately by the cast at the end.
      LinearLayout llApAndWifiList = ViewBindings.findChildViewById(rootView, id);
      if (llApAndWifiList == null) {
        break missingId;
      }

      id = R.id.ll_nonsupport5g_wifi_info;
      LinearLayout llNonsupport5gWifiInfo = ViewBindings.findChildViewById(rootView, id);
      if (llNonsupport5gWifiInfo == null) {
        break missingId;
      }

      id = R.id.ll_qr_wifi_info;
      LinearLayout llQrWifiInfo = ViewBindings.findChildViewById(rootView, id);
      if (llQrWifiInfo == null) {
        break missingId;
      }

      id = R.id.ll_reset_device;
      LinearLayout llResetDevice = ViewBindings.findChildViewById(rootView, id);
      if (llResetDevice == null) {
        break missingId;
      }

      id = R.id.ll_select_ble_title;
      LinearLayout llSelectBleTitle = ViewBindings.findChildViewById(rootView, id);
      if (llSelectBleTitle == null) {
        break missingId;
      }

      id = R.id.ll_select_wifi;
      LinearLayout llSelectWifi = ViewBindings.findChildViewById(rootView, id);
      if (llSelectWifi == null) {
        break missingId;
      }

      id = R.id.ll_wps_bottom;
      LinearLayout llWpsBottom = ViewBindings.findChildViewById(rootView, id);
      if (llWpsBottom == null) {
        break missingId;
      }

      id = R.id.nsw_wifi_and_ble;
      // Typed as the AndroidX NestedScrollView. The layout has to use that class here, and a
      // framework ScrollView under this id would fail the cast.
      NestedScrollView nswWifiAndBle = ViewBindings.findChildViewById(rootView, id);
      if (nswWifiAndBle == null) {
        break missingId;
      }

      id = R.id.rv_ap_and_wifi;
      // Only the reference is bound. No adapter or layout manager is set here, so the holder must
      // attach them before the list can show rows.
      RecyclerView rvApAndWifi = ViewBindings.findChildViewById(rootView, id);
      if (rvApAndWifi == null) {
        break missingId;
      }

      id = R.id.sv_pin_code_layout;
      // This one is a framework ScrollView, unlike nsw_wifi_and_ble just above, and each id must
      // match the class its field declares.
      ScrollView svPinCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (svPinCodeLayout == null) {
        break missingId;
      }

      id = R.id.tv_config_qr_wifi_name;
      // Twenty-two TextView lookups follow, in the same order as the constructor parameters, and
      // each one is required.
      TextView tvConfigQrWifiName = ViewBindings.findChildViewById(rootView, id);
      if (tvConfigQrWifiName == null) {
        break missingId;
      }

      id = R.id.tv_device_not_support_5g_wifi;
      TextView tvDeviceNotSupport5gWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceNotSupport5gWifi == null) {
        break missingId;
      }

      id = R.id.tv_error_info;
      TextView tvErrorInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorInfo == null) {
        break missingId;
      }

      id = R.id.tv_fail_reason;
      TextView tvFailReason = ViewBindings.findChildViewById(rootView, id);
      if (tvFailReason == null) {
        break missingId;
      }

      id = R.id.tv_instruction_tips;
      TextView tvInstructionTips = ViewBindings.findChildViewById(rootView, id);
      if (tvInstructionTips == null) {
        break missingId;
      }

      id = R.id.tv_no_ap;
      TextView tvNoAp = ViewBindings.findChildViewById(rootView, id);
      if (tvNoAp == null) {
        break missingId;
      }

      id = R.id.tv_nonsupport5g_wifi_info;
      TextView tvNonsupport5gWifiInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvNonsupport5gWifiInfo == null) {
        break missingId;
      }

      id = R.id.tv_not_search_device_tips;
      TextView tvNotSearchDeviceTips = ViewBindings.findChildViewById(rootView, id);
      if (tvNotSearchDeviceTips == null) {
        break missingId;
      }

      id = R.id.tv_not_search_device_tips_1;
      TextView tvNotSearchDeviceTips1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNotSearchDeviceTips1 == null) {
        break missingId;
      }

      id = R.id.tv_play_pin_code;
      TextView tvPlayPinCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayPinCode == null) {
        break missingId;
      }

      id = R.id.tv_pls_select_wifi;
      TextView tvPlsSelectWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvPlsSelectWifi == null) {
        break missingId;
      }

      id = R.id.tv_select_ble_title;
      TextView tvSelectBleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectBleTitle == null) {
        break missingId;
      }

      id = R.id.tv_selected_wifi;
      TextView tvSelectedWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedWifi == null) {
        break missingId;
      }

      id = R.id.tv_step_1;
      // tv_step_1 and tv_step_1_reset are separate ids, and both must be present for bind to
      // succeed.
      TextView tvStep1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1 == null) {
        break missingId;
      }

      id = R.id.tv_step_1_reset;
      TextView tvStep1Reset = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1Reset == null) {
        break missingId;
      }

      id = R.id.tv_step_2;
      TextView tvStep2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2 == null) {
        break missingId;
      }

      id = R.id.tv_step_3;
      TextView tvStep3 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep3 == null) {
        break missingId;
      }

      id = R.id.tv_step_4;
      TextView tvStep4 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep4 == null) {
        break missingId;
      }

      id = R.id.tv_wps_timeout_desc_content;
      TextView tvWpsTimeoutDescContent = ViewBindings.findChildViewById(rootView, id);
      if (tvWpsTimeoutDescContent == null) {
        break missingId;
      }

      id = R.id.tv_wps_timeout_desc_title;
      TextView tvWpsTimeoutDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWpsTimeoutDescTitle == null) {
        break missingId;
      }

      id = R.id.tv_wps_top_tips;
      TextView tvWpsTopTips = ViewBindings.findChildViewById(rootView, id);
      if (tvWpsTopTips == null) {
        break missingId;
      }

      id = R.id.tv_wps_top_title;
      TextView tvWpsTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWpsTopTitle == null) {
        break missingId;
      }

      id = R.id.view_split_config;
      // The declared type is plain View, so no cast can fail here. Only an absent id stops this
      // last lookup.
      View viewSplitConfig = ViewBindings.findChildViewById(rootView, id);
      if (viewSplitConfig == null) {
        break missingId;
      }

      // The root cast comes after all 59 lookups. A layout whose root is not a LinearLayout
      // resolves every id and then fails here with ClassCastException.
      return new FragmentAddDeviceBleBinding((LinearLayout) rootView, btnApConfigSearching, btnQrConfigSearching, btnReconnect, btnSelectWifiConfirm, clConnectBleFail, clCurrentWifiInfo, clFailureBottomSearching, clSearchDevice, clWpsLayout, clWpsTipsIv, commonTopBar, configLayout, customPinCodeView, enterDeviceId, etConfigQrWifiPwd, ibtRefreshWifi, ibtSwitchWifi, ivConfigPwdVisibility, ivPwdClean, ivRepeaterIcon, ivStep1, ivStep2, ivStep3, ivSwicthWifi, ivWpsTimeout, ivWpsTips, llApAndWifiList, llNonsupport5gWifiInfo, llQrWifiInfo, llResetDevice, llSelectBleTitle, llSelectWifi, llWpsBottom, nswWifiAndBle, rvApAndWifi, svPinCodeLayout, tvConfigQrWifiName, tvDeviceNotSupport5gWifi, tvErrorInfo, tvFailReason, tvInstructionTips, tvNoAp, tvNonsupport5gWifiInfo, tvNotSearchDeviceTips, tvNotSearchDeviceTips1, tvPlayPinCode, tvPlsSelectWifi, tvSelectBleTitle, tvSelectedWifi, tvStep1, tvStep1Reset, tvStep2, tvStep3, tvStep4, tvWpsTimeoutDescContent, tvWpsTimeoutDescTitle, tvWpsTopTips, tvWpsTopTitle, viewSplitConfig);
    }
    // id still holds the value from the lookup that broke out. getResourceName expands it to the
    // full package:type/entry name, for example one ending in id/tv_wps_top_title, which the
    // message shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
