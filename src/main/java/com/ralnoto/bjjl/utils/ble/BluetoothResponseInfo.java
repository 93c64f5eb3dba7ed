/*
 * Decodes a device's binary reply into a mutable record. parseResponse reads an 8-byte header of
 * four shorts (command, type, state, payload size) and copies the payload. Device-type replies
 * then yield a device id, IP text and port, while Status-type replies yield a flag byte. The enums
 * map raw wire numbers to named values and fall back to Unknown for anything unmapped.
 * parseResponse never sets newPlatformState or newPlatformParam, so isNewPlatform and the
 * delegating queries report false or -1 until something else assigns them.
 */
package com.ralnoto.bjjl.utils.ble;

import com.ralnoto.bjjl.utils.ble.protocol.NewPlatformParam;
import com.ralnoto.sdk.tools.Functions;

import java.util.Arrays;

public class BluetoothResponseInfo {
    public enum Type{
        Status(0x0a),
        Device(0x0b),
        Unknown(0);
        /**
         * Only 0x0a and 0x0b are recognised; any other number, including 0, gives Unknown rather
         * than null.
         */
        public static Type parseFromInt(int type) {
            switch (type){
                case 0x0a: return Status;
                case 0x0b: return Device;
                default:return Unknown;
            }
        }
        private final int value;
        Type(int value){ this.value = value; }
        public int getValue() {return this.value;}
    }
    public enum State{
        Configuring(1), //配网中
        ReceiveConfigInfo(2), //收到配网信息
        ConnectingWifi(3), //连接WiFi中
        ConfigFinish(4), //配网完成
        CloseBluetooth(5), //关闭蓝牙
        CmdError(100), //指令错误
        WifiPwdWrong(101), //WiFi密码错误
        Unknown(-1); //未知

        /**
         * Codes outside 1 to 5, 100 and 101 map to Unknown, so the result is never null.
         */
        public static State parseFromInt(int state) {
            switch (state){
                case 100: return CmdError;
                case 1: return Configuring;
                case 5:return CloseBluetooth;
                case 4: return ConfigFinish;
                case 3:return ConnectingWifi;
                case 2: return ReceiveConfigInfo;
                case 101:return WifiPwdWrong;
                default: return Unknown;
            }
        }

