/*
 * Binds dialog_common_calendar: a LinearLayout root holding the app's CalendarPager, two
 * LinearLayouts for the previous and next controls, and a title TextView. inflate passes the root
 * to bind, which finds all four children by ID and only then builds the binding; the first missing
 * ID aborts with an exception.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.ui.calendar.CalendarPager;

public final class DialogCommonCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CalendarPager cpCalendarView;

  @NonNull
  public final LinearLayout llCalendarDateNext;

  @NonNull
  public final LinearLayout llCalendarDatePre;

  @NonNull
  public final TextView tvCalendarTitle;

  private DialogCommonCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull CalendarPager cpCalendarView, @NonNull LinearLayout llCalendarDateNext,
      @NonNull LinearLayout llCalendarDatePre, @NonNull TextView tvCalendarTitle) {
    this.rootView = rootView;
    this.cpCalendarView = cpCalendarView;
    this.llCalendarDateNext = llCalendarDateNext;
    this.llCalendarDatePre = llCalendarDatePre;
    this.tvCalendarTitle = tvCalendarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the parent must be non-null, because the root is added to it
    // with addView.
    View root = inflater.inflate(R.layout.dialog_common_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonCalendarBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.cp_calendar_view;
      // The lookup's result is cast to the local's type on assignment, so a view with this ID that
      // is not a CalendarPager throws ClassCastException instead of breaking out.
      CalendarPager cpCalendarView = ViewBindings.findChildViewById(rootView, id);
      if (cpCalendarView == null) {
        break missingId;
      }

      // The next control is checked before the previous one; a layout missing both reports
      // ll_calendar_date_next.
      id = R.id.ll_calendar_date_next;
      LinearLayout llCalendarDateNext = ViewBindings.findChildViewById(rootView, id);
      if (llCalendarDateNext == null) {
        break missingId;
      }

      id = R.id.ll_calendar_date_pre;
      LinearLayout llCalendarDatePre = ViewBindings.findChildViewById(rootView, id);
      if (llCalendarDatePre == null) {
        break missingId;
      }

      id = R.id.tv_calendar_title;
      TextView tvCalendarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarTitle == null) {
        break missingId;
      }

      // The two LinearLayout arguments share a type, so swapping them compiles but wires the next
      // and previous controls backwards; the root must be a LinearLayout.
      return new DialogCommonCalendarBinding((LinearLayout) rootView, cpCalendarView,
          llCalendarDateNext, llCalendarDatePre, tvCalendarTitle);
    }
    // Resolves the ID to package:type/entry form, for example
    // "com.ralnoto.bjjl:id/ll_calendar_date_pre" when that control is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
