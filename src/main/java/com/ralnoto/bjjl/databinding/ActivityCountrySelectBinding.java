/*
 * Holds typed references to the views of the activity_country_select layout, so callers need no
 * findViewById calls. Both inflate overloads build the view tree from the layout and hand its root
 * to bind. bind looks up each required child by ID, wraps the included top bar in its own binding
 * and passes everything to the private constructor. If a required view is absent, bind instead
 * throws a NullPointerException that names it. The fields are final and are set once, so the
 * binding reflects the tree as it was when bind ran.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds activity_country_select, the region list: a search box with its results, the list grouped
 * by first letter and the A to Z index beside it.
 */
public final class ActivityCountrySelectBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the view it is given to LinearLayout, so a layout
   * with another root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivClean;

  @NonNull
  public final LinearLayout llAreaIndex;

  @NonNull
  public final LinearLayout llAreaSearch;

  @NonNull
  public final LinearLayout llSearchAreaList;

  /**
   * This is not a widget but the binding of the included top bar layout. bind builds it from the
   * view found under rl_common_top_bar, and the top bar's child views are reached through it.
   */
  @NonNull
  public final LayoutCommonTopBarBinding rlCommonTopBar;

  @NonNull
  public final RecyclerView rvAreaList;

  @NonNull
  public final ScrollView svSearchAreaList;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so no argument is null
   * here. The argument order must match the order in which bind passes them.
   */
  private ActivityCountrySelectBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch, @NonNull ImageView ivClean, @NonNull LinearLayout llAreaIndex, @NonNull LinearLayout llAreaSearch, @NonNull LinearLayout llSearchAreaList, @NonNull LayoutCommonTopBarBinding rlCommonTopBar, @NonNull RecyclerView rvAreaList, @NonNull ScrollView svSearchAreaList) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivClean = ivClean;
    this.llAreaIndex = llAreaIndex;
    this.llAreaSearch = llAreaSearch;
    this.llSearchAreaList = llSearchAreaList;
    this.rlCommonTopBar = rlCommonTopBar;
    this.rvAreaList = rvAreaList;
    this.svSearchAreaList = svSearchAreaList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCountrySelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCountrySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given the parent but false for attaching, so the parent only supplies layout
    // parameters. The if below attaches the root by hand, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_country_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCountrySelectBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    // Each step stores the ID in id before searching, so when a lookup returns null the break
    // leaves id naming that view. The lookups run in a fixed order: with et_search and iv_clean
    // both absent, only et_search is reported.
    missingId: {
      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_clean;
      ImageView ivClean = ViewBindings.findChildViewById(rootView, id);
      if (ivClean == null) {
        break missingId;
      }

      id = R.id.ll_area_index;
      LinearLayout llAreaIndex = ViewBindings.findChildViewById(rootView, id);
      if (llAreaIndex == null) {
        break missingId;
      }

      id = R.id.ll_area_search;
      LinearLayout llAreaSearch = ViewBindings.findChildViewById(rootView, id);
      if (llAreaSearch == null) {
        break missingId;
      }

      id = R.id.ll_search_area_list;
      LinearLayout llSearchAreaList = ViewBindings.findChildViewById(rootView, id);
      if (llSearchAreaList == null) {
        break missingId;
      }

      id = R.id.rl_common_top_bar;
      // Looked up as a plain View because the next call wraps it in its own binding instead of
      // keeping it as a widget.
      View rlCommonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (rlCommonTopBarView == null) {
        break missingId;
      }
      LayoutCommonTopBarBinding rlCommonTopBar = LayoutCommonTopBarBinding.bind(rlCommonTopBarView);

      id = R.id.rv_area_list;
      RecyclerView rvAreaList = ViewBindings.findChildViewById(rootView, id);
      if (rvAreaList == null) {
        break missingId;
      }

      id = R.id.sv_search_area_list;
      ScrollView svSearchAreaList = ViewBindings.findChildViewById(rootView, id);
      if (svSearchAreaList == null) {
        break missingId;
      }

      // Reached only when all eight lookups found their views.
      return new ActivityCountrySelectBinding((LinearLayout) rootView, etSearch, ivClean, llAreaIndex, llAreaSearch, llSearchAreaList, rlCommonTopBar, rvAreaList, svSearchAreaList);
    }
    // getResourceName turns the numeric ID into its full resource name, with package, type and
    // entry, so the exception message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
