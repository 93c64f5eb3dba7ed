package com.ralnoto.sdk.media;
import com.ralnoto.sdk.setting.DeviceConfigInfo;

public class LoginHelper {
    public static int connectionMode;

    public static class DeviceConfigInfoAndLoginHandle {
        public DeviceConfigInfo deviceConfigInfo;
        public LoginHandle loginHandle;

        public DeviceConfigInfoAndLoginHandle() {
            // Both fields start as new objects, so the getters never return null unless the setter
            // is given null.
            deviceConfigInfo = new DeviceConfigInfo();
            loginHandle = new LoginHandle();
        }

        public DeviceConfigInfo getDeviceConfigInfo() {
            return deviceConfigInfo;
        }

        public LoginHandle getLoginHandle() {
            return loginHandle;
        }

        public void setDeviceConfigInfoAndLoginHandle(DeviceConfigInfo deviceConfigInfo, LoginHandle loginHandle) {
            // Keeps the passed references without a null check and replaces both fields together.
            this.deviceConfigInfo = deviceConfigInfo;
            this.loginHandle = loginHandle;
        }
    }
}
