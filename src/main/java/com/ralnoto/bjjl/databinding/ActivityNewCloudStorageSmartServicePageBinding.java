/*
 * Inflates activity_new_cloud_storage_smart_service_page, whose root is a ScrollView, and resolves
 * eleven required descendants into public final fields. Both inflate overloads finish in bind.
 * bind looks up each ID in turn and builds the binding only once all are found. Because the root
 * is a ScrollView and llMainLayout is a LinearLayout, getRoot and llMainLayout are always
 * different views.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds activity_new_cloud_storage_smart_service_page: the base services of the plan (alarm videos
 * with the ad-free unlock, the one-day fast replay), the AI cloud service, the time album and the
 * FAQ.
 */
public final class ActivityNewCloudStorageSmartServicePageBinding implements ViewBinding {
  /**
   * The ScrollView root. Scroll position and other ScrollView members are reached through getRoot
   * without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivBaseServiceShow;

  @NonNull
  public final LinearLayout llAiCloudService;

  @NonNull
  public final LinearLayout llBaseServiceShowOrHideLayout;

  @NonNull
  public final LinearLayout llGoCheckItOutAiService;

  @NonNull
  public final LinearLayout llGoCheckItOutTimeAlbum;

  /**
   * Found by ID like the other children, unlike the root, which bind receives as its argument.
   */
  @NonNull
  public final LinearLayout llMainLayout;

  @NonNull
  public final LinearLayout llTimeAlbum;

  @NonNull
  public final TextView tvFreeAd;

  @NonNull
  public final TextView tvGoUpgradeAiService;

  @NonNull
  public final TextView tvGoUpgradeTimeAlbum;

  @NonNull
  public final TextView tvUnlockFreeAd;

  /**
   * Takes six LinearLayouts and four TextViews by position, so reordering the arguments in bind's
   * call still compiles but puts views in the wrong fields.
   */
  private ActivityNewCloudStorageSmartServicePageBinding(@NonNull ScrollView rootView, @NonNull ImageView ivBaseServiceShow, @NonNull LinearLayout llAiCloudService, @NonNull LinearLayout llBaseServiceShowOrHideLayout, @NonNull LinearLayout llGoCheckItOutAiService, @NonNull LinearLayout llGoCheckItOutTimeAlbum, @NonNull LinearLayout llMainLayout, @NonNull LinearLayout llTimeAlbum, @NonNull TextView tvFreeAd, @NonNull TextView tvGoUpgradeAiService, @NonNull TextView tvGoUpgradeTimeAlbum, @NonNull TextView tvUnlockFreeAd) {
    this.rootView = rootView;
    this.ivBaseServiceShow = ivBaseServiceShow;
    this.llAiCloudService = llAiCloudService;
    this.llBaseServiceShowOrHideLayout = llBaseServiceShowOrHideLayout;
    this.llGoCheckItOutAiService = llGoCheckItOutAiService;
    this.llGoCheckItOutTimeAlbum = llGoCheckItOutTimeAlbum;
    this.llMainLayout = llMainLayout;
    this.llTimeAlbum = llTimeAlbum;
    this.tvFreeAd = tvFreeAd;
    this.tvGoUpgradeAiService = tvGoUpgradeAiService;
    this.tvGoUpgradeTimeAlbum = tvGoUpgradeTimeAlbum;
    this.tvUnlockFreeAd = tvUnlockFreeAd;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * The returned root is unattached and has no parent layout params until the caller adds it
   * somewhere.
   */
  @NonNull
  public static ActivityNewCloudStorageSmartServicePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static ActivityNewCloudStorageSmartServicePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching. Parent only supplies layout params, and the call
    // returns the layout's own root, which is what bind expects.
    View root = inflater.inflate(R.layout.activity_new_cloud_storage_smart_service_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewCloudStorageSmartServicePageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the field order. The first absent ID stops the rest, so a single call never
    // reports more than one missing view.
    missingId: {
      id = R.id.iv_base_service_show;
      // Each result is cast to the variable's type on assignment. A view with the right ID but the
      // wrong class throws ClassCastException rather than the missing-view error.
      ImageView ivBaseServiceShow = ViewBindings.findChildViewById(rootView, id);
      if (ivBaseServiceShow == null) {
        break missingId;
      }

      id = R.id.ll_ai_cloud_service;
      LinearLayout llAiCloudService = ViewBindings.findChildViewById(rootView, id);
      if (llAiCloudService == null) {
        break missingId;
      }

      id = R.id.ll_base_service_show_or_hide_layout;
      LinearLayout llBaseServiceShowOrHideLayout = ViewBindings.findChildViewById(rootView, id);
      if (llBaseServiceShowOrHideLayout == null) {
        break missingId;
      }

      id = R.id.ll_go_check_it_out_ai_service;
      LinearLayout llGoCheckItOutAiService = ViewBindings.findChildViewById(rootView, id);
      if (llGoCheckItOutAiService == null) {
        break missingId;
      }

      id = R.id.ll_go_check_it_out_time_album;
      LinearLayout llGoCheckItOutTimeAlbum = ViewBindings.findChildViewById(rootView, id);
      if (llGoCheckItOutTimeAlbum == null) {
        break missingId;
      }

      id = R.id.ll_main_layout;
      LinearLayout llMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (llMainLayout == null) {
        break missingId;
      }

      id = R.id.ll_time_album;
      LinearLayout llTimeAlbum = ViewBindings.findChildViewById(rootView, id);
      if (llTimeAlbum == null) {
        break missingId;
      }

      id = R.id.tv_free_ad;
      TextView tvFreeAd = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeAd == null) {
        break missingId;
      }

      id = R.id.tv_go_upgrade_ai_service;
      TextView tvGoUpgradeAiService = ViewBindings.findChildViewById(rootView, id);
      if (tvGoUpgradeAiService == null) {
        break missingId;
      }

      id = R.id.tv_go_upgrade_time_album;
      TextView tvGoUpgradeTimeAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvGoUpgradeTimeAlbum == null) {
        break missingId;
      }

      id = R.id.tv_unlock_free_ad;
      TextView tvUnlockFreeAd = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockFreeAd == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. Throws ClassCastException if the root
      // passed in is not a ScrollView.
      return new ActivityNewCloudStorageSmartServicePageBinding((ScrollView) rootView, ivBaseServiceShow, llAiCloudService, llBaseServiceShowOrHideLayout, llGoCheckItOutAiService, llGoCheckItOutTimeAlbum, llMainLayout, llTimeAlbum, tvFreeAd, tvGoUpgradeAiService, tvGoUpgradeTimeAlbum, tvUnlockFreeAd);
    }
    // Turns the integer ID into its resource name, for example one ending in id/tv_free_ad, so the
    // NullPointerException names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
