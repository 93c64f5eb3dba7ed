/*
 * Shows a non-cancelable progress dialog, 75% of the display wide, for fetching alarm data. It has
 * a count line for alarm info, a second count line for alarm images, and a reload button. The
 * caller creates it with newInstance, updates it through setAlarmInfoSize, secondStep,
 * setAlarmImgSize and showReload or goneReload, and closes it with dismissDialog. isShowing is
 * true from initView until onDismiss, so updates outside that window are dropped instead of
 * touching views.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import androidx.annotation.NonNull;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogfragmentDeveloperAlarmImgBinding;

public class DeveloperGetAlarmPngProgressDialog extends BaseDialogFragment<DialogfragmentDeveloperAlarmImgBinding> {

    /**
     * The listener is static, so every instance uses the one passed to the most recent newInstance
     * call. It is let go when the dialog is dismissed.
     */
    private static OnDialogButtonClickListener mClickListener;
    private boolean isShowing = false;

    public static DeveloperGetAlarmPngProgressDialog newInstance(String title, OnDialogButtonClickListener listener) {
        Bundle args = new Bundle();
        // The title is stored under the device_id key and becomes tvTitle's text.
        args.putString("device_id", title);
        DeveloperGetAlarmPngProgressDialog fragment = new DeveloperGetAlarmPngProgressDialog();
        mClickListener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    private Activity mAttachActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; onStart uses it to read display
        // metrics.
        mAttachActivity = (Activity) context;
    }

    @Override
    protected int[] bindClickId() {
        // No ids are routed to onClicked; the reload button gets its own listener in initView.
        return new int[0];
    }

    @Override
    protected void initView(View view) {
        Bundle args = getArguments();
        String deviceId = args.getString("device_id");
        binding.tvTitle.setText(deviceId);
        isShowing = true;
        // Cancelable is set on the Dialog itself, so Back and outside taps do not close it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // The info count starts at 0 until setAlarmInfoSize reports progress.
        binding.alarmInfoSize.setText(getContext().getString(R.string.developer_get_alarm_size, 0));
        binding.reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button hides itself after asking the listener to reload, so showReload must
                // be called again to offer another retry.
                mClickListener.onReload();
                binding.reload.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (null != window) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            DisplayMetrics dm = new DisplayMetrics();
            mAttachActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is 75% of the display width, truncated: a 1080-pixel-wide display gives
            // 810 pixels.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75), LayoutParams.WRAP_CONTENT);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public void showReload() {
        if (isShowing) {
            binding.reload.setVisibility(View.VISIBLE);
        }
    }

    public void goneReload() {
        if (isShowing) {
            binding.reload.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onClicked(View v) {

    }

    /**
     * Moves to the image stage: reload is hidden and the image count line appears, starting at 0.
     */
    public void secondStep() {
        if (isShowing) {
            binding.reload.setVisibility(View.GONE);
            binding.alarmImgSize.setVisibility(View.VISIBLE);
            binding.alarmImgSize.setText(getContext().getString(R.string.developer_get_alarm_img_size, 0));
        }
    }

    public void setAlarmInfoSize(int size) {
        if (isShowing) {
            binding.alarmInfoSize.setText(getContext().getString(R.string.developer_get_alarm_size, size));
        }
    }

    public void setAlarmImgSize(int size) {
        if (isShowing) {
            binding.alarmImgSize.setText(getContext().getString(R.string.developer_get_alarm_img_size, size));
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // May run again from dismissAllowingStateLoss below, after the listener is let go.
        if (mClickListener != null) {
            mClickListener.onDismiss();
            mClickListener = null;
        }
        // Cleared before dismissAllowingStateLoss, so update calls made after closing are ignored.
        isShowing = false;
        dismissAllowingStateLoss();
    }

    public interface OnDialogButtonClickListener {
        void onDismiss();
        void onReload();
    }
}
