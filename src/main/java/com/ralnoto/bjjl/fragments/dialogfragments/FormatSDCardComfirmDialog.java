/*
 * Fills the shared bottom-tip layout with the format warning. The confirm button maps to onFormat,
 * and the other wired button maps to onCancel.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Asks before the device's SD card is formatted, which erases its recordings.
 */
public class FormatSDCardComfirmDialog extends BaseDialogFragment<DialogCommonBottomTipBinding> {
    private FormatSDCardListner mListener;

    public interface FormatSDCardListner {
        void onFormat();

        void onCancel();
    }

    public static FormatSDCardComfirmDialog newInstance() {
        return new FormatSDCardComfirmDialog();
    }

    public void setFomatSDCardListner(FormatSDCardListner listener) {
        mListener = listener;
    }

    @Override
    protected void initView(View view) {
        binding.tvTitle.setText(R.string.str_format_sd_card_title);
        binding.tvContent.setText(R.string.str_format_sd_card_content);
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.tv_confirm, R.id.tv_cancel};
    }

    @Override
    protected void onClicked(View view) {
        // The dialog closes before the callback and even with no listener, so no tap leaves it
        // showing.
        dismissAllowingStateLoss();
        if (mListener == null) {
            return;
        }
        // Only confirm formats. Any other wired button, which here is cancel, reports onCancel.
        if (view.getId() == R.id.tv_confirm) {
            mListener.onFormat();
        } else {
            mListener.onCancel();
        }
    }
}
