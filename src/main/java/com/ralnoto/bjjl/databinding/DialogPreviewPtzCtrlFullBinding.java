/*
 * Binds a full-screen control layout whose root is a FrameLayout, exposing sixteen child views:
 * four direction Buttons, four direction ImageButtons, four ImageView backgrounds, a
 * ConstraintLayout, two LinearLayouts and a close ImageButton. inflate inflates the layout without
 * attaching it, may add it to a parent, and passes the root to bind. bind finds every child or
 * throws with the first missing ID. Direction names repeat across the Button, ImageButton and
 * background groups, so the behaviour of one direction is spread over three fields.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds dialog_preview_ptz_ctrl_full: the four-way pad and the one-axis pads of the full-screen PTZ control.
 */
public final class DialogPreviewPtzCtrlFullBinding implements ViewBinding {
  /**
   * Typed FrameLayout, unlike the LinearLayout roots of the other dialog bindings here, so getRoot
   * returns FrameLayout and bind casts to it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The …All Buttons, the ibtYt… ImageButtons and the ivYtBg… ImageViews each come in Up, Down,
   * Left and Right variants; keep the four directions together when changing any group.
   */
  @NonNull
  public final Button btnYtDownAll;

  @NonNull
  public final Button btnYtLeftAll;

  @NonNull
  public final Button btnYtRightAll;

  @NonNull
  public final Button btnYtUpAll;

  /**
   * Typed as the androidx ConstraintLayout, so the view under cl_yt_all in the layout must be that
   * class or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout clYtAll;

  @NonNull
  public final ImageButton ibtClose;

  @NonNull
  public final ImageButton ibtYtDown;

  @NonNull
  public final ImageButton ibtYtLeft;

  @NonNull
  public final ImageButton ibtYtRight;

  @NonNull
  public final ImageButton ibtYtUp;

  @NonNull
  public final ImageView ivYtBgDown;

  @NonNull
  public final ImageView ivYtBgLeft;

  @NonNull
  public final ImageView ivYtBgRight;

  @NonNull
  public final ImageView ivYtBgUp;

  /**
   * These two LinearLayouts and clYtAll are independent fields; this class sets no visibility on
   * them, so any switching between them is left to callers.
   */
  @NonNull
  public final LinearLayout llYtLeftRight;

  @NonNull
  public final LinearLayout llYtUpDown;

