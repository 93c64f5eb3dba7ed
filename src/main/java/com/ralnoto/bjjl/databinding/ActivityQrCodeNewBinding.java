/*
 * Inflates activity_qr_code_new, whose root is a ConstraintLayout, and fills forty-eight public
 * final fields, one of them a nested LayoutCommonTopBarBinding. Both inflate overloads end in
 * bind. bind looks up forty-seven IDs one by one, builds the binding only once all succeed, and
 * otherwise reports the first missing ID by name. clRootLayout is not looked up: bind passes the
 * root itself for it, so clRootLayout and getRoot refer to the same view.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.widgets.CustomScrollView;

/**
 * Binds activity_qr_code_new, the scan screen: the camera preview with its scan bar, the
 * home page's fold panel of nearby devices and add ways, the cloud and 4G panel, the
 * instruction scanner's buttons, manual code entry and the Wi-Fi tips.
 */
public final class ActivityQrCodeNewBinding implements ViewBinding {
  /**
   * The root view; clRootLayout holds this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cl4gSelection;

  @NonNull
  public final ConstraintLayout clFold;

  @NonNull
  public final ConstraintLayout clHomepage;

  @NonNull
  public final ConstraintLayout clHomepageNew;

  @NonNull
  public final ConstraintLayout clInstruction;

  @NonNull
  public final ConstraintLayout clLocalNetworkSelection;

  /**
   * Set from the root argument, not from a lookup, so it can never be reported missing. It is
   * identical to getRoot(), and a change made through one shows through the other.
   */
  @NonNull
  public final ConstraintLayout clRootLayout;

  @NonNull
  public final ConstraintLayout clScannerNew;

  @NonNull
  public final ConstraintLayout clWifiConnectTips;

  @NonNull
  public final ConstraintLayout clWifiSelection;

  @NonNull
  public final ConstraintLayout clWiredSelection;

  /**
   * A nested binding rather than a view. It is built by LayoutCommonTopBarBinding.bind from the
   * view with ID common_top_bar, and the top bar's views are reached through its fields.
   */
  @NonNull
  public final LayoutCommonTopBarBinding commonTopBar;

  @NonNull
  public final EditText etSeriesNumber;

  @NonNull
  public final FrameLayout flRemoteViewContainer;

  /**
   * A GridView whose items come from whatever adapter the caller sets; the binding only holds the
   * reference.
   */
  @NonNull
  public final GridView gvDiscoveredDevices;

  @NonNull
  public final ImageView ivFlashlight;

  /**
   * ivFlashlight and ivFlashlight2, like ivPhotoAlbum and ivPhotoAlbum2, are separate views with
   * separate IDs (iv_flashlight and iv_flashlight_2). Each one must exist for bind to succeed.
   */
  @NonNull
  public final ImageView ivFlashlight2;

  @NonNull
  public final ImageView ivInputIdAddDevice2;

  @NonNull
  public final ImageView ivInstructionLight;

  @NonNull
  public final ImageView ivInstructionPicture;

  @NonNull
  public final ImageView ivLight;

  @NonNull
  public final ImageView ivPhotoAlbum;

  @NonNull
  public final ImageView ivPhotoAlbum2;

  @NonNull
  public final ImageView ivPicture;

  @NonNull
  public final ImageView ivSeriesNumber;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llManualEnterCodeLayout;

  @NonNull
  public final LinearLayout llQrCodeCommonTopBar;

  @NonNull
  public final LinearLayout llUcloud;

  @NonNull
  public final LinearLayout llWifiConnect;

  @NonNull
  public final RelativeLayout rlScanHome;

  /**
   * Declared with the app's own CustomScrollView class, so the view under sv_add_ways must be that
   * class or a subclass.
   */
  @NonNull
  public final CustomScrollView svAddWays;

  /**
   * A TextSwitcher shows one of its child views at a time. Text is changed through the switcher's
   * setText, which animates, or setCurrentText, which does not, rather than on a child directly.
   */
  @NonNull
  public final TextSwitcher tsDiscoveryTips;

  @NonNull
  public final TextView tvAddDevice;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvErCodeContent;

  @NonNull
  public final TextView tvFlashlight;

  @NonNull
  public final TextView tvInputDid;

