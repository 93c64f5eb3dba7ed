/*
 * Builds the popup's list in code, one text row per supported way, always in the order AP, QR,
 * BLE. The row matching currentWay is selected and coloured blue, and the rest are black. Each tap
 * passes the popup itself and the way's number to the listener. If no way is supported, the popup
 * has an empty list.
 */
package com.ralnoto.bjjl.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.DimenUtil;

/**
 * Offers the other ways to set the camera's network up: WAY_AP (1), WAY_QR (2) and WAY_BLE (3),
 * those the camera supports. The way in use is shown selected; the listener hears every tap and
 * closes the window itself.
 */
public class SwitchConfigNetPopupWindow extends PopupWindow {
    public static final int WAY_AP = 1;
    public static final int WAY_QR = 2;
    public static final int WAY_BLE = 3;

    public SwitchConfigNetPopupWindow(Context context, int currentWay, boolean supportAp, boolean supportQr,
                                      boolean supportBle, IClickListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.ColorWhite);
        if (supportAp) {
            root.addView(item(context, WAY_AP, R.string.str_ap_network_config, currentWay, listener));
        }
        if (supportQr) {
            root.addView(item(context, WAY_QR, R.string.str_qr_network_config, currentWay, listener));
        }
        if (supportBle) {
            root.addView(item(context, WAY_BLE, R.string.str_bluetooth_network_config, currentWay, listener));
        }
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private TextView item(Context context, int way, int textId, int currentWay, IClickListener listener) {
        TextView item = new TextView(context);
        // The row is padded 12 dp at top and bottom and 24 dp at the sides.
        int padding = DimenUtil.dp2pxInt(context, 12);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setText(textId);
        item.setSelected(way == currentWay);
        item.setTextColor(context.getResources().getColor(way == currentWay ? R.color.ColorBlue : R.color.ColorBlack));
        item.setOnClickListener(v -> {
            if (listener != null) {
                // this is the popup, not the row, so the listener can dismiss it.
                listener.onItemClick(this, way);
            }
        });
        return item;
    }

    public interface IClickListener {
        void onItemClick(PopupWindow popupWindow, int way);
    }
}
