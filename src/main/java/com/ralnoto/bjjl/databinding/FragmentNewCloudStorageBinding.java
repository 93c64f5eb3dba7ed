/*
 * Collects the 34 required child views of the fragment_new_cloud_storage layout into final fields
 * of one object under a FrameLayout root, including views of the custom
 * NewCloudStoreFeedbackButton, PAGImageView and LollipopFixedWebView types. Either inflate
 * overload feeds the root into bind, which walks the IDs in field order. bind either builds the
 * object with all 34 views or throws NullPointerException naming the first one absent. Nothing
 * here sets visibility or content; the fields only give other code direct, typed access to the
 * views.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.ui.NewCloudStoreFeedbackButton;
import com.ralnoto.bjjl.widgets.LollipopFixedWebView;

import org.libpag.PAGImageView;

/**
 * Binds fragment_new_cloud_storage: the new cloud storage page with the current device's plan, its
 * recordings and services, the purchase web page and the error page.
 */
public final class FragmentNewCloudStorageBinding implements ViewBinding {
  /**
   * The FrameLayout returned by getRoot. bind casts to it only after all 34 lookups, so a root of
   * another ViewGroup class that holds every ID fails with ClassCastException at the very end.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The three ConstraintLayouts are checked first. A root that is not a ViewGroup at all is
   * therefore reported as missing cl_new_ucloud_error, since findChildViewById returns null for
   * such a root.
   */
  @NonNull
  public final ConstraintLayout clNewUcloudError;

  @NonNull
  public final ConstraintLayout clRecThumbnailLayout;

  @NonNull
  public final ConstraintLayout clWithoutRecLayout;

  /**
   * Its declared class is a custom view. If the view carrying feedback_button in the XML is of a
   * different class, bind fails with ClassCastException at the assignment rather than with the
   * missing-view message.
   */
  @NonNull
  public final NewCloudStoreFeedbackButton feedbackButton;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivShowPlanInfo;

  @NonNull
  public final ImageView ivSmartServiceArrow;

  @NonNull
  public final ImageView ivSwitchDevice;

  /**
   * Twelve LinearLayouts follow, and each is required. A view that the XML leaves invisible or
   * gone still binds, since lookup by ID ignores visibility.
   */
  @NonNull
  public final LinearLayout llAiCloudServiceAlreadySubscribedLayout;

  @NonNull
  public final LinearLayout llAiCloudServiceNotSubscribedLayout;

  @NonNull
  public final LinearLayout llAiServiceApproachingExpiration;

  @NonNull
  public final LinearLayout llBoundLayout;

  @NonNull
  public final LinearLayout llControlPlanInfo;

  @NonNull
  public final LinearLayout llExpirationTipsLayoutTop;

  @NonNull
  public final LinearLayout llPlanInfoLayout;

  @NonNull
  public final LinearLayout llRecordingStopTipsLayout;

  @NonNull
  public final LinearLayout llServiceStopTipsLayoutTop;

  @NonNull
  public final LinearLayout llSmartServiceLayout;

  @NonNull
  public final LinearLayout llTitleBar;

  @NonNull
  public final LinearLayout llWebviewLayout;

  /**
   * Bound as a plain ProgressBar; no range or value is set here.
   */
  @NonNull
  public final ProgressBar pbH5Pay;

  /**
   * Declared with the libpag view type, so the view carrying piv_slip in the XML must be that
   * class or a subclass for the assignment in bind to pass.
   */
  @NonNull
  public final PAGImageView pivSlip;

  /**
   * Only the RecyclerView itself is bound; its adapter and layout manager are left to the code
   * that uses it.
   */
  @NonNull
  public final RecyclerView rvRecThumbnail;

  /**
   * Views nested inside this ScrollView are still found by bind, because each lookup searches a
   * child's whole subtree, not only the root's direct children.
   */
  @NonNull
  public final ScrollView svCurrentDeviceLayout;

  @NonNull
  public final TextView tvAiServiceGoToCheck;

  @NonNull
  public final TextView tvCurrentDevice;

  @NonNull
  public final TextView tvGoSubscribeAiService;

  @NonNull
  public final TextView tvPlanExpirationDate;

  @NonNull
  public final TextView tvPlanName;

  @NonNull
  public final TextView tvRebind;

