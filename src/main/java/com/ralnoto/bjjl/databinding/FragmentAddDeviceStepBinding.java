/*
 * Gives one shared page layout typed access to its top bar, two text inputs, icon and three text
 * views. inflate creates the tree and calls bind. bind checks eight IDs in a fixed order, wraps
 * the top-bar include in its own binding, and constructs the holder. Every field is required, so
 * callers that use only some of them still need a layout that declares all of them.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds fragment_add_device_step, the plain page of the add flow's simpler steps (name the
 * camera, set its password, help and tips): icon, title, text, up to two inputs and two
 * buttons.
 */
public final class FragmentAddDeviceStepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutCommonTopBarBinding commonTopBar;

  /**
   * Both inputs are final and non-null on every instance. Showing or hiding them is left to the
   * code that uses this binding.
   */
  @NonNull
  public final EditText etInput1;

  @NonNull
  public final EditText etInput2;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvPrimary;

  @NonNull
  public final TextView tvSecondary;

  @NonNull
  public final TextView tvTitle;

  /**
   * The parameter order matches the argument order at the return in bind. Several parameters share
   * a type, so a swap there would still compile but misassign views.
   */
  private FragmentAddDeviceStepBinding(@NonNull LinearLayout rootView, @NonNull LayoutCommonTopBarBinding commonTopBar, @NonNull EditText etInput1, @NonNull EditText etInput2, @NonNull ImageView ivIcon, @NonNull TextView tvContent, @NonNull TextView tvPrimary, @NonNull TextView tvSecondary, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.commonTopBar = commonTopBar;
    this.etInput1 = etInput1;
    this.etInput2 = etInput2;
    this.ivIcon = ivIcon;
    this.tvContent = tvContent;
    this.tvPrimary = tvPrimary;
    this.tvSecondary = tvSecondary;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // R.layout.fragment_add_device_step is the only layout this class inflates. bind accepts any
    // root, but the later cast and lookups assume this one.
    View root = inflater.inflate(R.layout.fragment_add_device_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceStepBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.common_top_bar;
      View commonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBarView == null) {
        break missingId;
      }
      LayoutCommonTopBarBinding commonTopBar = LayoutCommonTopBarBinding.bind(commonTopBarView);

      // The two inputs are looked up by distinct IDs, et_input_1 and et_input_2. A layout that
      // gives both the same ID would bind one view to both fields, or fail on the ID it lacks.
      id = R.id.et_input_1;
      EditText etInput1 = ViewBindings.findChildViewById(rootView, id);
      if (etInput1 == null) {
        break missingId;
      }

      id = R.id.et_input_2;
      EditText etInput2 = ViewBindings.findChildViewById(rootView, id);
      if (etInput2 == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_primary;
      TextView tvPrimary = ViewBindings.findChildViewById(rootView, id);
      if (tvPrimary == null) {
        break missingId;
      }

      id = R.id.tv_secondary;
      TextView tvSecondary = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondary == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All eight lookups succeeded by this point. The root is then cast to LinearLayout, which
      // throws ClassCastException for any other root type.
      return new FragmentAddDeviceStepBinding((LinearLayout) rootView, commonTopBar, etInput1, etInput2, ivIcon, tvContent, tvPrimary, tvSecondary, tvTitle);
    }
    // Example: with tv_content and tv_title both absent, the check order stops at tv_content
    // first, so the message names tv_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
