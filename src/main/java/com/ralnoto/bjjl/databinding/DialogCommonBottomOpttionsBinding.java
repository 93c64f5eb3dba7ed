/*
 * Binds dialog_common_bottom_opttions: a LinearLayout root with a RecyclerView, a title, a
 * LinearLayout, cancel and confirm TextViews and one plain View. Control runs from inflate to bind
 * to the private constructor. bind checks six IDs in turn and throws on the first absent one, so a
 * binding with only some views never reaches callers.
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

public final class DialogCommonBottomOpttionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBottomCancelConfirm;

  @NonNull
  public final RecyclerView rvOptionsList;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewTemp;

  private DialogCommonBottomOpttionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBottomCancelConfirm, @NonNull RecyclerView rvOptionsList,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvTitle,
      @NonNull View viewTemp) {
    this.rootView = rootView;
    this.llBottomCancelConfirm = llBottomCancelConfirm;
    this.rvOptionsList = rvOptionsList;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
    this.viewTemp = viewTemp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonBottomOpttionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonBottomOpttionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens in the explicit addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_common_bottom_opttions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonBottomOpttionsBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // Lookups run in the order below; if tv_cancel and view_temp are both missing, only
      // tv_cancel is named, because the first break ends the search.
      id = R.id.ll_bottom_cancel_confirm;
      LinearLayout llBottomCancelConfirm = ViewBindings.findChildViewById(rootView, id);
      if (llBottomCancelConfirm == null) {
        break missingId;
      }

      id = R.id.rv_options_list;
      RecyclerView rvOptionsList = ViewBindings.findChildViewById(rootView, id);
      if (rvOptionsList == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_temp;
      View viewTemp = ViewBindings.findChildViewById(rootView, id);
      if (viewTemp == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; tvCancel, tvConfirm and tvTitle
      // share a type, so swapping two of them still compiles but binds the wrong views. The cast
      // needs a LinearLayout root.
      return new DialogCommonBottomOpttionsBinding((LinearLayout) rootView, llBottomCancelConfirm,
          rvOptionsList, tvCancel, tvConfirm, tvTitle, viewTemp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
