/*
 * Builds a bottom dialog with four wheel pickers for the start and end hour and minute of an alarm
 * time period. The chosen values are kept in public fields for the caller to read. Only confirm
 * and cancel are forwarded to the caller's listener, and those callbacks carry no values, so the
 * caller must read the fields itself. The fields start from the constructor arguments and change
 * only when a wheel finishes a selection.
 */
package com.ralnoto.bjjl.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralnoto.bjjl.R;

import java.util.ArrayList;

public class SetCustomAlarmTimeDialog extends CommonBottomNewDialog {
    private String TAG = "SetCustomAlarmTimeDialog";

    /**
     * 开始时刻
     */
    public int mStartTimeHour = 0;
    /**
     * These fields are updated in endSelect only, not while a wheel is still scrolling. A value
     * therefore reflects the last completed scroll or the constructor argument.
     */
    public int mStartTimeMinute = 0;

    /**
     * 结束时刻
     */
    public int mEndTimeHour = 0;
    public int mEndTimeMinute = 0;

    public SetCustomAlarmTimeDialog(Context context, int startHour, int startMinute, int endHour, int endMinute, final ConfirmAndCancelListener listener) {
        super(context);
        // The wrapper forwards confirm and cancel to the caller's listener. The button and item
        // callbacks are left empty, so those events are ignored here.
        super.setListener(new Listener() {
            @Override
            public void onConfirmClicked() {
                listener.onConfirmClicked();
            }

            @Override
            public void onCancelClicked() {
                listener.onCancelClicked();
            }

            @Override
            public void onButton1Click() {

            }

            @Override
            public void onButton2Click() {

            }

            @Override
            public void onItemSelected(int arg0) {

            }
        });
        super.init();
        setCanceledOnTouchOutside(true);

        super.setTitle(context.getString(R.string.power_timer_add_time_period));

        //Construct add time period layout.
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.add_alarm_time_timepicker, null);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        super.addSelectItem(view);

        WheelView startTimeHour = (WheelView) view.findViewById(R.id.start_time_picker).findViewById(R.id.WheelView1);
        WheelView startTimeMinute = (WheelView) view.findViewById(R.id.start_time_picker).findViewById(R.id.WheelView2);

        WheelView endTimeHour = (WheelView) view.findViewById(R.id.end_time_picker).findViewById(R.id.WheelView1);
        WheelView endTimeMinute = (WheelView) view.findViewById(R.id.end_time_picker).findViewById(R.id.WheelView2);

        ArrayList<String> hourList = new ArrayList<>();
        ArrayList<String> minuteList = new ArrayList<>();

        // Counting down while inserting at index 0 builds an ascending list, "00" through "23".
        // Each entry's position equals its numeric value, for example "05" at index 5. The minute
        // list is built the same way with "00" through "59".
        for (int i = 23; i > -1; i--) {
            hourList.add(0, i < 10 ? "0" + i : "" + i);
        }

        for (int j = 59; j > -1; j--) {
            minuteList.add(0, j < 10 ? "0" + j : "" + j);
        }

        // The same list objects are handed to the start and end wheels.
        startTimeHour.setData(hourList);
        startTimeMinute.setData(minuteList);

        endTimeHour.setData(hourList);
        endTimeMinute.setData(minuteList);

        startTimeHour.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Integer.parseInt removes the zero padding, so "07" becomes 7. The stored value
                // matches the wheel position.
                SetCustomAlarmTimeDialog.this.mStartTimeHour = Integer.parseInt(text);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        startTimeMinute.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                SetCustomAlarmTimeDialog.this.mStartTimeMinute = Integer.parseInt(text);

            }
            @Override
            public void selecting(int id, String text) {

            }
        });
        endTimeHour.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                SetCustomAlarmTimeDialog.this.mEndTimeHour = Integer.parseInt(text);
            }
            @Override
            public void selecting(int id, String text) {

            }
        });

        endTimeMinute.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                SetCustomAlarmTimeDialog.this.mEndTimeMinute = Integer.parseInt(text);
            }
            @Override
            public void selecting(int id, String text) {

            }
        });

        // The fields are assigned directly instead of relying on setDefault to fire endSelect.
        // That way they hold the constructor values even if the user never moves a wheel.
        this.mStartTimeHour = startHour;
        this.mStartTimeMinute = startMinute;
        this.mEndTimeHour = endHour;
        this.mEndTimeMinute = endMinute;

        // setDefault receives the numeric value as a list position, which works because the
        // position equals the value. An hour outside 0 to 23 or a minute outside 0 to 59 has no
        // matching entry.
        startTimeHour.setDefault(startHour);
        startTimeMinute.setDefault(this.mStartTimeMinute);
        endTimeHour.setDefault(this.mEndTimeHour);
        endTimeMinute.setDefault(this.mEndTimeMinute);
    }

    public interface ConfirmAndCancelListener {
        public void onConfirmClicked();
        public void onCancelClicked();
    }
}
