/*
 * Holds the FrameLayout root of one device list page and its two required children, the refresh
 * frame and the RecyclerViewEmptySupport list. Both inflate methods pass the inflated view to
 * bind, which can also be called directly on a view already holding this layout. bind looks each
 * child up by ID in turn and throws on the first one absent, naming it in the message, so every
 * field of a returned binding is set.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.widgets.RecyclerViewEmptySupport;

/**
 * Binds viewpage_item_device_list, one group page of the device list: the pull-to-refresh frame around the device rows.
 */
public final class ViewpageItemDeviceListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by the ID recycler_empty_support_recycler_view among the root's descendants.
   */
  @NonNull
  public final RecyclerViewEmptySupport recyclerEmptySupportRecyclerView;

  /**
   * Looked up as a descendant by its own ID, not taken as the root, so the root stays the
   * FrameLayout.
   */
  @NonNull
  public final SwipeToLoadLayout swipeToLoadLayoutDeviceList;

  private ViewpageItemDeviceListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerViewEmptySupport recyclerEmptySupportRecyclerView, @NonNull SwipeToLoadLayout swipeToLoadLayoutDeviceList) {
    this.rootView = rootView;
    this.recyclerEmptySupportRecyclerView = recyclerEmptySupportRecyclerView;
    this.swipeToLoadLayoutDeviceList = swipeToLoadLayoutDeviceList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewpageItemDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewpageItemDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, parent only supplies layout params. The view is added by hand when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.viewpage_item_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewpageItemDeviceListBinding bind(@NonNull View rootView) {
    int id;
    // The recycler view is searched first, so if neither child is present its ID is the one
    // reported.
    missingId: {
      id = R.id.recycler_empty_support_recycler_view;
      RecyclerViewEmptySupport recyclerEmptySupportRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerEmptySupportRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_to_load_layout_device_list;
      SwipeToLoadLayout swipeToLoadLayoutDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (swipeToLoadLayoutDeviceList == null) {
        break missingId;
      }

      // The root is cast only after both children are found. A root that is not a FrameLayout
      // fails here with ClassCastException.
      return new ViewpageItemDeviceListBinding((FrameLayout) rootView, recyclerEmptySupportRecyclerView, swipeToLoadLayoutDeviceList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
