/*
 * Developer screen that shows diagnostic identifiers and MQTT state, and lets each shown
 * identifier be copied to the clipboard. initViews fills three groups in turn: the push
 * registration ID and tag, the Android ID and GAID parsed from a JSON string in GlobalDefines, and
 * the MQTT request and connect status with two expiry labels. Each value row pairs a text view
 * with a copy icon, and the icon is hidden whenever the value is empty. Everything relies on
 * onAttach having stored the host activity, which supplies resources, the clipboard service and
 * toasts.
 */
package com.ralnoto.bjjl.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.DeveloperOptionActivity;
import com.ralnoto.bjjl.databinding.FragmentDeveloperGetInfoBinding;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeveloperGetInfoFragment extends BaseFragment<FragmentDeveloperGetInfoBinding> {
    private static final String TAG = "DeveloperGetInfoFragment";
    /**
     * Host activity captured in onAttach. Resource lookups, the clipboard lookup and the toast all
     * go through it, so it must be set before initViews runs.
     */
    private DeveloperOptionActivity mActivity;
    private ClipboardManager mClipboardManager;
    private ClipData mClipData;

    /**
     * Because of this cast the fragment can only be attached to a DeveloperOptionActivity; any
     * other host throws ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (DeveloperOptionActivity) context;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{
                R.id.iv_push_reg_id_copy,
                R.id.iv_push_tag_copy,
                R.id.iv_phone_android_id_copy,
                R.id.iv_phone_gaid_copy,
        };
    }

    /**
     * Copies the displayed, trimmed text of the row whose icon was tapped. Whitespace-only text
     * trims to empty, so nothing is copied.
     */
    @Override
    protected void onClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_push_reg_id_copy) {
            String strRegId = binding.tvPushRegId.getText().toString().trim();
            if (!TextUtils.isEmpty(strRegId)) {
                copyInfo(strRegId);
            }
        } else if (id == R.id.iv_push_tag_copy) {
            String strPushTag = binding.tvPushTag.getText().toString().trim();
            if (!TextUtils.isEmpty(strPushTag)) {
                copyInfo(strPushTag);
            }
        } else if (id == R.id.iv_phone_android_id_copy) {
            String strPhoneAndroidId = binding.tvPhoneAndroidId.getText().toString().trim();
            if (!TextUtils.isEmpty(strPhoneAndroidId)) {
                copyInfo(strPhoneAndroidId);
            }
        } else if (id == R.id.iv_phone_gaid_copy) {
            String strPhoneGaid = binding.tvPhoneGaid.getText().toString().trim();
            if (!TextUtils.isEmpty(strPhoneGaid)) {
                copyInfo(strPhoneGaid);
            }
        }
    }

    @Override
    public void initViews(View rootView) {
        initPushInfo();
        initPhoneInfo();
        initMqttStatus();
    }

    public static DeveloperGetInfoFragment newInstance() {
        return new DeveloperGetInfoFragment();
    }

    /**
     * Looks up the clipboard service lazily on the first copy and reuses it afterwards. Each call
     * replaces the primary clip with a plain-text clip labelled text and confirms with a short
     * toast.
     */
    private void copyInfo(String info) {
        if (mClipboardManager == null) {
            mClipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        mClipData = ClipData.newPlainText("text", info);
        mClipboardManager.setPrimaryClip(mClipData);
        mActivity.showToast(getResources().getString(R.string.copy_successed), Toast.LENGTH_SHORT);
    }

    /**
     * The registration ID comes from preferences through SPUtil, while the tag comes from a static
     * in GlobalDefines. Each one independently falls back to the not-found text with its copy icon
     * made INVISIBLE, which keeps its layout space.
     */
    private void initPushInfo() {
        //推送信息
        String strRegId = SPUtil.getJPushRegID(this.mActivity);
        if (TextUtils.isEmpty(strRegId)) {
            binding.ivPushRegIdCopy.setVisibility(View.INVISIBLE);
            binding.tvPushRegId.setText(mActivity.getResources().getString(R.string.developer_get_info_no_found));
        } else {
            LogUtil.i(TAG, "initViews regId: " + strRegId);
            binding.ivPushRegIdCopy.setVisibility(View.VISIBLE);
            binding.tvPushRegId.setText(strRegId);
        }
        if (TextUtils.isEmpty(GlobalDefines.sPushTag)) {
            binding.ivPushTagCopy.setVisibility(View.INVISIBLE);
            binding.tvPushTag.setText(mActivity.getResources().getString(R.string.developer_get_info_no_found));
        } else {
            binding.ivPushTagCopy.setVisibility(View.VISIBLE);
            binding.tvPushTag.setText(GlobalDefines.sPushTag);
        }
    }

    /**
     * Expects GlobalDefines.sPhoneInfo to be a JSON object with the string keys GAID and
     * AndroidID. When the string is empty, both rows show not-found and parsing is skipped.
     */
    private void initPhoneInfo() {
        if (TextUtils.isEmpty(GlobalDefines.sPhoneInfo)) {
            binding.ivPhoneAndroidIdCopy.setVisibility(View.INVISIBLE);
            binding.tvPhoneAndroidId.setText(mActivity.getResources().getString(R.string.developer_get_info_no_found));
            binding.ivPhoneGaidCopy.setVisibility(View.INVISIBLE);
            binding.tvPhoneGaid.setText(mActivity.getResources().getString(R.string.developer_get_info_no_found));
            return;
        }

        String gaid = null;
        String androidId = null;
        // getString throws when a key is missing, so an object lacking either key reaches the
        // catch just like malformed text.
        try {
            JSONObject jsonObject = new JSONObject(GlobalDefines.sPhoneInfo);
            gaid = jsonObject.getString("GAID");
            androidId = jsonObject.getString("AndroidID");
        } catch (JSONException e) {
            LogUtil.e(TAG, "exception: " + e.toString());
            throw new RuntimeException(e);
        }

        // A key that is present but empty still gets the not-found text; each row is decided on
        // its own.
        if (TextUtils.isEmpty(androidId)) {
            binding.ivPhoneAndroidIdCopy.setVisibility(View.INVISIBLE);
            binding.tvPhoneAndroidId.setText(mActivity.getResources().getString(R.string.developer_get_info_no_found));
        } else {
            binding.ivPhoneAndroidIdCopy.setVisibility(View.VISIBLE);
            binding.tvPhoneAndroidId.setText(androidId);
        }

        if (TextUtils.isEmpty(gaid)) {
            binding.ivPhoneGaidCopy.setVisibility(View.INVISIBLE);
            binding.tvPhoneGaid.setText(mActivity.getResources().getString(R.string.developer_get_info_no_found));
        } else {
            binding.ivPhoneGaidCopy.setVisibility(View.VISIBLE);
            binding.tvPhoneGaid.setText(gaid);
        }
    }

    /**
     * Only the first entry of MqttHelper's info list is inspected. The connect label starts as
     * not-connected and is overwritten only once the request has succeeded. Example: requesting
     * false, request result true, connecting false and isConnected(0) true gives request
     * successful and connect successful. If the request result is false, connect stays
     * not-connected.
     */
    private void initMqttStatus() {
        binding.tvMqttConnectStatus.setText(mActivity.getResources().getString(R.string.developer_get_info_mqtt_not_connect));

        // The emptiness test keeps get(0) below from running on an empty list. When the activity
        // flag says no connection is needed, the label reads not-requested whatever the list
        // holds.
        if (!DeveloperOptionActivity.isNeedConnectMQ || MqttHelper.initiated().getMqttInfoList().isEmpty()) {
            binding.tvMqttRequestStatus.setText(mActivity.getResources().getString(R.string.developer_get_info_mqtt_not_request));
        } else {
            if (MqttHelper.initiated().getMqttInfoList().get(0).isRequesting()) {
                binding.tvMqttRequestStatus.setText(mActivity.getResources().getString(R.string.developer_get_info_mqtt_requesting));
            } else {
                if (MqttHelper.initiated().getMqttInfoList().get(0).isRequestResult()) {
                    binding.tvMqttRequestStatus.setText(mActivity.getResources().getString(R.string.developer_get_info_mqtt_request_successful));
                    if (MqttHelper.initiated().getMqttInfoList().get(0).isConnecting()) {
                        binding.tvMqttConnectStatus.setText(mActivity.getResources().getString(R.string.developer_get_info_mqtt_connecting));
                    } else {
                        int status = MqttHelper.initiated().isConnected(0)
                                ? R.string.developer_get_info_mqtt_connect_successful
                                : R.string.developer_get_info_mqtt_connect_failure;
                        binding.tvMqttConnectStatus.setText(mActivity.getResources().getString(status));
                    }
                } else {
                    binding.tvMqttRequestStatus.setText(mActivity.getResources().getString(R.string.developer_get_info_mqtt_request_failure));
                }
            }
        }

        // The checkbox is set before the listener is attached, so restoring its state writes
        // nothing. Each later toggle updates the global flag and persists it through SPUtil.
        binding.cbMqttShowStatus.setChecked(GlobalConfiguration.sIsShowMqttStatus);
        binding.cbMqttShowStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GlobalConfiguration.sIsShowMqttStatus = isChecked;
                SPUtil.setShowMQTTStatus(mActivity, isChecked);
            }
        });

        MqttHelper.initiated();
        // The expiry value is in seconds and is multiplied by 1000 to get the milliseconds that
        // Date expects; for example, 90 becomes 90000 ms past the epoch. Zero shows the fixed
        // not-connected label instead of a date.
        if (MqttHelper.gzExpired != 0L) {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss", Locale.getDefault());
            String dateString1 = format1.format(new Date(MqttHelper.gzExpired * 1000L));
            String strStatus = "有效期至：" + dateString1;
            binding.tvGzMqttConnectStatus.setText(strStatus);
        } else {
            binding.tvGzMqttConnectStatus.setText("未连接");
        }
        MqttHelper.initiated();
        // Applies the same seconds-to-milliseconds conversion and the same zero rule to the second
        // expiry field and its label.
        if (MqttHelper.hkExpired != 0L) {
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss", Locale.getDefault());
            String dateString2 = format2.format(new Date(MqttHelper.hkExpired * 1000L));
            String strStatus = "有效期至：" + dateString2;
            binding.tvHkMqttConnectStatus.setText(strStatus);
        } else {
            binding.tvHkMqttConnectStatus.setText("未连接");
        }
    }
}
