/*
 * Gives typed references to the views of an inflated control layout whose root is a
 * ConstraintLayout, including a Lottie animation view. The inflate methods inflate the layout and
 * call bind. bind resolves each required view in a fixed order, throws on the first one absent,
 * and passes everything to the private constructor, which stores it in public final fields. Unlike
 * the other fields, clYt is not searched for: it is the root itself, so it and getRoot() return
 * the same object.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralnoto.bjjl.R;

/**
 * Binds layout_preview_yt: the PTZ page of the preview's control panel (four-way pad, one-axis
 * pads, channel switch and zoom row).
 */
public final class LayoutPreviewYtBinding implements ViewBinding {
  /**
   * Set from the same view as clYt, so both refer to the one root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnYtDownAll;

  @NonNull
  public final Button btnYtLeftAll;

  @NonNull
  public final Button btnYtRightAll;

  @NonNull
  public final Button btnYtUpAll;

  /**
   * Filled by casting rootView rather than by lookup, which makes it identical to getRoot().
   * Changing it, for example its visibility, changes the whole inflated layout.
   */
  @NonNull
  public final ConstraintLayout clYt;

  @NonNull
  public final ConstraintLayout clYtAll;

  @NonNull
  public final ImageButton ibtYtDown;

  @NonNull
  public final ImageButton ibtYtLeft;

  @NonNull
  public final ImageButton ibtYtRight;

  @NonNull
  public final ImageButton ibtYtUp;

  @NonNull
  public final ImageView ivScreenEnlargement;

  @NonNull
  public final ImageView ivYtAllBg;

  /**
   * A LottieAnimationView from the Lottie library, found like any other view; bind does not start
   * or configure its animation.
   */
  @NonNull
  public final LottieAnimationView lavCruising;

  @NonNull
  public final LinearLayout llYtChannel;

  @NonNull
  public final LinearLayout llYtLeftRight;

  @NonNull
  public final LinearLayout llYtUpDown;

  /**
   * Shares the rv_focus_zoom id with the lens-control binding's field of the same name. Each
   * binding searches only under its own root, so the two stay distinct when both layouts are on
   * screen.
   */
  @NonNull
  public final RecyclerView rvFocusZoom;

  @NonNull
  public final TextView tvYtChannelLeft;

  @NonNull
  public final TextView tvYtChannelRight;

  /**
   * Private, so instances come only from bind. Parameters are copied by position, so their order
   * must match bind's argument list, where clYt and rootView receive the same object.
   */
  private LayoutPreviewYtBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnYtDownAll,
      @NonNull Button btnYtLeftAll, @NonNull Button btnYtRightAll, @NonNull Button btnYtUpAll,
      @NonNull ConstraintLayout clYt, @NonNull ConstraintLayout clYtAll,
      @NonNull ImageButton ibtYtDown, @NonNull ImageButton ibtYtLeft,
      @NonNull ImageButton ibtYtRight, @NonNull ImageButton ibtYtUp,
      @NonNull ImageView ivScreenEnlargement, @NonNull ImageView ivYtAllBg,
      @NonNull LottieAnimationView lavCruising, @NonNull LinearLayout llYtChannel,
      @NonNull LinearLayout llYtLeftRight, @NonNull LinearLayout llYtUpDown,
      @NonNull RecyclerView rvFocusZoom, @NonNull TextView tvYtChannelLeft,
      @NonNull TextView tvYtChannelRight) {
    this.rootView = rootView;
    this.btnYtDownAll = btnYtDownAll;
    this.btnYtLeftAll = btnYtLeftAll;
    this.btnYtRightAll = btnYtRightAll;
    this.btnYtUpAll = btnYtUpAll;
    this.clYt = clYt;
    this.clYtAll = clYtAll;
    this.ibtYtDown = ibtYtDown;
    this.ibtYtLeft = ibtYtLeft;
    this.ibtYtRight = ibtYtRight;
    this.ibtYtUp = ibtYtUp;
    this.ivScreenEnlargement = ivScreenEnlargement;
    this.ivYtAllBg = ivYtAllBg;
    this.lavCruising = lavCruising;
    this.llYtChannel = llYtChannel;
    this.llYtLeftRight = llYtLeftRight;
    this.llYtUpDown = llYtUpDown;
    this.rvFocusZoom = rvFocusZoom;
    this.tvYtChannelLeft = tvYtChannelLeft;
    this.tvYtChannelRight = tvYtChannelRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreviewYtBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, without a parent to turn the root's layout_ attributes into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPreviewYtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root. The optional attach follows, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_preview_yt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the fields by id in a fixed order and returns only when all were found. The first
   * failed lookup breaks out of the labelled block with id still holding that lookup's id, which
   * names the absent view in the exception.
   */
  @NonNull
  public static LayoutPreviewYtBinding bind(@NonNull View rootView) {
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

      // findChildViewById searches only below rootView, so the root is taken by a cast instead.
      // The cast sits after the four button lookups: a root that is not a ConstraintLayout throws
      // ClassCastException here, but only if none of those buttons was absent first.
      ConstraintLayout clYt = (ConstraintLayout) rootView;

      id = R.id.cl_yt_all;
      ConstraintLayout clYtAll = ViewBindings.findChildViewById(rootView, id);
      if (clYtAll == null) {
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

      id = R.id.iv_screen_enlargement;
      ImageView ivScreenEnlargement = ViewBindings.findChildViewById(rootView, id);
      if (ivScreenEnlargement == null) {
        break missingId;
      }

      id = R.id.iv_yt_all_bg;
      ImageView ivYtAllBg = ViewBindings.findChildViewById(rootView, id);
      if (ivYtAllBg == null) {
        break missingId;
      }

      id = R.id.lav_cruising;
      LottieAnimationView lavCruising = ViewBindings.findChildViewById(rootView, id);
      if (lavCruising == null) {
        break missingId;
      }

      id = R.id.ll_yt_channel;
      LinearLayout llYtChannel = ViewBindings.findChildViewById(rootView, id);
      if (llYtChannel == null) {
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

      id = R.id.rv_focus_zoom;
      RecyclerView rvFocusZoom = ViewBindings.findChildViewById(rootView, id);
      if (rvFocusZoom == null) {
        break missingId;
      }

      id = R.id.tv_yt_channel_left;
      TextView tvYtChannelLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvYtChannelLeft == null) {
        break missingId;
      }

      id = R.id.tv_yt_channel_right;
      TextView tvYtChannelRight = ViewBindings.findChildViewById(rootView, id);
      if (tvYtChannelRight == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. rootView is cast again for the root field, and
      // clYt carries the earlier cast of the same view.
      return new LayoutPreviewYtBinding((ConstraintLayout) rootView, btnYtDownAll, btnYtLeftAll,
          btnYtRightAll, btnYtUpAll, clYt, clYtAll, ibtYtDown, ibtYtLeft, ibtYtRight, ibtYtUp,
          ivScreenEnlargement, ivYtAllBg, lavCruising, llYtChannel, llYtLeftRight, llYtUpDown,
          rvFocusZoom, tvYtChannelLeft, tvYtChannelRight);
    }
    // Reached only through a break, so id is the first absent id; it is reported by resource name
    // in a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
