/*
 * Gives typed access to a RelativeLayout bar with two ImageButtons and a TextView. inflate
 * delegates to bind, which resolves the three children by id in a fixed order. bind builds the
 * binding only if all three are found; otherwise it throws naming the first id that is missing.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds layout_common_top_bar, the bar at the top of a page: back button, title and an
 * optional right button. Included as common_top_bar, the root keeps the include's id.
 */
public final class LayoutCommonTopBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnLeftCommonTopBar;

  @NonNull
  public final ImageButton btnRightCommonTopBar;

  /**
   * This is the same object as rootView: bind passes the root into this slot instead of searching
   * for a child, so getRoot() and this field return one view.
   */
  @NonNull
  public final RelativeLayout rlCommonTopBar;

  @NonNull
  public final TextView tvTextCommonTopBar;

  private LayoutCommonTopBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnLeftCommonTopBar, @NonNull ImageButton btnRightCommonTopBar, @NonNull RelativeLayout rlCommonTopBar, @NonNull TextView tvTextCommonTopBar) {
    this.rootView = rootView;
    this.btnLeftCommonTopBar = btnLeftCommonTopBar;
    this.btnRightCommonTopBar = btnRightCommonTopBar;
    this.rlCommonTopBar = rlCommonTopBar;
    this.tvTextCommonTopBar = tvTextCommonTopBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommonTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent only for its layout params. addView attaches it
    // afterwards, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_common_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommonTopBarBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // Both buttons are required. bind fails if either btn_left_common_top_bar or
      // btn_right_common_top_bar is absent from the tree, whatever its visibility.
      id = R.id.btn_left_common_top_bar;
      ImageButton btnLeftCommonTopBar = ViewBindings.findChildViewById(rootView, id);
      if (btnLeftCommonTopBar == null) {
        break missingId;
      }

      id = R.id.btn_right_common_top_bar;
      ImageButton btnRightCommonTopBar = ViewBindings.findChildViewById(rootView, id);
      if (btnRightCommonTopBar == null) {
        break missingId;
      }

      id = R.id.tv_text_common_top_bar;
      TextView tvTextCommonTopBar = ViewBindings.findChildViewById(rootView, id);
      if (tvTextCommonTopBar == null) {
        break missingId;
      }

      // Both the root slot and the rlCommonTopBar slot receive the cast root, so a root that is
      // not a RelativeLayout throws ClassCastException here.
      return new LayoutCommonTopBarBinding((RelativeLayout) rootView, btnLeftCommonTopBar, btnRightCommonTopBar, (RelativeLayout) rootView, tvTextCommonTopBar);
    }
    // Here id holds the first lookup that failed, for example tv_text_common_top_bar when both
    // buttons were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
