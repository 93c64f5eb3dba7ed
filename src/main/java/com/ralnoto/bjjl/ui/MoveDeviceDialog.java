package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralnoto.bjjl.R;

/**
 * Actions offered on a long press of a device: delete, share, move to a group and sort the
 * groups. Local and shared devices can be neither shared nor moved.
 */
public class MoveDeviceDialog extends Dialog implements View.OnClickListener {
    private final IMoveDeviceDialog mListener;

    public MoveDeviceDialog(Context context, IMoveDeviceDialog listener) {
        super(context, R.style.MyDialogStyle);
        mListener = listener;
        setContentView(R.layout.dialog_move_device);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_move).setOnClickListener(this);
        findViewById(R.id.tv_sort).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    /**
     * @param isLocalOrShareDevice hides share and move for LAN, IoT LAN and shared devices
     * @param isShowSort           offers the group sort entry
     */
    public void show(boolean isLocalOrShareDevice, boolean isShowSort) {
        findViewById(R.id.tv_share).setVisibility(isLocalOrShareDevice ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_move).setVisibility(isLocalOrShareDevice ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_sort).setVisibility(isShowSort ? View.VISIBLE : View.GONE);
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (mListener == null) {
            return;
        }
        if (id == R.id.tv_delete) {
            mListener.onClickDelete();
        } else if (id == R.id.tv_share) {
            mListener.onClickShare();
        } else if (id == R.id.tv_move) {
            mListener.onMoveDevice();
        } else if (id == R.id.tv_sort) {
            mListener.onClickSort();
        }
    }

    public interface IMoveDeviceDialog {
        void onClickDelete();

        void onClickShare();

        void onMoveDevice();

        void onClickSort();
    }
}