  @NonNull
  public final TextView tvRecCount;

  @NonNull
  public final TextView tvRenew;

  @NonNull
  public final TextView tvSmartServiceTitle;

  /**
   * Declared as the custom LollipopFixedWebView, so the same class rule as for feedbackButton
   * applies. It is the last view checked.
   */
  @NonNull
  public final LollipopFixedWebView wvNewCloudStorage;

  /**
   * Private and fed only by bind. The argument order must match the parameter order, and
   * neighbouring arguments of the same type, such as the twelve LinearLayouts, would still compile
   * if swapped. This list and the call in bind must therefore change together.
   */
  private FragmentNewCloudStorageBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clNewUcloudError, @NonNull ConstraintLayout clRecThumbnailLayout, @NonNull ConstraintLayout clWithoutRecLayout, @NonNull NewCloudStoreFeedbackButton feedbackButton, @NonNull ImageView ivSetting, @NonNull ImageView ivShowPlanInfo, @NonNull ImageView ivSmartServiceArrow, @NonNull ImageView ivSwitchDevice, @NonNull LinearLayout llAiCloudServiceAlreadySubscribedLayout, @NonNull LinearLayout llAiCloudServiceNotSubscribedLayout, @NonNull LinearLayout llAiServiceApproachingExpiration, @NonNull LinearLayout llBoundLayout, @NonNull LinearLayout llControlPlanInfo, @NonNull LinearLayout llExpirationTipsLayoutTop, @NonNull LinearLayout llPlanInfoLayout, @NonNull LinearLayout llRecordingStopTipsLayout, @NonNull LinearLayout llServiceStopTipsLayoutTop, @NonNull LinearLayout llSmartServiceLayout, @NonNull LinearLayout llTitleBar, @NonNull LinearLayout llWebviewLayout, @NonNull ProgressBar pbH5Pay, @NonNull PAGImageView pivSlip, @NonNull RecyclerView rvRecThumbnail, @NonNull ScrollView svCurrentDeviceLayout, @NonNull TextView tvAiServiceGoToCheck, @NonNull TextView tvCurrentDevice, @NonNull TextView tvGoSubscribeAiService, @NonNull TextView tvPlanExpirationDate, @NonNull TextView tvPlanName, @NonNull TextView tvRebind, @NonNull TextView tvRecCount, @NonNull TextView tvRenew, @NonNull TextView tvSmartServiceTitle, @NonNull LollipopFixedWebView wvNewCloudStorage) {
    this.rootView = rootView;
    this.clNewUcloudError = clNewUcloudError;
    this.clRecThumbnailLayout = clRecThumbnailLayout;
    this.clWithoutRecLayout = clWithoutRecLayout;
    this.feedbackButton = feedbackButton;
    this.ivSetting = ivSetting;
    this.ivShowPlanInfo = ivShowPlanInfo;
    this.ivSmartServiceArrow = ivSmartServiceArrow;
    this.ivSwitchDevice = ivSwitchDevice;
    this.llAiCloudServiceAlreadySubscribedLayout = llAiCloudServiceAlreadySubscribedLayout;
    this.llAiCloudServiceNotSubscribedLayout = llAiCloudServiceNotSubscribedLayout;
    this.llAiServiceApproachingExpiration = llAiServiceApproachingExpiration;
    this.llBoundLayout = llBoundLayout;
    this.llControlPlanInfo = llControlPlanInfo;
    this.llExpirationTipsLayoutTop = llExpirationTipsLayoutTop;
    this.llPlanInfoLayout = llPlanInfoLayout;
    this.llRecordingStopTipsLayout = llRecordingStopTipsLayout;
    this.llServiceStopTipsLayoutTop = llServiceStopTipsLayoutTop;
    this.llSmartServiceLayout = llSmartServiceLayout;
    this.llTitleBar = llTitleBar;
    this.llWebviewLayout = llWebviewLayout;
    this.pbH5Pay = pbH5Pay;
    this.pivSlip = pivSlip;
    this.rvRecThumbnail = rvRecThumbnail;
    this.svCurrentDeviceLayout = svCurrentDeviceLayout;
    this.tvAiServiceGoToCheck = tvAiServiceGoToCheck;
    this.tvCurrentDevice = tvCurrentDevice;
    this.tvGoSubscribeAiService = tvGoSubscribeAiService;
    this.tvPlanExpirationDate = tvPlanExpirationDate;
    this.tvPlanName = tvPlanName;
    this.tvRebind = tvRebind;
    this.tvRecCount = tvRecCount;
    this.tvRenew = tvRenew;
    this.tvSmartServiceTitle = tvSmartServiceTitle;
    this.wvNewCloudStorage = wvNewCloudStorage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewCloudStorageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so layout_ attributes on the root of fragment_new_cloud_storage get no
    // container to apply to, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewCloudStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed to the inflater and attaching is done by hand below. A true
    // attachToParent needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_new_cloud_storage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewCloudStorageBinding bind(@NonNull View rootView) {
    // Holds the ID of the view being looked up. Each step assigns it before the lookup, so after a
    // break out of the labelled block it names the view that came back null.
    int id;
    // Leaving this block by break skips the constructor and falls through to the throw below. The
    // only normal exit is the return at its end.
    missingId: {
      id = R.id.cl_new_ucloud_error;
      // findChildViewById searches the descendants of rootView, not rootView itself.
      ConstraintLayout clNewUcloudError = ViewBindings.findChildViewById(rootView, id);
      if (clNewUcloudError == null) {
        break missingId;
      }

      id = R.id.cl_rec_thumbnail_layout;
      ConstraintLayout clRecThumbnailLayout = ViewBindings.findChildViewById(rootView, id);
      if (clRecThumbnailLayout == null) {
        break missingId;
      }

      id = R.id.cl_without_rec_layout;
      ConstraintLayout clWithoutRecLayout = ViewBindings.findChildViewById(rootView, id);
      if (clWithoutRecLayout == null) {
        break missingId;
      }

      id = R.id.feedback_button;
      NewCloudStoreFeedbackButton feedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (feedbackButton == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.iv_show_plan_info;
      ImageView ivShowPlanInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivShowPlanInfo == null) {
        break missingId;
      }

      id = R.id.iv_smart_service_arrow;
      ImageView ivSmartServiceArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSmartServiceArrow == null) {
        break missingId;
      }

      id = R.id.iv_switch_device;
      ImageView ivSwitchDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchDevice == null) {
        break missingId;
      }

      // Checks run in field order. If both ll_ai_cloud_service_not_subscribed_layout and tv_renew
      // are absent, the message names the former and tv_renew is never looked up.
      id = R.id.ll_ai_cloud_service_already_subscribed_layout;
      LinearLayout llAiCloudServiceAlreadySubscribedLayout = ViewBindings.findChildViewById(rootView, id);
      if (llAiCloudServiceAlreadySubscribedLayout == null) {
        break missingId;
      }

      id = R.id.ll_ai_cloud_service_not_subscribed_layout;
      LinearLayout llAiCloudServiceNotSubscribedLayout = ViewBindings.findChildViewById(rootView, id);
      if (llAiCloudServiceNotSubscribedLayout == null) {
        break missingId;
      }

      id = R.id.ll_ai_service_approaching_expiration;
      LinearLayout llAiServiceApproachingExpiration = ViewBindings.findChildViewById(rootView, id);
      if (llAiServiceApproachingExpiration == null) {
        break missingId;
      }

      id = R.id.ll_bound_layout;
      LinearLayout llBoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (llBoundLayout == null) {
        break missingId;
      }

      id = R.id.ll_control_plan_info;
      LinearLayout llControlPlanInfo = ViewBindings.findChildViewById(rootView, id);
      if (llControlPlanInfo == null) {
        break missingId;
      }

      id = R.id.ll_expiration_tips_layout_top;
      LinearLayout llExpirationTipsLayoutTop = ViewBindings.findChildViewById(rootView, id);
      if (llExpirationTipsLayoutTop == null) {
        break missingId;
      }

      id = R.id.ll_plan_info_layout;
      LinearLayout llPlanInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (llPlanInfoLayout == null) {
        break missingId;
      }

      id = R.id.ll_recording_stop_tips_layout;
      LinearLayout llRecordingStopTipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (llRecordingStopTipsLayout == null) {
        break missingId;
      }

      id = R.id.ll_service_stop_tips_layout_top;
      LinearLayout llServiceStopTipsLayoutTop = ViewBindings.findChildViewById(rootView, id);
      if (llServiceStopTipsLayoutTop == null) {
        break missingId;
      }

      id = R.id.ll_smart_service_layout;
      LinearLayout llSmartServiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (llSmartServiceLayout == null) {
        break missingId;
      }

      id = R.id.ll_title_bar;
      LinearLayout llTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (llTitleBar == null) {
        break missingId;
      }

      id = R.id.ll_webview_layout;
      LinearLayout llWebviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (llWebviewLayout == null) {
        break missingId;
      }

      id = R.id.pb_h5_pay;
      ProgressBar pbH5Pay = ViewBindings.findChildViewById(rootView, id);
      if (pbH5Pay == null) {
        break missingId;
      }

      // A view found by ID but of another class is not treated as missing: the generic lookup
      // returns it, and the implicit cast to PAGImageView throws.
      id = R.id.piv_slip;
      PAGImageView pivSlip = ViewBindings.findChildViewById(rootView, id);
      if (pivSlip == null) {
        break missingId;
      }

      id = R.id.rv_rec_thumbnail;
      RecyclerView rvRecThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (rvRecThumbnail == null) {
        break missingId;
      }

      id = R.id.sv_current_device_layout;
      ScrollView svCurrentDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (svCurrentDeviceLayout == null) {
        break missingId;
      }

      id = R.id.tv_ai_service_go_to_check;
      TextView tvAiServiceGoToCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvAiServiceGoToCheck == null) {
        break missingId;
      }

      id = R.id.tv_current_device;
      TextView tvCurrentDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentDevice == null) {
        break missingId;
      }

      id = R.id.tv_go_subscribe_ai_service;
      TextView tvGoSubscribeAiService = ViewBindings.findChildViewById(rootView, id);
      if (tvGoSubscribeAiService == null) {
        break missingId;
      }

      id = R.id.tv_plan_expiration_date;
      TextView tvPlanExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanExpirationDate == null) {
        break missingId;
      }

      id = R.id.tv_plan_name;
      TextView tvPlanName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanName == null) {
        break missingId;
      }

      id = R.id.tv_rebind;
      TextView tvRebind = ViewBindings.findChildViewById(rootView, id);
      if (tvRebind == null) {
        break missingId;
      }

      id = R.id.tv_rec_count;
      TextView tvRecCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRecCount == null) {
        break missingId;
      }

      id = R.id.tv_renew;
      TextView tvRenew = ViewBindings.findChildViewById(rootView, id);
      if (tvRenew == null) {
        break missingId;
      }

      id = R.id.tv_smart_service_title;
      TextView tvSmartServiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSmartServiceTitle == null) {
        break missingId;
      }

      // Last lookup. With all 34 views found, the root is cast and the object built; any earlier
      // null has already left the block.
      id = R.id.wv_new_cloud_storage;
      LollipopFixedWebView wvNewCloudStorage = ViewBindings.findChildViewById(rootView, id);
      if (wvNewCloudStorage == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly, since the compiler checks
      // only their types.
      return new FragmentNewCloudStorageBinding((FrameLayout) rootView, clNewUcloudError, clRecThumbnailLayout, clWithoutRecLayout, feedbackButton, ivSetting, ivShowPlanInfo, ivSmartServiceArrow, ivSwitchDevice, llAiCloudServiceAlreadySubscribedLayout, llAiCloudServiceNotSubscribedLayout, llAiServiceApproachingExpiration, llBoundLayout, llControlPlanInfo, llExpirationTipsLayoutTop, llPlanInfoLayout, llRecordingStopTipsLayout, llServiceStopTipsLayoutTop, llSmartServiceLayout, llTitleBar, llWebviewLayout, pbH5Pay, pivSlip, rvRecThumbnail, svCurrentDeviceLayout, tvAiServiceGoToCheck, tvCurrentDevice, tvGoSubscribeAiService, tvPlanExpirationDate, tvPlanName, tvRebind, tvRecCount, tvRenew, tvSmartServiceTitle, wvNewCloudStorage);
    }
    // Reached only by a break. getResourceName turns the stored ID into package:type/entry text
    // ending with id/ and the entry name, such as id/cl_new_ucloud_error.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so bind never yields a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
