/*
 * Gives the Wi-Fi picker dialog typed access to its close and refresh buttons, its three network
 * lists and the sections and labels around them. Both inflate methods end in bind, which looks up
 * nine required children in a fixed order. It stops at the first missing one with an exception
 * naming its ID, then hands the found views to the private constructor.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds dialog_add_device_select_wifi, the Wi-Fi picker: the repeater's networks, the
 * networks the camera can join and those it cannot.
 */
public final class DialogAddDeviceSelectWifiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivRefresh;

  /**
   * A container rather than a list. The repeater list rvRepeaterNet is bound on its own, so
   * showing or hiding the section and filling the list are separate steps.
   */
  @NonNull
  public final LinearLayout llMyRepeater;

  @NonNull
  public final LinearLayout llNotAvailableWifi;

  /**
   * Each of the three lists is a RecyclerView found by ID only. bind attaches no adapter or layout
   * manager, so callers must set them before the lists show anything.
   */
  @NonNull
  public final RecyclerView rvAvailableWifi;

  @NonNull
  public final RecyclerView rvNotAvailableWifi;

  @NonNull
  public final RecyclerView rvRepeaterNet;

  @NonNull
  public final TextView tvAvailableWifiTitle;

  /**
   * A label, separate from the lists; whether it shows is up to the caller.
   */
  @NonNull
  public final TextView tvNoNearbyWifi;

  private DialogAddDeviceSelectWifiBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull ImageView ivRefresh, @NonNull LinearLayout llMyRepeater, @NonNull LinearLayout llNotAvailableWifi, @NonNull RecyclerView rvAvailableWifi, @NonNull RecyclerView rvNotAvailableWifi, @NonNull RecyclerView rvRepeaterNet, @NonNull TextView tvAvailableWifiTitle, @NonNull TextView tvNoNearbyWifi) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivRefresh = ivRefresh;
    this.llMyRepeater = llMyRepeater;
    this.llNotAvailableWifi = llNotAvailableWifi;
    this.rvAvailableWifi = rvAvailableWifi;
    this.rvNotAvailableWifi = rvNotAvailableWifi;
    this.rvRepeaterNet = rvRepeaterNet;
    this.tvAvailableWifiTitle = tvAvailableWifiTitle;
    this.tvNoNearbyWifi = tvNoNearbyWifi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddDeviceSelectWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddDeviceSelectWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the dialog's own root, not the parent. When attachToParent is
    // true, parent must be non-null because it is added to directly.
    View root = inflater.inflate(R.layout.dialog_add_device_select_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddDeviceSelectWifiBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      // The order of lookups decides which ID is reported: if both ll_my_repeater and
      // rv_repeater_net were missing, only ll_my_repeater would be named, since the block breaks
      // at the first null.
      id = R.id.ll_my_repeater;
      LinearLayout llMyRepeater = ViewBindings.findChildViewById(rootView, id);
      if (llMyRepeater == null) {
        break missingId;
      }

      id = R.id.ll_not_available_wifi;
      LinearLayout llNotAvailableWifi = ViewBindings.findChildViewById(rootView, id);
      if (llNotAvailableWifi == null) {
        break missingId;
      }

      id = R.id.rv_available_wifi;
      RecyclerView rvAvailableWifi = ViewBindings.findChildViewById(rootView, id);
      if (rvAvailableWifi == null) {
        break missingId;
      }

      id = R.id.rv_not_available_wifi;
      RecyclerView rvNotAvailableWifi = ViewBindings.findChildViewById(rootView, id);
      if (rvNotAvailableWifi == null) {
        break missingId;
      }

      id = R.id.rv_repeater_net;
      RecyclerView rvRepeaterNet = ViewBindings.findChildViewById(rootView, id);
      if (rvRepeaterNet == null) {
        break missingId;
      }

      id = R.id.tv_available_wifi_title;
      TextView tvAvailableWifiTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableWifiTitle == null) {
        break missingId;
      }

      id = R.id.tv_no_nearby_wifi;
      TextView tvNoNearbyWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvNoNearbyWifi == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view. The root must also be a LinearLayout for
      // this cast.
      return new DialogAddDeviceSelectWifiBinding((LinearLayout) rootView, ivClose, ivRefresh, llMyRepeater, llNotAvailableWifi, rvAvailableWifi, rvNotAvailableWifi, rvRepeaterNet, tvAvailableWifiTitle, tvNoNearbyWifi);
    }
    // id still holds the ID whose lookup failed. getResourceName gives its package:type/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
