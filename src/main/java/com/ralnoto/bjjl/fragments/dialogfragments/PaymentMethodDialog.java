/*
 * Offers WeChat Pay or Alipay for a service order and hands the chosen method back together with
 * the service type it was created with. The type and the change-account flag travel in the
 * arguments, and are read back in initView and at click time.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.os.Bundle;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Picks how to pay for a service of the given type: WeChat Pay (method 1) or Alipay (method 2),
 * and, when asked for, notes that the account can be changed before paying.
 */
public class PaymentMethodDialog extends BaseDialogFragment<DialogCommonBottomTipBinding> {
    public static final int PAY_METHOD_WECHAT = 1;
    public static final int PAY_METHOD_ALIPAY = 2;
    /**
     * The service type is opaque to this dialog and is returned to the listener unchanged.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_CHANGE_ACCOUNT = "change_account";
    private OnDialogButtonClickListener mListener;

    public interface OnDialogButtonClickListener {
        void onPaymentMethodSelected(String type, int method);
    }

    /**
     * isNeedShowChangeAccount only decides whether the note about changing the account is visible.
     */
    public static PaymentMethodDialog newInstance(String type, boolean isNeedShowChangeAccount) {
        PaymentMethodDialog dialog = new PaymentMethodDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, type);
        args.putBoolean(KEY_CHANGE_ACCOUNT, isNeedShowChangeAccount);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void initView(View view) {
        binding.tvTitle.setText(R.string.str_payment_method_title);
        binding.tvContent.setText(R.string.str_payment_change_account);
        // The note text is always set, but shown only when the flag was passed as true.
        binding.tvContent.setVisibility(requireArguments().getBoolean(KEY_CHANGE_ACCOUNT) ? View.VISIBLE : View.GONE);
        binding.tvConfirm.setText(R.string.str_payment_wechat);
        binding.tvCancel.setText(R.string.str_payment_alipay);
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.tv_confirm, R.id.tv_cancel};
    }

    @Override
    protected void onClicked(View view) {
        dismissAllowingStateLoss();
        if (mListener != null) {
            // The type is read from the arguments at click time; confirm maps to WeChat (1) and
            // any other id to Alipay (2).
            mListener.onPaymentMethodSelected(requireArguments().getString(KEY_TYPE),
                    view.getId() == R.id.tv_confirm ? PAY_METHOD_WECHAT : PAY_METHOD_ALIPAY);
        }
    }
}
