/*
 * Shows a bottom tip dialog with the agreement title and text, and reports the user's choice
 * through a listener. The base class binds the layout, calls initView to fill both texts and sends
 * clicks on the ids from bindClickId to onClicked. The listener has to be set before a button is
 * tapped, or the choice is dropped once the dialog closes.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * The user agreement and privacy policy to accept before the app is used.
 */
public class UserProtrcolDialog extends BaseDialogFragment<DialogCommonBottomTipBinding> {
    /**
     * Null until setOnUserProtrcolListener is called; onClicked checks for that before calling it.
     */
    private OnUserProtrcolClickListener mListener;

    public interface OnUserProtrcolClickListener {
        void onAgree();

        void onDisagree();
    }

    public static UserProtrcolDialog newInstance() {
        return new UserProtrcolDialog();
    }

    public void setOnUserProtrcolListener(OnUserProtrcolClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void initView(View view) {
        binding.tvTitle.setText(R.string.str_user_protocol_title);
        binding.tvContent.setText(R.string.str_user_protocol_content);
    }

    @Override
    protected int[] bindClickId() {
        // Only these two views are sent to onClicked.
        return new int[]{R.id.tv_confirm, R.id.tv_cancel};
    }

    @Override
    protected void onClicked(View view) {
        // Closes the dialog on either button, even when no listener is set.
        dismissAllowingStateLoss();
        if (mListener == null) {
            return;
        }
        // Any click id other than tv_confirm counts as a refusal; with the two ids bound above,
        // that is tv_cancel.
        if (view.getId() == R.id.tv_confirm) {
            mListener.onAgree();
        } else {
            mListener.onDisagree();
        }
    }
}
