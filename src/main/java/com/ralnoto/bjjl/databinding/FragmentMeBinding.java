/*
 * Wraps an inflated fragment_me layout in one object whose final fields hold its seven required
 * child views, so callers reach them without their own findViewById calls. Either inflate overload
 * builds the view tree from R.layout.fragment_me and hands the root to bind. bind looks up each
 * child by ID and throws NullPointerException naming the first one that is absent. Only when all
 * seven are found does it call the private constructor, which is the sole way an instance is made.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds fragment_me, the Me tab: the account rows and the badges MeFragment shows or hides.
 */
public final class FragmentMeBinding implements ViewBinding {
  /**
   * The LinearLayout that getRoot hands back. bind casts the root to this type, so a root of
   * another class fails with ClassCastException, but only after all lookups have passed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivHaveUpdata;

  @NonNull
  public final ImageView ivMeMyMessageNotice;

  @NonNull
  public final RelativeLayout rlMeBindAccout;

  @NonNull
  public final RelativeLayout rlTheInternetCard;

  @NonNull
  public final TextView tvMeAccount;

  @NonNull
  public final TextView tvMeDeviceCountDesc;

  @NonNull
  public final TextView tvTheInternetCard;

  /**
   * Private, so every instance comes from bind after all seven lookups have found non-null views,
   * and the fields are never reassigned afterwards.
   */
  private FragmentMeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivHaveUpdata,
      @NonNull ImageView ivMeMyMessageNotice,
      @NonNull RelativeLayout rlMeBindAccout,
      @NonNull RelativeLayout rlTheInternetCard,
      @NonNull TextView tvMeAccount,
      @NonNull TextView tvMeDeviceCountDesc,
      @NonNull TextView tvTheInternetCard) {
    this.rootView = rootView;
    this.ivHaveUpdata = ivHaveUpdata;
    this.ivMeMyMessageNotice = ivMeMyMessageNotice;
    this.rlMeBindAccout = rlMeBindAccout;
    this.rlTheInternetCard = rlTheInternetCard;
    this.tvMeAccount = tvMeAccount;
    this.tvMeDeviceCountDesc = tvMeDeviceCountDesc;
    this.tvTheInternetCard = tvTheInternetCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_ attributes on the layout's root have no container to apply
    // to, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand below, so a given parent still
    // supplies layout params but addView runs only when asked. attachToParent true needs a
    // non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // The ID is stored before each lookup, so after a break it still names the view that came
      // back null. Checks run in field order, so if tv_me_account and tv_the_internet_card are
      // both absent, the message names tv_me_account.
      id = R.id.iv_have_updata;
      // findChildViewById searches below rootView, not rootView itself, and finds a view whatever
      // its visibility.
      ImageView ivHaveUpdata = ViewBindings.findChildViewById(rootView, id);
      if (ivHaveUpdata == null) {
        break missingId;
      }

      id = R.id.iv_me_my_message_notice;
      ImageView ivMeMyMessageNotice = ViewBindings.findChildViewById(rootView, id);
      if (ivMeMyMessageNotice == null) {
        break missingId;
      }

      id = R.id.rl_me_bind_accout;
      RelativeLayout rlMeBindAccout = ViewBindings.findChildViewById(rootView, id);
      if (rlMeBindAccout == null) {
        break missingId;
      }

      id = R.id.rl_the_internet_card;
      RelativeLayout rlTheInternetCard = ViewBindings.findChildViewById(rootView, id);
      if (rlTheInternetCard == null) {
        break missingId;
      }

      id = R.id.tv_me_account;
      TextView tvMeAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvMeAccount == null) {
        break missingId;
      }

      id = R.id.tv_me_device_count_desc;
      TextView tvMeDeviceCountDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvMeDeviceCountDesc == null) {
        break missingId;
      }

      id = R.id.tv_the_internet_card;
      TextView tvTheInternetCard = ViewBindings.findChildViewById(rootView, id);
      if (tvTheInternetCard == null) {
        break missingId;
      }

      return new FragmentMeBinding((LinearLayout) rootView,
          ivHaveUpdata,
          ivMeMyMessageNotice,
          rlMeBindAccout,
          rlTheInternetCard,
          tvMeAccount,
          tvMeDeviceCountDesc,
          tvTheInternetCard);
    }
    // getResourceName gives package:type/entry text, so the message ends with id/ and the entry
    // name, such as id/iv_have_updata.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