        private final int value;
        State(int value){ this.value = value; }
        public int getValue() {return this.value;}
    }
    public enum NewPlatformState{
        Unknown(-1), //未知
        BLE_NC_SC_INVALID(0),                       //当前未开启BLE配置（新平台未配置）                                                      smart ble invalid
        BLE_NC_SC_DATA_COLLECTING(1),               //当前正在BLE配置（重置配置连接，数据收集中）                                               collecting info
        BLE_NC_SC_NET_CONNECTING(2),                //当前正在连接网络                                                                     wifi connecting
        BLE_NC_SC_NET_CONNECTED(3),                 //当前已连接网络                                                                       wifi connected
        BLE_NC_SC_BINDING(4),                       //绑定中（新平台，网络配置成功，正在绑定设备）                                                binding
        BLE_NC_SC_CFG_FIN(5),                       //网络配置完成                                                                         config finish
        BLE_NC_SC_NET_ERR_PWD(101),                 //网络配置失败（错误的密码）                                                              wifi config failed with wrong password.
        BLE_NC_SC_NET_ERR_TIMEOUT(102),             //网络配置超时。                                                                        wifi config failed with timeout.
        BLE_NC_SC_BIND_ERR_FAILED(103),             //已经绑定其它用户。                                                                next step,token has been used。
        BLE_NC_SC_BIND_ERR_TIMEOUT(104),            //绑定超时（其它异常）。                                                                 next step. 设备绑定失败，时间超时(其他异常)
        BLE_HS_RSP_RECV(1000),                      //握手完成，收到GS的响应。（手机需要读取GS设备的能力级返回）                                          config capability response.
        BLE_NC_RSP_RECV_PINCODE_REQ_SUC(1001),      //申请PinCode成功，有剩余的申请次数                                                       pin code request response. success.
        BLE_NC_RSP_RECV_PINCODE_REQ_FAIL(1002),     //申请PinCode失败，无剩余的申请次数                                                       pin code request response. fail
        BLE_NC_RSP_RECV_PINCODE_VERIFY_SUC(1003),   //校验PinCode成功，有剩余的重试次数（正在配网中）                                               pin code response. verify success.
        BLE_NC_RSP_RECV_PINCODE_VERIFY_FAIL(1004),  //校验PinCode失败，无剩余的重试次数或超时                                                    pin code response. verify failed.
        BLE_NC_RSP_RECV_WPS_VERIFY_SUCCESS(1005),   //WPS已自动链接设备，即将切换到Connecting状态。After 1005 comes, wifi connecting
        BLE_NC_RSP_RECV_WPS_VERIFY_FAIL(1006);      //WPS连接设备失败，由于超时，请重新发起连接，从而切到Failed状态。 wps config failed with timeout.
        private final int value;
        /**
         * True for the stages after credentials were accepted: PIN or WPS verification success,
         * then connecting, connected, binding and finished. INVALID, DATA_COLLECTING, every error
         * state, the other 100x responses and Unknown give false.
         */
        public static boolean isRecvMessageState(final NewPlatformState state) {
            return state == BLE_NC_RSP_RECV_PINCODE_VERIFY_SUC ||
                    state == BLE_NC_RSP_RECV_WPS_VERIFY_SUCCESS ||
                    state == BLE_NC_SC_NET_CONNECTING ||
                    state == BLE_NC_SC_NET_CONNECTED ||
                    state == BLE_NC_SC_BINDING ||
                    state == BLE_NC_SC_CFG_FIN;
        }

        NewPlatformState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        // 仅解析0~5及101~104，其余值返回Unknown
        public static NewPlatformState parseFromInt(int newPlatformState) {
            // Cases 1000 to 1006 have no branch here, so parsing those numbers never yields the
            // handshake or PIN/WPS constants.
            switch (newPlatformState){
                case 0:return BLE_NC_SC_INVALID;
                case 1:return BLE_NC_SC_DATA_COLLECTING;
                case 2:return BLE_NC_SC_NET_CONNECTING;
                case 3:return BLE_NC_SC_NET_CONNECTED;
                case 4:return BLE_NC_SC_BINDING;
                case 5:return BLE_NC_SC_CFG_FIN;
                case 101:return BLE_NC_SC_NET_ERR_PWD;
                case 102:return BLE_NC_SC_NET_ERR_TIMEOUT;
                case 103:return BLE_NC_SC_BIND_ERR_FAILED;
                case 104:return BLE_NC_SC_BIND_ERR_TIMEOUT;
            }
            return Unknown;
        }
    }
    public short CMD;
    public Type type;
    /**
     * Set by parseResponse from the header's third short; stays null only on instances built
     * directly.
     */
    public State state = null;
    /**
     * parseResponse always clears this; a non-null value is what isNewPlatform treats as a
     * new-platform reply.
     */
    public NewPlatformState newPlatformState = null;
    /**
     * Length actually copied, which can be smaller than the header's declared size when the buffer
     * is short.
     */
    public short size;
    public byte[] data;
    /**
     * deviceId, ip and port are filled only for Device replies with a non-empty payload; otherwise
     * they keep 0, null and 0.
     */
    public int deviceId;
    public String ip;
    public int port;
    /**
     * Set only for Status replies: the first payload byte as 0 to 255, or 0 when the payload is
     * empty.
     */
    public int notBtcom;

    /**
     * Never set by parseResponse; the is... methods below delegate to it and return false while it
     * is null.
     */
    public NewPlatformParam newPlatformParam;

    public boolean isNewPlatform() {
        return (newPlatformState != null);
    }

