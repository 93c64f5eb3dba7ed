package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.ralnoto.bjjl.R;

/**
 * Motion tracking of a PTZ camera: the on/off switch and, per lens, the picture of the spot the
 * camera goes back to, with a button that makes the current view that spot. A camera with two
 * stacked lenses (splicing 5) shows two spots.
 */
public class PreviewMobileTrackingDialog extends Dialog {
    private final Switch mSwMobileTracking;
    private final ImageView[] mIvScreenshots = new ImageView[2];
    private final View mLlSecond;
    private Listener mListener;
    private boolean mIsUpdatingSwitch;

    public PreviewMobileTrackingDialog(Context context) {
        super(context, R.style.Preview_Function_Dialog);
        setContentView(R.layout.dialog_preview_mobile_tracking);
        mSwMobileTracking = findViewById(R.id.sw_mobile_tracking);
        mIvScreenshots[0] = findViewById(R.id.iv_mobile_tracking_0);
        mIvScreenshots[1] = findViewById(R.id.iv_mobile_tracking_1);
        mLlSecond = findViewById(R.id.ll_mobile_tracking_1);
        mSwMobileTracking.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (!mIsUpdatingSwitch && mListener != null) {
                mListener.onMobileTrackingSWChanged(isChecked);
            }
        });
        findViewById(R.id.tv_set_mobile_tracking_0).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickSetMobileTracking(0);
            }
        });
        findViewById(R.id.tv_set_mobile_tracking_1).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickSetMobileTracking(1);
            }
        });
        findViewById(R.id.ibt_close).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.gravity = Gravity.BOTTOM;
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(attr);
        }
    }

    public PreviewMobileTrackingDialog setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    /**
     * @param isTwoLens  the camera has two stacked lenses, so two spots are shown
     * @param isOpen     tracking is on
     * @param firstImage the spot of the first lens, or null
     * @param secondImage the spot of the second lens, or null
     */
    public void setMobileTrackingInfo(boolean isTwoLens, boolean isOpen, Bitmap firstImage, Bitmap secondImage) {
        mLlSecond.setVisibility(isTwoLens ? View.VISIBLE : View.GONE);
        updateMobileTrackingSW(isOpen);
        updateMobileTrackingScreenshot(0, firstImage);
        updateMobileTrackingScreenshot(1, secondImage);
    }

    /**
     * Sets the switch without telling the listener.
     */
    public void updateMobileTrackingSW(boolean isOpen) {
        mIsUpdatingSwitch = true;
        mSwMobileTracking.setChecked(isOpen);
        mIsUpdatingSwitch = false;
    }

    public void updateMobileTrackingScreenshot(int position, Bitmap bitmap) {
        if (position >= 0 && position < mIvScreenshots.length) {
            mIvScreenshots[position].setImageBitmap(bitmap);
        }
    }

    public interface Listener {
        void onMobileTrackingSWChanged(boolean open);

        void onClickSetMobileTracking(int position);
    }
}
