/*
 * Wraps the inflated dialog_common_bottom_opttions2 layout, a LinearLayout root holding a
 * RecyclerView and a TextView, and exposes those children as final fields. Both inflate overloads
 * hand the new root to bind, which finds every child before the private constructor runs, so a
 * binding either holds both views or is never created.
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

public final class DialogCommonBottomOpttions2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvOptionsList;

  @NonNull
  public final TextView tvTitle;

  private DialogCommonBottomOpttions2Binding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvOptionsList, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvOptionsList = rvOptionsList;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonBottomOpttions2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonBottomOpttions2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while false defers attaching to
    // the addView below; attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.dialog_common_bottom_opttions2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonBottomOpttions2Binding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // IDs are checked in this fixed order, so if both views are missing the exception names
      // rv_options_list, not tv_title.
      id = R.id.rv_options_list;
      RecyclerView rvOptionsList = ViewBindings.findChildViewById(rootView, id);
      if (rvOptionsList == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogCommonBottomOpttions2Binding((LinearLayout) rootView, rvOptionsList, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full resource name, for example "com.ralnoto.bjjl:id/tv_title".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
