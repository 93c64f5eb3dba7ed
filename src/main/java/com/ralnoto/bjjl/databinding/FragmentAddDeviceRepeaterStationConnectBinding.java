/*
 * Wraps this layout's tree in an object holding the nested step-bar binding, a RecyclerView and a
 * count text view. bind checks layout_step, rv_dev_suit_list and tv_suit_number in that order,
 * turning the step include into its own binding as soon as it is found. The first absent ID is
 * named in a NullPointerException, and no binding is built.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds fragment_add_device_repeater_station_connect: the step bar, the number and list of the
 * cameras under the station, and next.
 */
public final class FragmentAddDeviceRepeaterStationConnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding built from the include's subtree, not the include view itself.
   */
  @NonNull
  public final LayoutRepeaterStationStepBinding layoutStep;

  @NonNull
  public final RecyclerView rvDevSuitList;

  @NonNull
  public final TextView tvSuitNumber;

  private FragmentAddDeviceRepeaterStationConnectBinding(@NonNull LinearLayout rootView, @NonNull LayoutRepeaterStationStepBinding layoutStep, @NonNull RecyclerView rvDevSuitList, @NonNull TextView tvSuitNumber) {
    this.rootView = rootView;
    this.layoutStep = layoutStep;
    this.rvDevSuitList = rvDevSuitList;
    this.tvSuitNumber = tvSuitNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the layout's root, which bind needs; addView
    // attaches it when asked.
    View root = inflater.inflate(R.layout.fragment_add_device_repeater_station_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationConnectBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.layout_step;
      View layoutStepView = ViewBindings.findChildViewById(rootView, id);
      if (layoutStepView == null) {
        break missingId;
      }
      // Runs before the list and count lookups, so an exception from the nested bind ends this
      // bind first.
      LayoutRepeaterStationStepBinding layoutStep = LayoutRepeaterStationStepBinding.bind(layoutStepView);

      id = R.id.rv_dev_suit_list;
      RecyclerView rvDevSuitList = ViewBindings.findChildViewById(rootView, id);
      if (rvDevSuitList == null) {
        break missingId;
      }

      // Last lookup; if both it and rv_dev_suit_list are absent, the error names rv_dev_suit_list,
      // because that one is checked first.
      id = R.id.tv_suit_number;
      TextView tvSuitNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSuitNumber == null) {
        break missingId;
      }

      // Reached only with all three references non-null; the root cast needs a LinearLayout top
      // element.
      return new FragmentAddDeviceRepeaterStationConnectBinding((LinearLayout) rootView, layoutStep, rvDevSuitList, tvSuitNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
