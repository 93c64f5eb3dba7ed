/*
 * Shows a guide picture for the preview's more-functions panel, choosing a Chinese or English
 * image from the language-code resource. The dialog closes when its acknowledge button is pressed.
 * The layout is set up in the constructor, so the dialog is ready as soon as it is built.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralnoto.bjjl.R;

public class PreviewMoreFuncGuideDialog extends Dialog {
    public PreviewMoreFuncGuideDialog(Context context) {
        super(context, R.style.Preview_Function_Dialog);
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.dialog_preview_more_func_guide);
        ImageView ivDesc = findViewById(R.id.iv_desc);
        String language = context.getResources().getString(R.string.common_language_code);
        // Only the codes "cn" and "cht" select the Chinese image; any other code gets the English
        // one.
        if ("cn".equals(language) || "cht".equals(language)) {
            ivDesc.setImageResource(R.drawable.preview_img_moreguide);
        } else {
            ivDesc.setImageResource(R.drawable.preview_img_moreguide_en);
        }
        findViewById(R.id.btn_i_known).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through onBackPressed, which cancels the dialog only while it is
                // cancelable.
                onBackPressed();
            }
        });
    }
}