  @NonNull
  public final TextView tvInputIdAddDevice;

  @NonNull
  public final TextView tvManualInput;

  @NonNull
  public final TextView tvMoreAddWays;

  @NonNull
  public final TextView tvMoreDevices;

  @NonNull
  public final TextView tvNoUcloudCardTips;

  @NonNull
  public final TextView tvPhotoAlbum;

  @NonNull
  public final TextView tvStartSearchDevice;

  @NonNull
  public final TextView tvWifiConnectClose;

  /**
   * viewScanner and viewScannerNew are typed as plain View, so bind accepts any view class under
   * their IDs.
   */
  @NonNull
  public final View viewScanner;

  @NonNull
  public final View viewScannerNew;

  /**
   * Forty-nine positional parameters, many sharing a type: twelve ConstraintLayouts with the root,
   * ten ImageViews and thirteen TextViews. The argument list in bind must match this order
   * exactly, because a swap compiles and silently puts views in the wrong fields.
   */
  private ActivityQrCodeNewBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout cl4gSelection, @NonNull ConstraintLayout clFold, @NonNull ConstraintLayout clHomepage, @NonNull ConstraintLayout clHomepageNew, @NonNull ConstraintLayout clInstruction, @NonNull ConstraintLayout clLocalNetworkSelection, @NonNull ConstraintLayout clRootLayout, @NonNull ConstraintLayout clScannerNew, @NonNull ConstraintLayout clWifiConnectTips, @NonNull ConstraintLayout clWifiSelection, @NonNull ConstraintLayout clWiredSelection, @NonNull LayoutCommonTopBarBinding commonTopBar, @NonNull EditText etSeriesNumber, @NonNull FrameLayout flRemoteViewContainer, @NonNull GridView gvDiscoveredDevices, @NonNull ImageView ivFlashlight, @NonNull ImageView ivFlashlight2, @NonNull ImageView ivInputIdAddDevice2, @NonNull ImageView ivInstructionLight, @NonNull ImageView ivInstructionPicture, @NonNull ImageView ivLight, @NonNull ImageView ivPhotoAlbum, @NonNull ImageView ivPhotoAlbum2, @NonNull ImageView ivPicture, @NonNull ImageView ivSeriesNumber, @NonNull LinearLayout llBottom, @NonNull LinearLayout llManualEnterCodeLayout, @NonNull LinearLayout llQrCodeCommonTopBar, @NonNull LinearLayout llUcloud, @NonNull LinearLayout llWifiConnect, @NonNull RelativeLayout rlScanHome, @NonNull CustomScrollView svAddWays, @NonNull TextSwitcher tsDiscoveryTips, @NonNull TextView tvAddDevice, @NonNull TextView tvConfirm, @NonNull TextView tvErCodeContent, @NonNull TextView tvFlashlight, @NonNull TextView tvInputDid, @NonNull TextView tvInputIdAddDevice, @NonNull TextView tvManualInput, @NonNull TextView tvMoreAddWays, @NonNull TextView tvMoreDevices, @NonNull TextView tvNoUcloudCardTips, @NonNull TextView tvPhotoAlbum, @NonNull TextView tvStartSearchDevice, @NonNull TextView tvWifiConnectClose, @NonNull View viewScanner, @NonNull View viewScannerNew) {
    this.rootView = rootView;
    this.cl4gSelection = cl4gSelection;
    this.clFold = clFold;
    this.clHomepage = clHomepage;
    this.clHomepageNew = clHomepageNew;
    this.clInstruction = clInstruction;
    this.clLocalNetworkSelection = clLocalNetworkSelection;
    this.clRootLayout = clRootLayout;
    this.clScannerNew = clScannerNew;
    this.clWifiConnectTips = clWifiConnectTips;
    this.clWifiSelection = clWifiSelection;
    this.clWiredSelection = clWiredSelection;
    this.commonTopBar = commonTopBar;
    this.etSeriesNumber = etSeriesNumber;
    this.flRemoteViewContainer = flRemoteViewContainer;
    this.gvDiscoveredDevices = gvDiscoveredDevices;
    this.ivFlashlight = ivFlashlight;
    this.ivFlashlight2 = ivFlashlight2;
    this.ivInputIdAddDevice2 = ivInputIdAddDevice2;
    this.ivInstructionLight = ivInstructionLight;
    this.ivInstructionPicture = ivInstructionPicture;
    this.ivLight = ivLight;
    this.ivPhotoAlbum = ivPhotoAlbum;
    this.ivPhotoAlbum2 = ivPhotoAlbum2;
    this.ivPicture = ivPicture;
    this.ivSeriesNumber = ivSeriesNumber;
    this.llBottom = llBottom;
    this.llManualEnterCodeLayout = llManualEnterCodeLayout;
    this.llQrCodeCommonTopBar = llQrCodeCommonTopBar;
    this.llUcloud = llUcloud;
    this.llWifiConnect = llWifiConnect;
    this.rlScanHome = rlScanHome;
    this.svAddWays = svAddWays;
    this.tsDiscoveryTips = tsDiscoveryTips;
    this.tvAddDevice = tvAddDevice;
    this.tvConfirm = tvConfirm;
    this.tvErCodeContent = tvErCodeContent;
    this.tvFlashlight = tvFlashlight;
    this.tvInputDid = tvInputDid;
    this.tvInputIdAddDevice = tvInputIdAddDevice;
    this.tvManualInput = tvManualInput;
    this.tvMoreAddWays = tvMoreAddWays;
    this.tvMoreDevices = tvMoreDevices;
    this.tvNoUcloudCardTips = tvNoUcloudCardTips;
    this.tvPhotoAlbum = tvPhotoAlbum;
    this.tvStartSearchDevice = tvStartSearchDevice;
    this.tvWifiConnectClose = tvWifiConnectClose;
    this.viewScanner = viewScanner;
    this.viewScannerNew = viewScannerNew;
  }

  /**
   * Returns the same object as clRootLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The returned root is unattached and has no parent layout params. The caller attaches it, for
   * example with setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityQrCodeNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, since addView is called on
   * it directly.
   */
  @NonNull
  public static ActivityQrCodeNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root rather than parent. Parent
    // only supplies layout params, and the explicit addView does the attaching.
    View root = inflater.inflate(R.layout.activity_qr_code_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrCodeNewBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // Lookups run in field order from cl_4g_selection to view_scanner_new. With several IDs
      // missing, the one earliest in this order is the one named.
      id = R.id.cl_4g_selection;
      ConstraintLayout cl4gSelection = ViewBindings.findChildViewById(rootView, id);
      if (cl4gSelection == null) {
        break missingId;
      }

      id = R.id.cl_fold;
      ConstraintLayout clFold = ViewBindings.findChildViewById(rootView, id);
      if (clFold == null) {
        break missingId;
      }

      id = R.id.cl_homepage;
      ConstraintLayout clHomepage = ViewBindings.findChildViewById(rootView, id);
      if (clHomepage == null) {
        break missingId;
      }

      id = R.id.cl_homepage_new;
      ConstraintLayout clHomepageNew = ViewBindings.findChildViewById(rootView, id);
      if (clHomepageNew == null) {
        break missingId;
      }

      id = R.id.cl_instruction;
      ConstraintLayout clInstruction = ViewBindings.findChildViewById(rootView, id);
      if (clInstruction == null) {
        break missingId;
      }

      id = R.id.cl_local_network_selection;
      ConstraintLayout clLocalNetworkSelection = ViewBindings.findChildViewById(rootView, id);
      if (clLocalNetworkSelection == null) {
        break missingId;
      }

      // No lookup for cl_root_layout comes between cl_local_network_selection and cl_scanner_new;
      // that field is filled from the root instead.
      id = R.id.cl_scanner_new;
      ConstraintLayout clScannerNew = ViewBindings.findChildViewById(rootView, id);
      if (clScannerNew == null) {
        break missingId;
      }

      id = R.id.cl_wifi_connect_tips;
      ConstraintLayout clWifiConnectTips = ViewBindings.findChildViewById(rootView, id);
      if (clWifiConnectTips == null) {
        break missingId;
      }

      id = R.id.cl_wifi_selection;
      ConstraintLayout clWifiSelection = ViewBindings.findChildViewById(rootView, id);
      if (clWifiSelection == null) {
        break missingId;
      }

      id = R.id.cl_wired_selection;
      ConstraintLayout clWiredSelection = ViewBindings.findChildViewById(rootView, id);
      if (clWiredSelection == null) {
        break missingId;
      }

      id = R.id.common_top_bar;
      // The included layout is fetched as a plain View first, so a missing include is reported by
      // its ID here like any other missing view.
      View commonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBarView == null) {
        break missingId;
      }
      // The found view is handed to LayoutCommonTopBarBinding.bind. Nothing here catches, so
      // anything that call throws propagates out of this bind unchanged and no outer binding is
      // built.
      LayoutCommonTopBarBinding commonTopBar = LayoutCommonTopBarBinding.bind(commonTopBarView);

      id = R.id.et_series_number;
      EditText etSeriesNumber = ViewBindings.findChildViewById(rootView, id);
      if (etSeriesNumber == null) {
        break missingId;
      }

      id = R.id.fl_remote_view_container;
      FrameLayout flRemoteViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (flRemoteViewContainer == null) {
        break missingId;
      }

      id = R.id.gv_discovered_devices;
      // Cast to GridView on assignment; a different class under gv_discovered_devices throws
      // ClassCastException rather than the missing-view error.
      GridView gvDiscoveredDevices = ViewBindings.findChildViewById(rootView, id);
      if (gvDiscoveredDevices == null) {
        break missingId;
      }

      id = R.id.iv_flashlight;
      ImageView ivFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (ivFlashlight == null) {
        break missingId;
      }

      id = R.id.iv_flashlight_2;
      ImageView ivFlashlight2 = ViewBindings.findChildViewById(rootView, id);
      if (ivFlashlight2 == null) {
        break missingId;
      }

      id = R.id.iv_input_id_add_device_2;
      ImageView ivInputIdAddDevice2 = ViewBindings.findChildViewById(rootView, id);
      if (ivInputIdAddDevice2 == null) {
        break missingId;
      }

      id = R.id.iv_instruction_light;
      ImageView ivInstructionLight = ViewBindings.findChildViewById(rootView, id);
      if (ivInstructionLight == null) {
        break missingId;
      }

      id = R.id.iv_instruction_picture;
      ImageView ivInstructionPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivInstructionPicture == null) {
        break missingId;
      }

      id = R.id.iv_light;
      ImageView ivLight = ViewBindings.findChildViewById(rootView, id);
      if (ivLight == null) {
        break missingId;
      }

      id = R.id.iv_photo_album;
      ImageView ivPhotoAlbum = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoAlbum == null) {
        break missingId;
      }

      id = R.id.iv_photo_album_2;
      ImageView ivPhotoAlbum2 = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoAlbum2 == null) {
        break missingId;
      }

      id = R.id.iv_picture;
      ImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      id = R.id.iv_series_number;
      ImageView ivSeriesNumber = ViewBindings.findChildViewById(rootView, id);
      if (ivSeriesNumber == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_manual_enter_code_layout;
      LinearLayout llManualEnterCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (llManualEnterCodeLayout == null) {
        break missingId;
      }

      id = R.id.ll_qr_code_common_top_bar;
      LinearLayout llQrCodeCommonTopBar = ViewBindings.findChildViewById(rootView, id);
      if (llQrCodeCommonTopBar == null) {
        break missingId;
      }

      id = R.id.ll_ucloud;
      LinearLayout llUcloud = ViewBindings.findChildViewById(rootView, id);
      if (llUcloud == null) {
        break missingId;
      }

      id = R.id.ll_wifi_connect;
      LinearLayout llWifiConnect = ViewBindings.findChildViewById(rootView, id);
      if (llWifiConnect == null) {
        break missingId;
      }

      id = R.id.rl_scan_home;
      RelativeLayout rlScanHome = ViewBindings.findChildViewById(rootView, id);
      if (rlScanHome == null) {
        break missingId;
      }

      id = R.id.sv_add_ways;
      // The cast to CustomScrollView happens on assignment, so a plain ScrollView under this ID
      // would throw ClassCastException here.
      CustomScrollView svAddWays = ViewBindings.findChildViewById(rootView, id);
      if (svAddWays == null) {
        break missingId;
      }

      id = R.id.ts_discovery_tips;
      // Cast to TextSwitcher on assignment; a plain TextView under ts_discovery_tips would fail
      // here with ClassCastException.
      TextSwitcher tsDiscoveryTips = ViewBindings.findChildViewById(rootView, id);
      if (tsDiscoveryTips == null) {
        break missingId;
      }

      id = R.id.tv_add_device;
      TextView tvAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvAddDevice == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_er_code_content;
      TextView tvErCodeContent = ViewBindings.findChildViewById(rootView, id);
      if (tvErCodeContent == null) {
        break missingId;
      }

      id = R.id.tv_flashlight;
      TextView tvFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (tvFlashlight == null) {
        break missingId;
      }

      id = R.id.tv_input_did;
      TextView tvInputDid = ViewBindings.findChildViewById(rootView, id);
      if (tvInputDid == null) {
        break missingId;
      }

      id = R.id.tv_input_id_add_device;
      TextView tvInputIdAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvInputIdAddDevice == null) {
        break missingId;
      }

      id = R.id.tv_manual_input;
      TextView tvManualInput = ViewBindings.findChildViewById(rootView, id);
      if (tvManualInput == null) {
        break missingId;
      }

      id = R.id.tv_more_add_ways;
      TextView tvMoreAddWays = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreAddWays == null) {
        break missingId;
      }

      id = R.id.tv_more_devices;
      TextView tvMoreDevices = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreDevices == null) {
        break missingId;
      }

      id = R.id.tv_no_ucloud_card_tips;
      TextView tvNoUcloudCardTips = ViewBindings.findChildViewById(rootView, id);
      if (tvNoUcloudCardTips == null) {
        break missingId;
      }

      id = R.id.tv_photo_album;
      TextView tvPhotoAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoAlbum == null) {
        break missingId;
      }

      id = R.id.tv_start_search_device;
      TextView tvStartSearchDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvStartSearchDevice == null) {
        break missingId;
      }

      id = R.id.tv_wifi_connect_close;
      TextView tvWifiConnectClose = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiConnectClose == null) {
        break missingId;
      }

      id = R.id.view_scanner;
      // A plain View lookup succeeds for any view class, so only absence can fail it.
      View viewScanner = ViewBindings.findChildViewById(rootView, id);
      if (viewScanner == null) {
        break missingId;
      }

      id = R.id.view_scanner_new;
      View viewScannerNew = ViewBindings.findChildViewById(rootView, id);
      if (viewScannerNew == null) {
        break missingId;
      }

      // clRootLayout receives the same cast root as the first argument, which is why getRoot and
      // clRootLayout are identical. The cast throws ClassCastException if the root is not a
      // ConstraintLayout, even when every child was found.
      return new ActivityQrCodeNewBinding((ConstraintLayout) rootView, cl4gSelection, clFold, clHomepage, clHomepageNew, clInstruction, clLocalNetworkSelection, (ConstraintLayout) rootView, clScannerNew, clWifiConnectTips, clWifiSelection, clWiredSelection, commonTopBar, etSeriesNumber, flRemoteViewContainer, gvDiscoveredDevices, ivFlashlight, ivFlashlight2, ivInputIdAddDevice2, ivInstructionLight, ivInstructionPicture, ivLight, ivPhotoAlbum, ivPhotoAlbum2, ivPicture, ivSeriesNumber, llBottom, llManualEnterCodeLayout, llQrCodeCommonTopBar, llUcloud, llWifiConnect, rlScanHome, svAddWays, tsDiscoveryTips, tvAddDevice, tvConfirm, tvErCodeContent, tvFlashlight, tvInputDid, tvInputIdAddDevice, tvManualInput, tvMoreAddWays, tvMoreDevices, tvNoUcloudCardTips, tvPhotoAlbum, tvStartSearchDevice, tvWifiConnectClose, viewScanner, viewScannerNew);
    }
    // Reached only by a break from the block above, with id holding the failing ID. It is turned
    // into its package:type/entry name; with cl_fold absent, for example, the name ends in
    // id/cl_fold.
    String missingId = rootView.getResources().getResourceName(id);
    // Any view tree lacking one of the forty-seven looked-up IDs fails here at bind time instead
    // of leaving a null field for later use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
