/*
 * Receives WeChat's callback intents, exchanges an authorisation code for openid and unionid over
 * HTTP, and then either opens the home page with them or sends the login screen the result of a
 * WeChat login call. Failures along the way send the login screen a failure message. The screen
 * closes itself after each path ends.
 */
package com.ralnoto.bjjl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralnoto.bjjl.activities.ActivityManager;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.LoginActivity;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Where the WeChat app returns after the user authorised the app. The code it brings is swapped
 * for the user's openid and unionid; then either the home page binds them to the account
 * (GlobalDefines.isBindWeChat) or the login screen gets the WeChat login's answer (message 10131).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private IWXAPI mWXApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWXApi = WXAPIFactory.createWXAPI(this, GlobalDefines.WECHAT_APP_ID, false);
        // handleIntent returns false for an intent that WeChat's library cannot handle, and the
        // screen closes at once.
        if (!mWXApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes getIntent return the latest callback when this screen is
        // reused.
        setIntent(intent);
        mWXApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.i(TAG, "onResp type = " + resp.getType() + ", errCode = " + resp.errCode);
        // Only a successful authorisation goes on. Cancelled or denied authorisations, and any
        // other response type, close the screen without telling the login screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            OkHttpUtil.getWeChatAuthorizeAccessToken(((SendAuth.Resp) resp).code, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "getWeChatAuthorizeAccessToken onFailure: " + e);
                    sendLoginResult(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A missing body counts as empty text, so parsing fails and the openid stays
                    // empty.
                    String body = response.body() == null ? "" : response.body().string();
                    String openId = "";
                    String unionId = "";
                    try {
                        JSONObject json = new JSONObject(body);
                        openId = json.optString("openid");
                        unionId = json.optString("unionid");
                    } catch (Exception e) {
                        LogUtil.e(TAG, "getWeChatAuthorizeAccessToken answer: " + e);
                    }
                    // An empty openid, whether from a missing field or bad JSON, is reported as a
                    // failed login.
                    if (openId.isEmpty()) {
                        sendLoginResult(null);
                    } else if (GlobalDefines.isBindWeChat) {
                        bindWeChat(openId, unionId);
                    } else {
                        weChatLogin(openId, unionId);
                    }
                }
            });
        } else {
            finish();
        }
    }

    private void bindWeChat(String openId, String unionId) {
        Intent intent = new Intent(this, HomePageActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing home page forward and closes the screens
        // above it, so the extras can reach that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("KEY_BIND_WECHAT", true);
        intent.putExtra("wx_openid", openId);
        intent.putExtra("wx_unionid", unionId);
        startActivity(intent);
        finish();
    }

    private void weChatLogin(String openId, String unionId) {
        OkHttpUtil.weChatLogin(openId, unionId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "weChatLogin onFailure: " + e);
                sendLoginResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status or missing body becomes null, which is reported as a
                // failure. The response is closed once read.
                String data = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                response.close();
                sendLoginResult(data);
            }
        });
    }

    /** Hands the WeChat login's answer (null when it failed) to the login screen. */
    private void sendLoginResult(String responseData) {
        // If the login screen is not open or is not a BaseActivity, nothing is sent, but the
        // screen still closes.
        Activity login = ActivityManager.getActivityManager().findActivity(LoginActivity.class.getName());
        if (login instanceof BaseActivity) {
            // On success, message 10131 carries 10000, 0 and the reply text. On failure, it
            // carries 10001 and -1 with no text.
            if (responseData != null) {
                ((BaseActivity<?>) login).sendMsg(10131, 10000, 0, responseData);
            } else {
                ((BaseActivity<?>) login).sendMsg(10131, 10001, -1);
            }
        }
        finish();
    }
}
