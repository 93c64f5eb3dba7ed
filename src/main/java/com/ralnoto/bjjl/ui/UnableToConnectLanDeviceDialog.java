/*
 * Fills the hotspot name into the dialog's text, or an empty string when it is null, and hands
 * both buttons to the listener, which decides what happens next. Without a listener the connect
 * button does nothing and the close button dismisses.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

/**
 * Tells the user that a LAN device could not be reached and offers to join the device's own
 * hotspot, named in the text.
 */
public class UnableToConnectLanDeviceDialog extends Dialog {

    public UnableToConnectLanDeviceDialog(Context context, String wifiName, listener listener) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_unable_to_connect_lan_device);
        ((TextView) findViewById(R.id.tv_content)).setText(
                context.getString(R.string.str_unable_to_connect_lan_device_content, wifiName == null ? "" : wifiName));
        // Tapping connect does not close the dialog by itself; the listener gets the dialog and
        // must dismiss it if it should go.
        findViewById(R.id.tv_connect_device_ap).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickConnectDeviceAp(this);
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickClose(this);
            } else {
                dismiss();
            }
        });
        // Outside taps are ignored, so the dialog leaves only through a button or the back key.
        setCanceledOnTouchOutside(false);
    }

    public interface listener {
        void onClickConnectDeviceAp(UnableToConnectLanDeviceDialog dialog);

        void onClickClose(UnableToConnectLanDeviceDialog dialog);
    }
}
