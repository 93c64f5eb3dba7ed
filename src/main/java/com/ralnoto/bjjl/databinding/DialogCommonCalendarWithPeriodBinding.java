/*
 * Binds dialog_common_calendar_with_period, a ConstraintLayout root with seventeen required
 * children: a CalendarPager, month arrows, a title, a period section with two WheelViews, and
 * several TextViews and plain Views. inflate inflates the layout and calls bind, which looks up
 * each child in a fixed order and builds the binding only when every one is found. Otherwise it
 * throws, naming the first missing ID, so callers never see a partly filled binding.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.ui.WheelView;
import com.ralnoto.bjjl.ui.calendar.CalendarPager;

public final class DialogCommonCalendarWithPeriodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPeriodLayout;

  @NonNull
  public final CalendarPager cpCalendarView;

  @NonNull
  public final CardView cvPeriodLayout;

  @NonNull
  public final Guideline glCenter;

  @NonNull
  public final ImageView ivCalendarNextMonth;

  @NonNull
  public final ImageView ivCalendarPreMonth;

  @NonNull
  public final LinearLayout llCalendarMainLayout;

  @NonNull
  public final TextView tvAllDay;

  @NonNull
  public final TextView tvCalendarTitle;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvConfirmPeriod;

  @NonNull
  public final TextView tvPeriod;

  @NonNull
  public final View viewSplitBottom;

  @NonNull
  public final View viewSplitTop;

  @NonNull
  public final WheelView wheelViewEnd;

  @NonNull
  public final WheelView wheelViewStart;

  /**
   * Takes the root plus seventeen children, all assigned once; six TextViews, two Views, two
   * ImageViews and two WheelViews share types, so arguments passed in the wrong order still
   * compile.
   */
  private DialogCommonCalendarWithPeriodBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPeriodLayout, @NonNull CalendarPager cpCalendarView,
      @NonNull CardView cvPeriodLayout, @NonNull Guideline glCenter,
      @NonNull ImageView ivCalendarNextMonth, @NonNull ImageView ivCalendarPreMonth,
      @NonNull LinearLayout llCalendarMainLayout, @NonNull TextView tvAllDay,
      @NonNull TextView tvCalendarTitle, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvConfirmPeriod, @NonNull TextView tvPeriod,
      @NonNull View viewSplitBottom, @NonNull View viewSplitTop, @NonNull WheelView wheelViewEnd,
      @NonNull WheelView wheelViewStart) {
    this.rootView = rootView;
    this.clPeriodLayout = clPeriodLayout;
    this.cpCalendarView = cpCalendarView;
    this.cvPeriodLayout = cvPeriodLayout;
    this.glCenter = glCenter;
    this.ivCalendarNextMonth = ivCalendarNextMonth;
    this.ivCalendarPreMonth = ivCalendarPreMonth;
    this.llCalendarMainLayout = llCalendarMainLayout;
    this.tvAllDay = tvAllDay;
    this.tvCalendarTitle = tvCalendarTitle;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvConfirmPeriod = tvConfirmPeriod;
    this.tvPeriod = tvPeriod;
    this.viewSplitBottom = viewSplitBottom;
    this.viewSplitTop = viewSplitTop;
    this.wheelViewEnd = wheelViewEnd;
    this.wheelViewStart = wheelViewStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonCalendarWithPeriodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonCalendarWithPeriodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_common_calendar_with_period, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonCalendarWithPeriodBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // The seventeen IDs are checked in this order and the first failure ends the search; for
      // example, a layout missing gl_center and tv_period reports only gl_center.
      id = R.id.cl_period_layout;
      ConstraintLayout clPeriodLayout = ViewBindings.findChildViewById(rootView, id);
      if (clPeriodLayout == null) {
        break missingId;
      }

      id = R.id.cp_calendar_view;
      // A view found under this ID but not a CalendarPager fails the cast on assignment with
      // ClassCastException rather than being reported as missing.
      CalendarPager cpCalendarView = ViewBindings.findChildViewById(rootView, id);
      if (cpCalendarView == null) {
        break missingId;
      }

      id = R.id.cv_period_layout;
      CardView cvPeriodLayout = ViewBindings.findChildViewById(rootView, id);
      if (cvPeriodLayout == null) {
        break missingId;
      }

      id = R.id.gl_center;
      Guideline glCenter = ViewBindings.findChildViewById(rootView, id);
      if (glCenter == null) {
        break missingId;
      }

      id = R.id.iv_calendar_next_month;
      ImageView ivCalendarNextMonth = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendarNextMonth == null) {
        break missingId;
      }

      id = R.id.iv_calendar_pre_month;
      ImageView ivCalendarPreMonth = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendarPreMonth == null) {
        break missingId;
      }

      id = R.id.ll_calendar_main_layout;
      LinearLayout llCalendarMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (llCalendarMainLayout == null) {
        break missingId;
      }

      id = R.id.tv_all_day;
      TextView tvAllDay = ViewBindings.findChildViewById(rootView, id);
      if (tvAllDay == null) {
        break missingId;
      }

      id = R.id.tv_calendar_title;
      TextView tvCalendarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarTitle == null) {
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

      // tv_confirm_period is a different ID from tv_confirm just above; each must exist on its
      // own.
      id = R.id.tv_confirm_period;
      TextView tvConfirmPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmPeriod == null) {
        break missingId;
      }

      id = R.id.tv_period;
      TextView tvPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriod == null) {
        break missingId;
      }

      id = R.id.view_split_bottom;
      View viewSplitBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewSplitBottom == null) {
        break missingId;
      }

      id = R.id.view_split_top;
      View viewSplitTop = ViewBindings.findChildViewById(rootView, id);
      if (viewSplitTop == null) {
        break missingId;
      }

      id = R.id.wheel_view_end;
      // The custom WheelView type is checked on assignment, just as CalendarPager is above.
      WheelView wheelViewEnd = ViewBindings.findChildViewById(rootView, id);
      if (wheelViewEnd == null) {
        break missingId;
      }

      id = R.id.wheel_view_start;
      WheelView wheelViewStart = ViewBindings.findChildViewById(rootView, id);
      if (wheelViewStart == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, and arguments must match the constructor's
      // parameter order.
      return new DialogCommonCalendarWithPeriodBinding((ConstraintLayout) rootView, clPeriodLayout,
          cpCalendarView, cvPeriodLayout, glCenter, ivCalendarNextMonth, ivCalendarPreMonth,
          llCalendarMainLayout, tvAllDay, tvCalendarTitle, tvCancel, tvConfirm, tvConfirmPeriod,
          tvPeriod, viewSplitBottom, viewSplitTop, wheelViewEnd, wheelViewStart);
    }
    // The resource name is looked up only on this failure path, so a successful bind never touches
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
