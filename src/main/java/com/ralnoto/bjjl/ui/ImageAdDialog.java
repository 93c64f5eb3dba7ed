/*
 * Builds a picture fixed at 280dp wide with a close label under it, and loads the picture from the
 * given address with Glide. Tapping the picture runs the caller's click handler and leaves closing
 * to it; only the close label dismisses the dialog.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.DimenUtil;

/**
 * The app's own picture ad over the device list: tapping the picture follows it, the close
 * button dismisses it.
 */
public class ImageAdDialog extends Dialog {

    public ImageAdDialog(Context context, String imageUrl, View.OnClickListener onClickImage) {
        super(context, R.style.LoginDlg);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        // With a wrap-content height, this keeps the picture's aspect ratio at the fixed width.
        image.setAdjustViewBounds(true);
        image.setOnClickListener(onClickImage);
        root.addView(image, new LinearLayout.LayoutParams(DimenUtil.dp2pxInt(context, 280), LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(context);
        close.setText(R.string.str_close);
        close.setMinHeight(DimenUtil.dp2pxInt(context, 44));
        close.setOnClickListener(v -> dismiss());
        root.addView(close);
        setContentView(root);
        // Loading uses the application context, so the request is not bound to an activity's
        // lifecycle.
        Glide.with(context.getApplicationContext()).load(imageUrl).into(image);
    }
}
