/*
 * Binds the dialog_common_bottom_opttions3 layout: a LinearLayout root with a RecyclerView and two
 * TextViews, title and subtitle. Both inflate overloads route through bind, which resolves each
 * child by ID before the private constructor runs, so the public fields are set once and stay
 * non-null for the life of the binding.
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

public final class DialogCommonBottomOpttions3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvOptionsList;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private DialogCommonBottomOpttions3Binding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvOptionsList, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvOptionsList = rvOptionsList;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonBottomOpttions3Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is inflated without parent layout params, and the caller must
    // place it itself, for example as dialog content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonBottomOpttions3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_common_bottom_opttions3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonBottomOpttions3Binding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.rv_options_list;
      // findChildViewById searches only beneath rootView, so the root's own ID never matches; if
      // rootView is not a ViewGroup, nothing is found and rv_options_list is reported.
      RecyclerView rvOptionsList = ViewBindings.findChildViewById(rootView, id);
      if (rvOptionsList == null) {
        break missingId;
      }

      // The subtitle is checked between rv_options_list and tv_title, so a layout lacking only
      // tv_sub_title is reported under that name.
      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogCommonBottomOpttions3Binding((LinearLayout) rootView, rvOptionsList,
          tvSubTitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