  /**
   * Private; bind calls it only after all sixteen children were found non-null, which keeps the
   * field annotations true.
   */
  private DialogPreviewPtzCtrlFullBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnYtDownAll, @NonNull Button btnYtLeftAll, @NonNull Button btnYtRightAll,
      @NonNull Button btnYtUpAll, @NonNull ConstraintLayout clYtAll, @NonNull ImageButton ibtClose,
      @NonNull ImageButton ibtYtDown, @NonNull ImageButton ibtYtLeft,
      @NonNull ImageButton ibtYtRight, @NonNull ImageButton ibtYtUp, @NonNull ImageView ivYtBgDown,
      @NonNull ImageView ivYtBgLeft, @NonNull ImageView ivYtBgRight, @NonNull ImageView ivYtBgUp,
      @NonNull LinearLayout llYtLeftRight, @NonNull LinearLayout llYtUpDown) {
    this.rootView = rootView;
    this.btnYtDownAll = btnYtDownAll;
    this.btnYtLeftAll = btnYtLeftAll;
    this.btnYtRightAll = btnYtRightAll;
    this.btnYtUpAll = btnYtUpAll;
    this.clYtAll = clYtAll;
    this.ibtClose = ibtClose;
    this.ibtYtDown = ibtYtDown;
    this.ibtYtLeft = ibtYtLeft;
    this.ibtYtRight = ibtYtRight;
    this.ibtYtUp = ibtYtUp;
    this.ivYtBgDown = ivYtBgDown;
    this.ivYtBgLeft = ivYtBgLeft;
    this.ivYtBgRight = ivYtBgRight;
    this.ivYtBgUp = ivYtBgUp;
    this.llYtLeftRight = llYtLeftRight;
    this.llYtUpDown = llYtUpDown;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment, so the root gets no parent layout params.
   */
  @NonNull
  public static DialogPreviewPtzCtrlFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches, so bind gets the FrameLayout root. Attaching happens through addView
   * only when attachToParent is true, and that requires a non-null parent.
   */
  @NonNull
  public static DialogPreviewPtzCtrlFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_preview_ptz_ctrl_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in ID-name order, btn_yt_down_all first and ll_yt_up_down last, with id updated
   * before each. If only iv_yt_bg_left were missing, the eleven lookups before it would succeed
   * and the exception would name iv_yt_bg_left.
   */
  @NonNull
  public static DialogPreviewPtzCtrlFullBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_yt_down_all;
      Button btnYtDownAll = ViewBindings.findChildViewById(rootView, id);
      if (btnYtDownAll == null) {
        break missingId;
      }

      id = R.id.btn_yt_left_all;
      Button btnYtLeftAll = ViewBindings.findChildViewById(rootView, id);
      if (btnYtLeftAll == null) {
        break missingId;
      }

      id = R.id.btn_yt_right_all;
      Button btnYtRightAll = ViewBindings.findChildViewById(rootView, id);
      if (btnYtRightAll == null) {
        break missingId;
      }

      id = R.id.btn_yt_up_all;
      Button btnYtUpAll = ViewBindings.findChildViewById(rootView, id);
      if (btnYtUpAll == null) {
        break missingId;
      }

      id = R.id.cl_yt_all;
      ConstraintLayout clYtAll = ViewBindings.findChildViewById(rootView, id);
      if (clYtAll == null) {
        break missingId;
      }

      id = R.id.ibt_close;
      ImageButton ibtClose = ViewBindings.findChildViewById(rootView, id);
      if (ibtClose == null) {
        break missingId;
      }

      id = R.id.ibt_yt_down;
      ImageButton ibtYtDown = ViewBindings.findChildViewById(rootView, id);
      if (ibtYtDown == null) {
        break missingId;
      }

      id = R.id.ibt_yt_left;
      ImageButton ibtYtLeft = ViewBindings.findChildViewById(rootView, id);
      if (ibtYtLeft == null) {
        break missingId;
      }

      id = R.id.ibt_yt_right;
      ImageButton ibtYtRight = ViewBindings.findChildViewById(rootView, id);
      if (ibtYtRight == null) {
        break missingId;
      }

      id = R.id.ibt_yt_up;
      ImageButton ibtYtUp = ViewBindings.findChildViewById(rootView, id);
      if (ibtYtUp == null) {
        break missingId;
      }

      id = R.id.iv_yt_bg_down;
      ImageView ivYtBgDown = ViewBindings.findChildViewById(rootView, id);
      if (ivYtBgDown == null) {
        break missingId;
      }

      id = R.id.iv_yt_bg_left;
      ImageView ivYtBgLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivYtBgLeft == null) {
        break missingId;
      }

      id = R.id.iv_yt_bg_right;
      ImageView ivYtBgRight = ViewBindings.findChildViewById(rootView, id);
      if (ivYtBgRight == null) {
        break missingId;
      }

      id = R.id.iv_yt_bg_up;
      ImageView ivYtBgUp = ViewBindings.findChildViewById(rootView, id);
      if (ivYtBgUp == null) {
        break missingId;
      }

      id = R.id.ll_yt_left_right;
      LinearLayout llYtLeftRight = ViewBindings.findChildViewById(rootView, id);
      if (llYtLeftRight == null) {
        break missingId;
      }

      id = R.id.ll_yt_up_down;
      LinearLayout llYtUpDown = ViewBindings.findChildViewById(rootView, id);
      if (llYtUpDown == null) {
        break missingId;
      }

      // The cast needs the root to be a FrameLayout; a root of another type throws
      // ClassCastException here even though all children were found.
      return new DialogPreviewPtzCtrlFullBinding((FrameLayout) rootView, btnYtDownAll, btnYtLeftAll,
          btnYtRightAll, btnYtUpAll, clYtAll, ibtClose, ibtYtDown, ibtYtLeft, ibtYtRight, ibtYtUp,
          ivYtBgDown, ivYtBgLeft, ivYtBgRight, ivYtBgUp, llYtLeftRight, llYtUpDown);
    }
    // Only a break reaches this line, so id is the missing view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
