package com.ralnoto.bjjl;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * The WeChat app on the test phone, as the WeChat SDK's API objects see it: installed, and taking
 * the authorisation request the app hands it (nothing else reaches WeChat). The test then answers
 * the request the way the WeChat app does, through the app's WXEntryActivity.
 */
@Implements(className = "com.tencent.mm.opensdk.openapi.WXAPIFactory", isInAndroidSdk = false)
public class ShadowWeChatApp {
    /** The last request the app handed to WeChat. */
    public static BaseReq sRequest;

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "isWXAppInstalled":
                case "registerApp":
                    return true;
                case "sendReq":
                    sRequest = (BaseReq) args[0];
                    return true;
                default:
                    return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
            }
        });
    }
}
