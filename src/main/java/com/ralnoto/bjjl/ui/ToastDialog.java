package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

/**
 * A message shown in the middle of the screen that closes by itself after the given time (ms).
 */
public class ToastDialog extends Dialog {
    private final long mDurationMs;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ToastDialog(Context context, String message, long durationMs) {
        super(context, R.style.MyDialogStyle);
        mDurationMs = durationMs;
        setContentView(R.layout.dialog_toast);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
    }

    @Override
    public void show() {
        super.show();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(() -> {
            if (isShowing()) {
                dismiss();
            }
        }, mDurationMs);
    }
}
