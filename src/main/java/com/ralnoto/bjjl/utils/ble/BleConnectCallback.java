/*
 * Defines the interface a BLE connection reports through, plus the numeric codes it passes. Local
 * failures sit in the 10000 range, a write failure at 20001 and connection states at 30001 and
 * 30002. The low system codes are also turned into text by BluetoothUtils.parseErrorCode.
 * Implementers must handle failures, state changes and parsed network-configuration replies;
 * onRecord is optional.
 */
package com.ralnoto.bjjl.utils.ble;

import android.bluetooth.BluetoothDevice;

public interface BleConnectCallback {
    int ErrorLocalUnDefine = -1;
    int ErrorConnectFail = 10000;
    // 连接超时
    int ErrorTimeout = 10001;
    int ErrorNotAvailable = 10003;
    int ErrorInvalidAddress = 10004;
    // 设备没扫描出来
    int ErrorDeviceNotFound = 10005;
    int ErrorConnecting = 10006;
    int ErrorHandshakeFail = 10007;
    int ErrorConfigSateParseFail = 10008;
    int ErrorGetResponseTimeout = 10009;
    int ErrorUnknownBindWay = 10010; // 未知绑定连接类型，既不是扫码也不是WPS
    int ErrorNewPlatformParamLoss = 10011; // 缺少新平台参数
    int ErrorWrongRequestState = 10012; // 错误的请求状态码
    int ErrorWrongResponse = 10013; // 错误的响应
    int ErrorSeparatePacketWrong = 10014; // 分包一致性校验错误

    int StateConnected = 30001;
    int StateDisConnected = 30002;

    int WriteFail = 20001;

    int SystemErrorTimeout = 8;
    int SystemErrorConnectBrokenByDevice = 19;
    int SystemErrorLMPResponseTout = 34; //系统异常：LMP响应超时
    int SystemErrorConnectBrokenByPhone = 22;
    int SystemErrorGattError  = 133; //系统异常：GATT服务出错

    /**
     * Both ends are inclusive: 1100 and 1120 count, 1121 does not. None of these values equals a
     * constant declared above.
     */
    static boolean isNewPlatformError(int code) {
        return code == 1000 || code == 2001 || (code >= 1100 && code <= 1120);
    }

    void onConnectFailed(BluetoothDevice device, ErrorInfo error);

    void onConnectStateChange(BluetoothDevice device, int state);

    void onNetworkConfigStateChange(BluetoothDevice device, BluetoothResponseInfo state);

    /**
     * Empty by default, so implementers that do not log need not override it.
     */
    default void onRecord(String str, LogLevel level) {

    }

}
