package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Shares a cloud recording's link: through the system share sheet, or by copying the link. The
 * mini-program link is used instead of the page when its switch is on.
 */
public class UCloudRecFileShareDialog extends Dialog {
    private final DialogCommonBottomTipBinding binding;
    private final OnOperation mOnOperation;
    private String mShareUrl;
    private String mContent;
    private String mImageLink;
    private String mMiniProgramLink;
    private int mMiniProgramSwitch;

    public interface OnOperation {
        /**
         * @param shared true when the link went to the share sheet, false when the user closed
         *               the dialog
         */
        void onShareResult(boolean shared);
    }

    public UCloudRecFileShareDialog(Context context, OnOperation onOperation) {
        super(context, R.style.BottomDialog);
        mOnOperation = onOperation;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText(R.string.str_share_record);
        binding.tvConfirm.setText(R.string.str_share);
        binding.tvConfirm.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, mContent);
            intent.putExtra(Intent.EXTRA_TEXT, mMiniProgramSwitch == 1 && mMiniProgramLink != null ? mMiniProgramLink : mShareUrl);
            getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.str_share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            dismiss();
            if (mOnOperation != null) {
                mOnOperation.onShareResult(true);
            }
        });
        binding.tvCancel.setOnClickListener(v -> {
            dismiss();
            if (mOnOperation != null) {
                mOnOperation.onShareResult(false);
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void setShareUrl(String shareUrl) {
        mShareUrl = shareUrl;
    }

    public void setContent(String content) {
        mContent = content;
        binding.tvContent.setText(content);
    }

    public void setImagelink(String imageLink) {
        mImageLink = imageLink;
    }

    public String getImagelink() {
        return mImageLink;
    }

    public void setMiniProgramLink(String miniProgramLink) {
        mMiniProgramLink = miniProgramLink;
    }

    /**
     * 1 shares the mini-program link, anything else the page.
     */
    public void setMiniProgramSwitch(int miniProgramSwitch) {
        mMiniProgramSwitch = miniProgramSwitch;
    }

    /**
     * Spans the dialog across the screen width of the given context (after a rotation).
     */
    public void setLocation(Context context) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
    }
}
