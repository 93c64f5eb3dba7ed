/*
 * Builds the bottom dialog from an inflated layout that holds two time pickers. Each picker's hour
 * wheel gets 00..23 and its minute wheel 00..59, and on confirm both selections are formatted.
 * Only the confirm callback does anything; the other callbacks are empty.
 */
package com.ralnoto.bjjl.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ralnoto.bjjl.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Picks a time period: a start and an end time of day, each as an hour and a minute wheel. Confirm
 * hands both as "HH:mm:00" to OnSelectTime; the caller closes the dialog.
 */
public class SelectTimeDialog10 extends CommonBottomNewDialog {

    public interface OnSelectTime {
        void getTime(String startTime, String endTime);
    }

    public SelectTimeDialog10(Context context, OnSelectTime onSelectTime) {
        super(context);
        init();
        setCanceledOnTouchOutside(true);
        setTitle(context.getString(R.string.power_timer_add_time_period));
        View view = LayoutInflater.from(context).inflate(R.layout.add_alarm_time_timepicker, null);
        addSelectItem(view);
        // Both pickers use the same inner ids, WheelView1 and WheelView2, so each wheel is looked
        // up inside its own picker container first.
        WheelView startHour = view.findViewById(R.id.start_time_picker).findViewById(R.id.WheelView1);
        WheelView startMinute = view.findViewById(R.id.start_time_picker).findViewById(R.id.WheelView2);
        WheelView endHour = view.findViewById(R.id.end_time_picker).findViewById(R.id.WheelView1);
        WheelView endMinute = view.findViewById(R.id.end_time_picker).findViewById(R.id.WheelView2);
        // Each item's index is its value: "00".."23" and "00".."59".
        startHour.setData(numbers(24));
        endHour.setData(numbers(24));
        startMinute.setData(numbers(60));
        endMinute.setData(numbers(60));
        setListener(new Listener() {
            @Override
            public void onItemSelected(int position) {
            }

            @Override
            public void onConfirmClicked() {
                // Start and end are passed as chosen, so an end earlier than the start reaches the
                // callback unchanged.
                onSelectTime.getTime(time(startHour, startMinute), time(endHour, endMinute));
            }

            @Override
            public void onCancelClicked() {
            }

            @Override
            public void onButton1Click() {
            }

            @Override
            public void onButton2Click() {
            }
        });
    }

    private static String time(WheelView hour, WheelView minute) {
        // Locale.US keeps the digits ASCII whatever the device language; hour index 9 and minute
        // index 5 give "09:05:00".
        return String.format(Locale.US, "%02d:%02d:00", hour.getSelected(), minute.getSelected());
    }

    /**
     * Returns count strings, each two digits wide with a leading zero: numbers(3) gives "00",
     * "01", "02".
     */
    static ArrayList<String> numbers(int count) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }
}
