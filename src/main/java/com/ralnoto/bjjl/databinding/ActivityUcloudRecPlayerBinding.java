/*
 * Gives the recording player screen typed access to its views, from the back and share controls to
 * the fisheye picture and the seek bar. Both inflate methods funnel into bind. bind finds the
 * seven required children in layout order and passes them to the private constructor. Any absent
 * child aborts with an exception naming its ID.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.hyfisheyepano.GLFisheyeView;
import com.ralnoto.bjjl.R;

/**
 * Binds activity_ucloud_rec_player: a cloud recording's player with its title and share button,
 * the picture, the position in the recording and its time, and a line about the recording.
 */
public final class ActivityUcloudRecPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTopBar;

  @NonNull
  public final TextView tvShare;

  /**
   * A custom view from the fisheye library. bind finds it by ID just like the platform widgets, so
   * the layout must declare it with gl_fisheye_view.
   */
  @NonNull
  public final GLFisheyeView glFisheyeView;

  @NonNull
  public final SeekBar sbProgress;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvContent;

  private ActivityUcloudRecPlayerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull TextView tvTopBar, @NonNull TextView tvShare, @NonNull GLFisheyeView glFisheyeView, @NonNull SeekBar sbProgress, @NonNull TextView tvTime, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTopBar = tvTopBar;
    this.tvShare = tvShare;
    this.glFisheyeView = glFisheyeView;
    this.sbProgress = sbProgress;
    this.tvTime = tvTime;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUcloudRecPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUcloudRecPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root instead of the parent. The parent is
    // added to only afterwards, so it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ucloud_rec_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUcloudRecPlayerBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null leaves id on that view's ID before breaking out. If sb_progress
    // were missing, the four lookups before it would succeed and the message would name
    // sb_progress.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_top_bar;
      TextView tvTopBar = ViewBindings.findChildViewById(rootView, id);
      if (tvTopBar == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.gl_fisheye_view;
      GLFisheyeView glFisheyeView = ViewBindings.findChildViewById(rootView, id);
      if (glFisheyeView == null) {
        break missingId;
      }

      id = R.id.sb_progress;
      SeekBar sbProgress = ViewBindings.findChildViewById(rootView, id);
      if (sbProgress == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose top element is another type fails here
      // even when every child was found.
      return new ActivityUcloudRecPlayerBinding((LinearLayout) rootView, ivBack, tvTopBar, tvShare, glFisheyeView, sbProgress, tvTime, tvContent);
    }
    // Runs only after a break. Throwing a NullPointerException here means a missing view shows up
    // at bind time, not later as a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
