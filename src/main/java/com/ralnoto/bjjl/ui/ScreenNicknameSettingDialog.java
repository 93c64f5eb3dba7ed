package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

/**
 * Names the screens (lenses) of a multi-lens device: a snapshot and a name field per screen. The
 * names are stored as KEY_SCREEN_NICKNAME_{device}_{screen}; an empty field removes the name.
 */
public class ScreenNicknameSettingDialog extends Dialog {
    private final DeviceInfo mDeviceInfo;
    private final EditText[] mEtNames;
    private final Listener mListener;

    /**
     * @param screens the snapshots, one per screen; entries may be null past the screen count
     * @param mainChn the screen shown first
     */
    public ScreenNicknameSettingDialog(Context context, DeviceInfo deviceInfo, LoginHandle loginHandle, Bitmap[] screens,
                                       int mainChn, Listener listener) {
        super(context, R.style.Preview_Function_Dialog);
        mDeviceInfo = deviceInfo;
        mListener = listener;
        setContentView(R.layout.dialog_screen_nickname_setting);
        LinearLayout llScreens = findViewById(R.id.ll_screens);
        SharedPreferences sp = SPUtil.getAppSharePreferences(context);
        int count = 0;
        while (count < screens.length && screens[count] != null) {
            count++;
        }
        mEtNames = new EditText[count];
        for (int n = 0; n < count; n++) {
            // The main screen comes first, the others follow in order.
            int i = (n + Math.max(0, Math.min(mainChn, count - 1))) % count;
            View item = LayoutInflater.from(context).inflate(R.layout.item_screen_nickname, llScreens, false);
            ((ImageView) item.findViewById(R.id.iv_screen)).setImageBitmap(screens[i]);
            EditText etName = item.findViewById(R.id.et_nickname);
            etName.setText(sp.getString(key(i), ""));
            mEtNames[i] = etName;
            llScreens.addView(item);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> save());
    }

    private String key(int screen) {
        return "KEY_SCREEN_NICKNAME_" + (mDeviceInfo != null ? mDeviceInfo.getnDevID() : 0) + "_" + screen;
    }

    private void save() {
        SharedPreferences.Editor editor = SPUtil.getAppSharePreferences(getContext()).edit();
        for (int i = 0; i < mEtNames.length; i++) {
            String name = mEtNames[i].getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                editor.remove(key(i));
            } else {
                editor.putString(key(i), name);
            }
        }
        editor.apply();
        if (mListener != null) {
            mListener.onConfirm();
        }
    }

    public interface Listener {
        void onConfirm();
    }
}