    public boolean isPinCode() {
        if (newPlatformParam == null) {
            return false;
        } else {
            return newPlatformParam.isPinCode();
        }
    }

    public boolean isWPS() {
        if (newPlatformParam == null) {
            return false;
        } else {
            return newPlatformParam.isWPS();
        }
    }

    public boolean isSupportBleQuery() {
        if (newPlatformParam == null) {
            return false;
        } else {
            return newPlatformParam.isSupportBleQuery();
        }
    }


    /**
     * -1 stands for no parameter present, so callers cannot tell it apart from a parameter whose
     * code is -1.
     */
    public int getPerformCode() {
        if(newPlatformParam == null){
            return -1;
        }else {
            return newPlatformParam.code;
        }
    }

    public boolean isFastPin() {
        if(newPlatformParam == null){
            return false;
        } else {
            return newPlatformParam.isFastPin();
        }
    }

    /**
     * Tests bit 0 only: notBtcom 3 (binary 11) gives true, 2 gives false.
     */
    public boolean notSupportBtcom() {
        return ((notBtcom & 0x01) == 0x01);
    }

    @Override
    public String toString() {
        return "BluetoothResponseInfo{" +
                "CMD=" + CMD +
                ", type=" + type +
                ", state=" + state +
                ", newPlatformState=" + newPlatformState +
                ", size=" + size +
                ", data=" + Arrays.toString(data) +
                ", deviceId=" + deviceId +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", notBtcom=" + notBtcom +
                ", newPlatformParam=" + newPlatformParam +
                '}';
    }

    /**
     * Any exception from parseResponse becomes null. This covers a null array and a Device payload
     * too short for the offsets it reads. Callers therefore see null both for input under 8 bytes
     * and for malformed input.
     */
    public static BluetoothResponseInfo parseResponseWithoutException(byte[] data) {
        try {
            return parseResponse(data);
        } catch (Exception e) {
            return  null;
        }
    }

    public static BluetoothResponseInfo parseResponse(byte[] data) {
        BluetoothResponseInfo info = new BluetoothResponseInfo();
        // The header alone takes 8 bytes; shorter input returns null instead of a partial record.
        if(data.length <8)return null;
        int CMD = Functions.BytesToShort(data, 0);
        int type = Functions.BytesToShort(data, 2);
        int state = Functions.BytesToShort(data, 4);
        int dataSize = Functions.BytesToShort(data, 6);
        // A declared size larger than what arrived is clamped: a 20-byte buffer declaring 30
        // payload bytes copies only 12.
        if (dataSize + 8 > data.length) {
            dataSize = data.length - 8;
        }
        byte[] newData = new byte[dataSize];
        System.arraycopy(data, 8, newData, 0, dataSize);
        info.size = (short) dataSize;
        info.CMD = (short) CMD;
        info.type = Type.parseFromInt(type);
        info.state = State.parseFromInt(state);
        info.newPlatformState = null;
        info.data = newData;

        // Device payload layout: bytes 0 to 3 hold the device id, byte 4 the IP text length, and
        // the IP bytes start at 5. A payload shorter than these reads throws.
        if(dataSize>0 && info.type == Type.Device){
            int deviceId =  Functions.BytesToInt(newData, 0); //1~4
            int length = newData[4] & 0xFF; //5
            byte[] dst = new byte[length];
            System.arraycopy(newData, 5, dst, 0, length);
            // Decoded with the platform default charset.
            String ip = new String(dst);
            // The port is read at fixed offset 20 whatever the length byte says, so a payload
            // needs at least 24 bytes here.
            int port = Functions.BytesToInt(newData, 20);

            info.deviceId = deviceId;
            info.ip = ip;
            info.port = port;
        }
        // Only the first payload byte is interpreted; further Status bytes stay available only
        // through data.
        if(info.type == Type.Status){
            if(dataSize > 0) {
                info.notBtcom = newData[0] & 0xFF;
            }else {
                info.notBtcom = 0;
            }
        }
        return info;
    }
}
