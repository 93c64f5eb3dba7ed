/*
 * Wraps this layout's tree in an object exposing the nested step-bar binding and the nickname text
 * view. bind resolves the step include first, builds its own binding from that subtree, then finds
 * tv_nickname, and constructs the object only when both succeed.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds fragment_add_device_repeater_station_bind_result: the step bar and the bound station's
 * nickname, with next and back-home buttons.
 */
public final class FragmentAddDeviceRepeaterStationBindResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutRepeaterStationStepBinding layoutStep;

  @NonNull
  public final TextView tvNickname;

  private FragmentAddDeviceRepeaterStationBindResultBinding(@NonNull LinearLayout rootView, @NonNull LayoutRepeaterStationStepBinding layoutStep, @NonNull TextView tvNickname) {
    this.rootView = rootView;
    this.layoutStep = layoutStep;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationBindResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationBindResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's root rather than the
    // parent, which is what bind needs; with attachToParent true, the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_add_device_repeater_station_bind_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationBindResultBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // Checked first, so if both the include and tv_nickname are missing, the error names
      // layout_step.
      id = R.id.layout_step;
      View layoutStepView = ViewBindings.findChildViewById(rootView, id);
      if (layoutStepView == null) {
        break missingId;
      }
      // Built from the container's subtree, so the step bar's views are looked up there and not
      // across the whole page.
      LayoutRepeaterStationStepBinding layoutStep = LayoutRepeaterStationStepBinding.bind(layoutStepView);

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      // Casting the root needs a LinearLayout top element; any other class throws
      // ClassCastException after both lookups pass.
      return new FragmentAddDeviceRepeaterStationBindResultBinding((LinearLayout) rootView, layoutStep, tvNickname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
