/*
 * Bottom dialog with three tappable views: the content text, cancel and confirm. Each one reports
 * to a single listener and then closes the dialog. onCreate calls init, which inflates the layout,
 * wires the clicks and then positions the window through setLocation. The dialog turns off
 * back-key and outside-touch cancelling, so only those three views can close it.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.utils.CustomViewUtil;
import com.ralnoto.bjjl.utils.LogUtil;

public class AdSwitchBottomDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView tvCancel, tvConfirm, tvContent;
    private OnBtnClickListener onBtnClickListener;

    public AdSwitchBottomDialog(final Context context) {
        super(context, R.style.MyDialogStyle);
        this.mContext = context;
    }

    /**
     * Returns this so that setting the listener can be chained with construction and show().
     */
    public AdSwitchBottomDialog setOnClickListener(OnBtnClickListener onClickListener) {
        this.onBtnClickListener = onClickListener;
        return this;
    }

    /**
     * Sizes the window to the shorter screen side and anchors it to the bottom. For example, a
     * 1080 by 2340 screen gives a width of 1080, and so does 2340 by 1080 in landscape, so the
     * width does not change with rotation.
     */
    public void setLocation(Context context) {
        int mScreenWidth = CustomViewUtil.getScreenW(context);
        int mScreenHeight = CustomViewUtil.getScreenH(context);
        int mWidth = (mScreenWidth < mScreenHeight) ? mScreenWidth : mScreenHeight;

        LogUtil.i("xdt_test_20201207", "w = " + mScreenWidth + ",h = " + mScreenHeight + ",width = " + mWidth);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.y = 0;
        attributes.width = mWidth;
        getWindow().setAttributes(attributes);

        // Lets the layout extend under the navigation bar area only when the host BaseActivity
        // reports that its navigation bar is hidden.
        if (context instanceof BaseActivity && !((BaseActivity) context).hasVisibleNavigationBar) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup is deferred to onCreate, so the views and window attributes exist only after the
        // dialog is first shown.
        init(mContext);
    }

    private void init(final Context context) {
        setContentView(R.layout.dialog_ad_switch_bottom);

        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvContent = findViewById(R.id.tv_content);

        tvContent.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        setLocation(context);
        // Together with setCancelable(false), this means neither an outside touch nor the back key
        // closes the dialog. It closes only through onClick.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_content) {
            // Each branch dismisses only when a listener is set. With no listener, none of the
            // three views closes the dialog, and it cannot be cancelled either.
            if (null != onBtnClickListener) {
                onBtnClickListener.onClickOpenService();
                dismiss();
            }
        } else if (id == R.id.tv_cancel) {
            if (null != onBtnClickListener) {
                onBtnClickListener.onClickCancel();
                dismiss();
            }
        } else if (id == R.id.tv_confirm) {
            if (null != onBtnClickListener) {
                onBtnClickListener.onClickConfirm();
                dismiss();
            }
        }
    }

    public interface OnBtnClickListener {
        void onClickOpenService();

        void onClickCancel();

        void onClickConfirm();
    }
}
