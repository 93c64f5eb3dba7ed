/*
 * Wraps an inflated add-device result layout in one object whose final fields point straight at
 * its fourteen child views and one nested top bar binding, so callers skip repeated findViewById
 * lookups. Both inflate overloads inflate the layout without attaching it, add it to the parent
 * when asked, and then hand the root to bind. bind looks up every child once, in a fixed order. It
 * is the only path that builds an instance, since the constructor is private, and it throws naming
 * the first child it could not find.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds fragment_add_device_exist, the result page of the add flow: the state icon, title
 * and tips, and the view, share and set-up-again buttons.
 */
public final class FragmentAddDeviceExistBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as LinearLayout because bind casts the
   * passed root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clAddDeviceExistLayout;

  /**
   * Holds a nested binding rather than the include's root View, so the top bar's own children are
   * reached through commonTopBar's fields.
   */
  @NonNull
  public final LayoutCommonTopBarBinding commonTopBar;

  @NonNull
  public final ImageView ivIconContent;

  @NonNull
  public final TextView tvConfigNetAgain;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvShareDevice;

  @NonNull
  public final TextView tvTopSubTips;

  @NonNull
  public final TextView tvTopSubTips1;

  @NonNull
  public final TextView tvTopSubTips2;

  @NonNull
  public final TextView tvTopSubTips3;

  @NonNull
  public final TextView tvTopSubTips4;

  @NonNull
  public final TextView tvTopTips;

  @NonNull
  public final TextView tvTopTitle;

  @NonNull
  public final TextView tvTroubleshootingAssistant;

  @NonNull
  public final TextView tvViewDevice;

  private FragmentAddDeviceExistBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clAddDeviceExistLayout, @NonNull LayoutCommonTopBarBinding commonTopBar, @NonNull ImageView ivIconContent, @NonNull TextView tvConfigNetAgain, @NonNull TextView tvDeviceName, @NonNull TextView tvShareDevice, @NonNull TextView tvTopSubTips, @NonNull TextView tvTopSubTips1, @NonNull TextView tvTopSubTips2, @NonNull TextView tvTopSubTips3, @NonNull TextView tvTopSubTips4, @NonNull TextView tvTopTips, @NonNull TextView tvTopTitle, @NonNull TextView tvTroubleshootingAssistant, @NonNull TextView tvViewDevice) {
    this.rootView = rootView;
    this.clAddDeviceExistLayout = clAddDeviceExistLayout;
    this.commonTopBar = commonTopBar;
    this.ivIconContent = ivIconContent;
    this.tvConfigNetAgain = tvConfigNetAgain;
    this.tvDeviceName = tvDeviceName;
    this.tvShareDevice = tvShareDevice;
    this.tvTopSubTips = tvTopSubTips;
    this.tvTopSubTips1 = tvTopSubTips1;
    this.tvTopSubTips2 = tvTopSubTips2;
    this.tvTopSubTips3 = tvTopSubTips3;
    this.tvTopSubTips4 = tvTopSubTips4;
    this.tvTopTips = tvTopTips;
    this.tvTopTitle = tvTopTitle;
    this.tvTroubleshootingAssistant = tvTroubleshootingAssistant;
    this.tvViewDevice = tvViewDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that bind received, the top of the inflated hierarchy that the caller
    // places on screen.
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceExistBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout parameters are not resolved against any container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceExistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested: the parent still supplies
    // layout parameters, and inflate returns the layout's own root instead of the parent, which
    // bind needs.
    View root = inflater.inflate(R.layout.fragment_add_device_exist, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child below rootView by resource ID, one after another, and builds the binding
   * only if all fifteen lookups succeed.
   */
  @NonNull
  public static FragmentAddDeviceExistBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    // id is reassigned just before each lookup, so after a break it still holds the ID that
    // failed; for example it is R.id.tv_device_name when the first four lookups succeed and the
    // fifth returns null.
    missingId: {
      id = R.id.cl_add_device_exist_layout;
      ConstraintLayout clAddDeviceExistLayout = ViewBindings.findChildViewById(rootView, id);
      if (clAddDeviceExistLayout == null) {
        break missingId;
      }

      id = R.id.common_top_bar;
      // Fetched as a plain View because it is wrapped by LayoutCommonTopBarBinding.bind on the
      // next step rather than stored directly.
      View commonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBarView == null) {
        break missingId;
      }
      LayoutCommonTopBarBinding commonTopBar = LayoutCommonTopBarBinding.bind(commonTopBarView);

      id = R.id.iv_icon_content;
      ImageView ivIconContent = ViewBindings.findChildViewById(rootView, id);
      if (ivIconContent == null) {
        break missingId;
      }

      id = R.id.tv_config_net_again;
      TextView tvConfigNetAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvConfigNetAgain == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_share_device;
      TextView tvShareDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvShareDevice == null) {
        break missingId;
      }

      id = R.id.tv_top_sub_tips;
      TextView tvTopSubTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTopSubTips == null) {
        break missingId;
      }

      id = R.id.tv_top_sub_tips_1;
      TextView tvTopSubTips1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTopSubTips1 == null) {
        break missingId;
      }

      id = R.id.tv_top_sub_tips_2;
      TextView tvTopSubTips2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTopSubTips2 == null) {
        break missingId;
      }

      id = R.id.tv_top_sub_tips_3;
      TextView tvTopSubTips3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTopSubTips3 == null) {
        break missingId;
      }

      id = R.id.tv_top_sub_tips_4;
      TextView tvTopSubTips4 = ViewBindings.findChildViewById(rootView, id);
      if (tvTopSubTips4 == null) {
        break missingId;
      }

      id = R.id.tv_top_tips;
      TextView tvTopTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTips == null) {
        break missingId;
      }

      id = R.id.tv_top_title;
      TextView tvTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTitle == null) {
        break missingId;
      }

      id = R.id.tv_troubleshooting_assistant;
      TextView tvTroubleshootingAssistant = ViewBindings.findChildViewById(rootView, id);
      if (tvTroubleshootingAssistant == null) {
        break missingId;
      }

      id = R.id.tv_view_device;
      TextView tvViewDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvViewDevice == null) {
        break missingId;
      }

      // The cast assumes the passed root is a LinearLayout and throws ClassCastException
      // otherwise, after all child lookups have already succeeded.
      return new FragmentAddDeviceExistBinding((LinearLayout) rootView, clAddDeviceExistLayout, commonTopBar, ivIconContent, tvConfigNetAgain, tvDeviceName, tvShareDevice, tvTopSubTips, tvTopSubTips1, tvTopSubTips2, tvTopSubTips3, tvTopSubTips4, tvTopTips, tvTopTitle, tvTroubleshootingAssistant, tvViewDevice);
    }
    // getResourceName turns the failed ID into its package:type/entry name, so the message names
    // the missing view, for example ending in id/tv_view_device.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null makes a layout that lacks any required child fail at bind
    // time rather than on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
