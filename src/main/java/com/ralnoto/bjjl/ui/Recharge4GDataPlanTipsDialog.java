/*
 * Fills the shared bottom-tip layout with the 4G plan texts, routing confirm to onClick4GRecharge
 * and cancel to onClickUnderstand. With no listener either button only closes the dialog; with
 * one, the listener must close it.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Tells the user the 4G data plan of the device ends in a few days: recharge now, or understood.
 */
public class Recharge4GDataPlanTipsDialog extends Dialog {
    private OnBtnClickListener mListener;

    public interface OnBtnClickListener {
        void onClick4GRecharge(Recharge4GDataPlanTipsDialog dialog);

        void onClickUnderstand(Recharge4GDataPlanTipsDialog dialog);
    }

    public Recharge4GDataPlanTipsDialog(Context context) {
        // Delegates with a null listener, so both buttons just dismiss until setOnBtnClickListener
        // is called.
        this(context, null);
    }

    public Recharge4GDataPlanTipsDialog(Context context, OnBtnClickListener listener) {
        super(context, R.style.LoginDlg);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogCommonBottomTipBinding binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText(R.string.str_4g_flow_title);
        binding.tvContent.setText(R.string.str_4g_plan_ending);
        binding.tvConfirm.setText(R.string.str_4g_recharge);
        binding.tvCancel.setText(R.string.str_understand);
        // The lambdas read mListener at click time, so a listener set after construction still
        // takes effect.
        binding.tvConfirm.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick4GRecharge(this);
            } else {
                dismiss();
            }
        });
        binding.tvCancel.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickUnderstand(this);
            } else {
                dismiss();
            }
        });
    }

    /**
     * Can be called while the dialog is shown; passing null returns both buttons to plain dismiss.
     */
    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mListener = listener;
    }
}
