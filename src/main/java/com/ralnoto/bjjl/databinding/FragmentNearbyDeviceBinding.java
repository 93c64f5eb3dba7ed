/*
 * Turns an inflated fragment_nearby_device layout into one object with final fields for its five
 * required children, one of which is itself wrapped in a LayoutCommonTopBarBinding. The inflate
 * overloads create the tree and pass its root to bind. bind resolves each child by ID in field
 * order and stops at the first absent one with a NullPointerException naming it. Otherwise it
 * hands all five to the private constructor.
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

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralnoto.bjjl.R;

/**
 * Binds fragment_nearby_device, the list of devices found nearby under a count line, in a
 * pull-to-refresh frame.
 */
public final class FragmentNearbyDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding rather than a View, so the included bar's own children are reached
   * through this object.
   */
  @NonNull
  public final LayoutCommonTopBarBinding commonTopBar;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final RecyclerView recyclerEmptySupportRecyclerView;

  @NonNull
  public final SwipeToLoadLayout swipeToLoadLayoutNearbyDevice;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind, once every lookup has succeeded.
   */
  private FragmentNearbyDeviceBinding(@NonNull LinearLayout rootView, @NonNull LayoutCommonTopBarBinding commonTopBar, @NonNull ImageView ivRefresh, @NonNull RecyclerView recyclerEmptySupportRecyclerView, @NonNull SwipeToLoadLayout swipeToLoadLayoutNearbyDevice, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.commonTopBar = commonTopBar;
    this.ivRefresh = ivRefresh;
    this.recyclerEmptySupportRecyclerView = recyclerEmptySupportRecyclerView;
    this.swipeToLoadLayoutNearbyDevice = swipeToLoadLayoutNearbyDevice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNearbyDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNearbyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent lends its layout params to the root, while attaching is done separately.
    // attachToParent true requires a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_nearby_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNearbyDeviceBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.common_top_bar;
      // The included bar is first found as a plain View, whatever its class, and only then passed
      // to LayoutCommonTopBarBinding.bind. A missing bar is reported here as common_top_bar,
      // before that inner bind runs.
      View commonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBarView == null) {
        break missingId;
      }
      LayoutCommonTopBarBinding commonTopBar = LayoutCommonTopBarBinding.bind(commonTopBarView);

      id = R.id.iv_refresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.recycler_empty_support_recycler_view;
      // The declared type drives the cast on assignment, so a view with this ID but of another
      // class throws ClassCastException instead of the missing-view error.
      RecyclerView recyclerEmptySupportRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerEmptySupportRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_to_load_layout_nearby_device;
      SwipeToLoadLayout swipeToLoadLayoutNearbyDevice = ViewBindings.findChildViewById(rootView, id);
      if (swipeToLoadLayoutNearbyDevice == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout last, after all five lookups have passed, so a wrong root
      // class surfaces only at this point.
      return new FragmentNearbyDeviceBinding((LinearLayout) rootView, commonTopBar, ivRefresh, recyclerEmptySupportRecyclerView, swipeToLoadLayoutNearbyDevice, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
