/*
 * Builds a bottom sheet from the shared bottom-tip layout. In its text, the two document names
 * become clickable spans that call the listener while the dialog stays open. Agree and disagree
 * first dismiss the dialog, then call the listener. Every click path calls mListener without a
 * null check, so a listener must be passed in.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;
import com.ralnoto.bjjl.utils.CustomViewUtil;

/**
 * Asks the user to agree to the User Agreement and the Privacy Policy before logging in. The two
 * names in the text open the documents; agree and disagree close the dialog.
 */
public class AgreementAndPrivacyTipsDialog extends Dialog {
    private final DialogCommonBottomTipBinding binding;
    private final OnButtonClickListener mListener;

    public interface OnButtonClickListener {
        void onAgreeClick();

        void onDisagreeClick();

        void onAgreementClick();

        void onPrivacyClick();
    }

    public AgreementAndPrivacyTipsDialog(Context context, OnButtonClickListener listener) {
        super(context, R.style.BottomDialog);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText(R.string.str_agreement_and_privacy_title);
        // Both spans are added to this builder before it is set on the view.
        SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.check_agreement_and_privacy));
        CustomViewUtil.setPortionClickText(context, builder, context.getString(R.string.user_agreement_3), new CustomViewUtil.NoRefCopySpan() {
            @Override
            public void onClick(View widget) {
                // Does not dismiss, so the user comes back to the same prompt after reading the
                // document.
                mListener.onAgreementClick();
            }
        });
        CustomViewUtil.setPortionClickText(context, builder, context.getString(R.string.privacy_policy_3), new CustomViewUtil.NoRefCopySpan() {
            @Override
            public void onClick(View widget) {
                mListener.onPrivacyClick();
            }
        });
        // Without LinkMovementMethod the TextView doesn't pass taps to its ClickableSpans, and the
        // two names would not respond.
        binding.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvContent.setText(builder);
        binding.tvCancel.setText(R.string.str_disagree);
        binding.tvConfirm.setText(R.string.str_agree);
        binding.tvCancel.setOnClickListener(v -> {
            // Dismissing before the callback lets the listener open other screens or dialogs
            // without this one in front.
            dismiss();
            mListener.onDisagreeClick();
        });
        binding.tvConfirm.setOnClickListener(v -> {
            dismiss();
            mListener.onAgreeClick();
        });
        Window window = getWindow();
        // Bottom-anchored across the full width, as tall as its content.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
