/*
 * Offers a two-button bottom sheet for choosing which order list to open, and reports the choice
 * as ORDER_TYPE_CLOUD or ORDER_TYPE_4G. The shared tip layout is reused, with its content line
 * hidden and the confirm and cancel buttons relabelled.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Picks which orders to look at: cloud storage (type 1) or 4G data (type 2).
 */
public class OrderTypeSelectionDialog extends BaseDialogFragment<DialogCommonBottomTipBinding> {
    public static final int ORDER_TYPE_CLOUD = 1;
    public static final int ORDER_TYPE_4G = 2;
    private PayTypeSelectionListner mListener;

    public interface PayTypeSelectionListner {
        void onSelect(int orderType);
    }

    public static OrderTypeSelectionDialog newInstance() {
        return new OrderTypeSelectionDialog();
    }

    public void setPayTypeSelectionListner(PayTypeSelectionListner listener) {
        mListener = listener;
    }

    @Override
    protected void initView(View view) {
        binding.tvTitle.setText(R.string.str_order_type_title);
        binding.tvContent.setVisibility(View.GONE);
        binding.tvConfirm.setText(R.string.str_order_type_cloud);
        binding.tvCancel.setText(R.string.str_order_type_4g);
    }

    @Override
    protected int[] bindClickId() {
        // Both buttons are listed here, and onClicked tells them apart by id.
        return new int[]{R.id.tv_confirm, R.id.tv_cancel};
    }

    @Override
    protected void onClicked(View view) {
        dismissAllowingStateLoss();
        if (mListener != null) {
            // Only the confirm id maps to cloud (1); any other clicked view maps to 4G (2). The
            // dialog closes before the listener runs.
            mListener.onSelect(view.getId() == R.id.tv_confirm ? ORDER_TYPE_CLOUD : ORDER_TYPE_4G);
        }
    }
}
