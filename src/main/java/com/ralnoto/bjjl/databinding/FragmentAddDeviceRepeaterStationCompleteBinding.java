/*
 * Exposes this layout's one required widget, a RecyclerView, alongside its LinearLayout root. bind
 * finds rv_dev_suit_list, and the binding is built only if it exists; otherwise bind throws
 * NullPointerException naming that ID.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds fragment_add_device_repeater_station_complete: the list of the station's cameras, with
 * view-devices and back-home buttons.
 */
public final class FragmentAddDeviceRepeaterStationCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the view is bound here; bind does nothing beyond finding it.
   */
  @NonNull
  public final RecyclerView rvDevSuitList;

  private FragmentAddDeviceRepeaterStationCompleteBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvDevSuitList) {
    this.rootView = rootView;
    this.rvDevSuitList = rvDevSuitList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind gets the layout's root; a true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_add_device_repeater_station_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationCompleteBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // The single lookup, so any missing-view error from bind names rv_dev_suit_list.
      id = R.id.rv_dev_suit_list;
      RecyclerView rvDevSuitList = ViewBindings.findChildViewById(rootView, id);
      if (rvDevSuitList == null) {
        break missingId;
      }

      // Root cast needs a LinearLayout top element; otherwise ClassCastException follows.
      return new FragmentAddDeviceRepeaterStationCompleteBinding((LinearLayout) rootView, rvDevSuitList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
