/*
 * Wraps an inflated activity_common_page tree and exposes five required views as final fields:
 * back icon, ListView, action text, content text and title text. Inflating through either overload
 * and binding an existing tree all go through bind, which resolves each ID in the order iv_back,
 * lv_content, tv_action, tv_content, tv_top_bar.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds activity_common_page, the plain page of the app's simple screens (about, account, album,
 * area codes, cloud video messages): a title bar with back, a text, a list and one action button.
 */
public final class ActivityCommonPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * Only the ListView is bound; no adapter is set here, so it stays empty until the caller sets
   * one.
   */
  @NonNull
  public final ListView lvContent;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTopBar;

  /**
   * Private; bind passes views already checked non-null, so the NonNull fields hold.
   */
  private ActivityCommonPageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull ListView lvContent,
      @NonNull TextView tvAction,
      @NonNull TextView tvContent,
      @NonNull TextView tvTopBar) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.lvContent = lvContent;
    this.tvAction = tvAction;
    this.tvContent = tvContent;
    this.tvTopBar = tvTopBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the call returns the layout root for bind; attaching is
    // done by addView afterwards and needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_common_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonPageBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lv_content;
      ListView lvContent = ViewBindings.findChildViewById(rootView, id);
      if (lvContent == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      // Lookup order decides the message: with tv_action and tv_content both missing, the
      // exception names tv_action and tv_content is never searched.
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_top_bar;
      TextView tvTopBar = ViewBindings.findChildViewById(rootView, id);
      if (tvTopBar == null) {
        break missingId;
      }

      return new ActivityCommonPageBinding((LinearLayout) rootView,
          ivBack,
          lvContent,
          tvAction,
          tvContent,
          tvTopBar);
    }
    // getResourceName itself throws Resources.NotFoundException for an ID not known to the root's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
