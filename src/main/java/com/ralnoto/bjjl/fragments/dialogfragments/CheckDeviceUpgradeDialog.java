/*
 * Fills the shared bottom-tip layout with the upgrade question. The confirm button maps to
 * onCheck, and the other wired button maps to onIgnore.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Asks whether to look for the device's firmware update now.
 */
public class CheckDeviceUpgradeDialog extends BaseDialogFragment<DialogCommonBottomTipBinding> {
    private CheckDeviceUpgradeListner mListener;

    public interface CheckDeviceUpgradeListner {
        void onCheck();

        void onIgnore();
    }

    public static CheckDeviceUpgradeDialog newInstance() {
        return new CheckDeviceUpgradeDialog();
    }

    public void setCheckDeviceUpgradeListner(CheckDeviceUpgradeListner listener) {
        mListener = listener;
    }

    @Override
    protected void initView(View view) {
        binding.tvTitle.setText(R.string.str_check_device_upgrade_title);
        binding.tvContent.setText(R.string.str_check_device_upgrade_content);
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.tv_confirm, R.id.tv_cancel};
    }

    @Override
    protected void onClicked(View view) {
        // The dialog is dismissed before the callback, even with no listener set, so either button
        // closes it.
        dismissAllowingStateLoss();
        if (mListener == null) {
            return;
        }
        // Any id other than confirm counts as ignore. Only the two ids from bindClickId reach
        // here.
        if (view.getId() == R.id.tv_confirm) {
            mListener.onCheck();
        } else {
            mListener.onIgnore();
        }
    }
}
