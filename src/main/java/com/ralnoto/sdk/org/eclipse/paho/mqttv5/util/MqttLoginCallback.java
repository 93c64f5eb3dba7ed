/*
 * Handles the HTTP answer to one MQTT credentials request made for the entry at index in the
 * helper's mqttInfoList. A failed call, a missing body, a parse error or any unlisted code goes
 * back to helper.reRequest with the same index. Code 5600 carrying url, user and pass marks the
 * entry as answered, rewrites the URL scheme and calls MqttHelper.connectMqtt. Code 5607 goes to
 * MqttHelper.helperInterface.onHandle401.
 */
package com.ralnoto.sdk.org.eclipse.paho.mqttv5.util;

import android.text.TextUtils;

import com.ralnoto.sdk.tools.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

class MqttLoginCallback implements Callback {
    public final MqttHelper helper;
    /**
     * Position of this request's entry in mqttInfoList; the same value is passed on to reRequest
     * and connectMqtt.
     */
    public final int index;

    public MqttLoginCallback(MqttHelper helper, int index) {
        this.helper = helper;
        this.index = index;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.i("MqttHelper", this.index + "onFailure: " + e.getMessage());
        this.helper.reRequest(this.index);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String str = null;
        if (response.body() != null) {
            // The body can be read only once, so it is kept in str for parsing below.
            str = response.body().string();
        }
        LogUtils.i("MqttHelper", "onResponse: " + response.code());
        if (str != null) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                // optInt gives 0 when code is absent or not a number, which falls to the default
                // branch and re-requests.
                int code = jsonObject.optInt("code");
                switch (code) {
                    case 5607:
                        MqttHelper.helperInterface.onHandle401();
                        break;
                    case 5600:
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            String url = data.optString("url");
                            MqttHelper.instance.uid = data.optString("");
                            String user = data.optString("user");
                            String pass = data.optString("pass");

                            if (this.helper.mqttInfoList.get(this.index).getUrl().equals("")) {
                                MqttHelper.gzExpired = data.optInt("expired");
                            } else if (this.helper.mqttInfoList.get(this.index).getUrl().equals("")) {
                                MqttHelper.hkExpired = data.optInt("expired");
                            }
                            LogUtils.d("MqttHelper", "广州集群有效期=" + MqttHelper.gzExpired + "  香港集群有效期=" + MqttHelper.hkExpired);
                            LogUtils.i("MqttHelper", "onResponse: result " + url + " " + user);
                            // If any of the three is empty, the case ends here with neither a
                            // connect nor a re-request.
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(pass)) {
                                // The entry is flagged as answered and no longer requesting before
                                // the connect starts.
                                MqttHelper.instance.mqttInfoList.get(this.index).setRequestResult(true);
                                MqttHelper.instance.mqttInfoList.get(this.index).setRequesting(false);
                                if (url.startsWith("mqtts://")) {
                                    url = url.replace("mqtts://", "ssl://");
                                } else if (url.startsWith("mqtt://")) {
                                    url = url.replace("mqtt://", "tcp://");
                                }
                                MqttHelper.connectMqtt(this.helper, url, MqttHelper.instance.uid, user, pass, this.index);
                            }

                        }
                        break;
                    default:
                        this.helper.reRequest(this.index);
                        break;
                }
            } catch (Exception e) {
                LogUtils.e("MqttHelper", "onResponse: json exception " + e.getMessage());
                e.printStackTrace();
                this.helper.reRequest(this.index);
            }
        } else {
            this.helper.reRequest(this.index);
        }
    }
}
