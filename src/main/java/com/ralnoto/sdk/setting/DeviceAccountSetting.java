/*
 * Builds the account object (user name, the password as GlobalDefines.changeDevPwd turns it, and
 * user id) and writes it as the "account" part through DeviceConfigSetting.setPart, then wraps the
 * resulting code in an AccountConfigInfo.
 */
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.GlobalDefines;

import org.json.JSONException;
import org.json.JSONObject;

/** Changes the account the device logs users in with. */
public class DeviceAccountSetting {

    public static AccountConfigInfo setAccountConfig(DeviceInfo deviceInfo, String username, String password, int userId,
                                                     LoginHandle loginHandle) {
        JSONObject account = new JSONObject();
        try {
            account.put("usr", username);
            account.put("pwd", GlobalDefines.changeDevPwd(password));
            account.put("uid", userId);
        } catch (JSONException e) {
            // 1002 marks a request that could not be built; nothing has been sent at this point.
            return new AccountConfigInfo(1002);
        }
        return new AccountConfigInfo(DeviceConfigSetting.setPart(loginHandle, "account", account));
    }
}
