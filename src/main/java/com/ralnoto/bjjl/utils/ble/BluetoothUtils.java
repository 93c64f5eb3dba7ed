/*
 * Static helpers around the default Android Bluetooth adapter. They check availability and on/off
 * state, list runtime permissions for the running API level, switch the radio, and run unfiltered
 * LE scans. They also map BleConnectCallback codes to Chinese display text and recognise device
 * names carrying a numeric id. Adapter-based helpers fetch BluetoothAdapter.getDefaultAdapter() on
 * every call rather than caching it. BaseBluetoothGattCallback is a logging-only GATT callback
 * meant to be extended.
 */
package com.ralnoto.bjjl.utils.ble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.IntentFilter;
import android.os.Build;

import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.GlobalConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@SuppressLint("MissingPermission")
public class BluetoothUtils {
    private static final String TAG = "BluetoothUtils";

    /**
     * A null default adapter means the device has no Bluetooth hardware; a true result says
     * nothing about whether the radio is on.
     */
    public static boolean isBleAvailable(){
        // 本地蓝牙是否可用
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isBlueToothOpen(){
        // 本地蓝牙是否可用且已开启
        if(!isBleAvailable()){
            return false;
        }
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /**
     * Through API 30 (R) the list holds the legacy BLUETOOTH and BLUETOOTH_ADMIN permissions plus
     * location. That is coarse location through API 28 (P) and fine location on 29 and 30. From
     * API 31 the runtime BLUETOOTH_CONNECT and BLUETOOTH_SCAN permissions replace them, still with
     * fine location.
     */
    @SuppressLint("InlinedApi")
    public static String[] getBlueToothPermissions(){
        List<String> permissions = new ArrayList<>();
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            //BLUETOOTH权限
            permissions.add(Manifest.permission.BLUETOOTH);
            //蓝牙扫描需要定位权限
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }else {
                //AndroidQ上请求ACCESS_FINE_LOCATION
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            permissions.add(Manifest.permission.BLUETOOTH_ADMIN);
        }else {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            permissions.add(Manifest.permission.BLUETOOTH_SCAN);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return permissions.toArray(new String[0]);
    }

    /**
     * Same API-level split as getBlueToothPermissions, leaving out every location permission.
     */
    @SuppressLint("InlinedApi")
    public static String[] getBlueToothPermissionsWithoutLocation(){
        List<String> permissions = new ArrayList<>();
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            //BLUETOOTH权限
            permissions.add(Manifest.permission.BLUETOOTH);
            permissions.add(Manifest.permission.BLUETOOTH_ADMIN);
        }else {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            permissions.add(Manifest.permission.BLUETOOTH_SCAN);
        }
        return permissions.toArray(new String[0]);
    }

    /**
     * The default adapter is used without a null check, so call this only after isBleAvailable
     * returns true. The result is the adapter's own return value, which reports whether the
     * request was accepted, not that the radio has already changed state.
     */
    public static boolean switchBlueState(boolean open){
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return open ? mBluetoothAdapter.enable() : mBluetoothAdapter.disable();
    }


    /**
     * The name is padded to a left-aligned 25-character column so logged lines line up; from API
     * 30 the alias is added. A null device gives the text "null".
     */
    public static String prettyPrintBluetoothDevice(BluetoothDevice device) {
        if (device == null) {
            return "null";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return String.format(Locale.getDefault(), "[%-25s] -- address=[%s] -- state=[%d] -- type=[%d] -- uuid=[%s]",
                    device.getName(),
                    device.getAddress(),
                    device.getBondState(),
                    device.getType(),
                    Arrays.toString(device.getUuids())
            );
        } else {
            return String.format(Locale.getDefault(), "[%-25s] -- address=[%s] -- state=[%d] -- type=[%d] -- alias=[%s] -- uuid=[%s]",
                    device.getName(),
                    device.getAddress(),
                    device.getBondState(),
                    device.getType(),
                    device.getAlias(),
                    Arrays.toString(device.getUuids())
            );
        }
    }

    /**
     * Starts an unfiltered scan in balanced mode, delivering each result to the given callback.
     * Returns false when there is no adapter or getBluetoothLeScanner returns null, as it does
     * while Bluetooth is off. True means only that startScan was issued; scan failures arrive
     * through the callback's onScanFailed.
     */
    public static boolean startLeScan(ScanCallback bluetoothAdapter) {
        if (!isBleAvailable()) {
            return false;
        }
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build(); // 扫描频率,这里是均衡模式
            ArrayList<ScanFilter> filters = new ArrayList<>();// 空List为无过滤，扫描所有设备
            scanner.startScan(filters, settings, bluetoothAdapter);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same as startLeScan except for a 3000 ms report delay, which makes results arrive in batches
     * through onBatchScanResults. The scan mode stays at the builder's default.
     */
    public static boolean startLeScanDelay(ScanCallback bluetoothAdapter) {
        if (!isBleAvailable()) {
            return false;
        }
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            ScanSettings settings = new ScanSettings.Builder().setReportDelay(3000).build(); // 每3s返回一次数据
            ArrayList<ScanFilter> filters = new ArrayList<>();// 空List为无过滤，扫描所有设备
            scanner.startScan(filters, settings, bluetoothAdapter);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Needs the same callback instance that started the scan. Returns true even when no scanner
     * existed and nothing was stopped, and false only when there is no adapter.
     */
    public static boolean stopLeScan(ScanCallback bluetoothAdapter) {
        if (!isBleAvailable()) {
            return false;
        }
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(bluetoothAdapter);
        }
        return true;
    }

    public static IntentFilter getBluetoothDeviceFoundIntentFilter(){
        return new IntentFilter(BluetoothDevice.ACTION_FOUND);
    }

    /**
     * SystemErrorTimeout and ErrorTimeout share one message. Any code without a case, such as
     * ErrorConnectFail or the 30001 and 30002 states, comes back as its decimal text: 10000 gives
     * "10000".
     */
    public static String parseErrorCode(int code){
        String errorInfo = "";
        switch (code){
            case BleConnectCallback.SystemErrorConnectBrokenByDevice:
                errorInfo = "设备主动断开连接";
                break;
            case BleConnectCallback.SystemErrorTimeout:
            case BleConnectCallback.ErrorTimeout:
                errorInfo = "连接超时";
                break;
            case BleConnectCallback.ErrorNotAvailable:
                errorInfo = "蓝牙不可用";
                break;
            case BleConnectCallback.ErrorInvalidAddress:
                errorInfo = "设备地址无效";
                break;
            case BleConnectCallback.ErrorDeviceNotFound:
                errorInfo = "设备找不到";
                break;
            case BleConnectCallback.ErrorConnecting:
                errorInfo = "设备连接中";
                break;
            case BleConnectCallback.ErrorHandshakeFail:
                errorInfo = "握手失败";
                break;
            case BleConnectCallback.ErrorConfigSateParseFail:
                errorInfo = "配置响应解析错误";
                break;
            case BleConnectCallback.ErrorGetResponseTimeout:
                errorInfo = "发送的消息没有收到响应";
                break;
            case BleConnectCallback.SystemErrorConnectBrokenByPhone:
                errorInfo = "手机主动断开链接";
                break;
            case BleConnectCallback.SystemErrorGattError:
                errorInfo = "GATT服务出错";
                break;
            case BleConnectCallback.SystemErrorLMPResponseTout:
                errorInfo = "LMP 响应错误，链接断开";
                break;
            case BleConnectCallback.WriteFail:
                errorInfo = "不具备写入条件";
                break;
            default:
                errorInfo = String.valueOf(code);
                break;
        }
        return errorInfo;
    }

    /**
     * Accepts a name that starts with BMV and is followed by 8 or 9 characters parsing to a
     * positive int. BMV12345678 passes; BMV1234567 (7 digits) and BMV00000000 (value 0) fail.
     * Names of 3 characters or fewer skip parsing and keep deviceId 0, so they return false.
     */
    public static boolean isOldPlatformBleDevice(String name) {
        if (name == null) {
            return false;
        }
        int deviceId = 0;
        if (name.length() > 3) {
            String idStr = name.substring(3);
            if (idStr.length() < 8 || idStr.length() > 9) {
                return false;
            }
            try {
                deviceId = Integer.parseInt(idStr);
            } catch (Exception ignored) {}
        }
        return name.startsWith("BMV") && deviceId > 0;
    }

    /**
     * Rejects every name unless new-platform support is on and GlobalDefines.sAPPMode is 1. Then
     * the BMV rule applies with the 4-character HSBC prefix, so HSBC123456789 (9 digits) passes.
     */
    public static boolean isNewPlatformBleDevice(String name) {
        if (!GlobalConfiguration.sIsSupportNewPlatform || GlobalDefines.sAPPMode != 1) {
            return false;
        }
        if (name == null) {
            return false;
        }
        int deviceId = 0;
        if (name.length() > 4) {
            String idStr = name.substring(4);
            if (idStr.length() < 8 || idStr.length() > 9) {
                return false;
            }
            try {
                deviceId = Integer.parseInt(idStr);
            } catch (Exception ignored) {}
        }
        return name.startsWith("HSBC") && deviceId > 0;
    }

    /**
     * Returns 0 for a null name, a suffix that is not 8 or 9 characters, or one that does not
     * parse. Unlike the is... checks it does not verify the prefix, dropping any first 3
     * characters. HSBC is skipped as 4 characters only while new-platform support is on; otherwise
     * HSBC12345678 leaves C12345678, which fails to parse and gives 0.
     */
    private static int getDeviceIdFromBleName(String name) {
        if (name == null) {
            return 0;
        }

        int offset = 3;
        //兼容新平台BLE设备处理
        if (GlobalConfiguration.sIsSupportNewPlatform) {
            if (name.startsWith("HSBC")) {
                offset = 4;
            }
        }
        // A name exactly as long as the offset passes this check and leaves an empty suffix, which
        // the length test below turns into 0.
        if (name.length() < offset) {
            return 0;
        }
        String idStr = name.substring(offset);
        int deviceId = 0;
        if (idStr.length() >= 8 && idStr.length() <= 9) {
            try {
                deviceId = Integer.parseInt(idStr);
            } catch (Exception ignored) {
            }
        }

        return deviceId;
    }

    /**
     * A null device returns 0, the same value as an unparseable name.
     */
    public static int getDeviceIdFromBleName(BluetoothDevice device) {
        if (device == null) {
            return 0;
        }
        return BluetoothUtils.getDeviceIdFromBleName(device.getName());
    }
    /**
     * Each override calls the framework method first and then logs with TAG, taking no other
     * action. A subclass that overrides without calling super loses that log line.
     */
    public static class BaseBluetoothGattCallback extends BluetoothGattCallback {
        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
            LogUtil.d(TAG, "onPhyUpdate txPhy:" + txPhy + " rxPhy:" + rxPhy + "  status:" + status);
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyRead(gatt, txPhy, rxPhy, status);
            LogUtil.d(TAG, "onPhyRead txPhy:" + txPhy + " rxPhy:" + rxPhy + "  status:" + status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            LogUtil.d(TAG, "onConnectionStateChange  status=" + status + "  newState=" + newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            LogUtil.d(TAG, "onServicesDiscovered  status=" + status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            String msg;
            // The cached value on the characteristic object is decoded as default-charset text, so
            // binary payloads may not read cleanly; onCharacteristicChanged logs raw bytes
            // instead.
            byte[] value = characteristic.getValue();
            if (value == null) {
                msg = "null";
            } else {
                msg = new String(value);
            }
            LogUtil.d(TAG, "onCharacteristicRead  statue=" + status + " characteristic:" + characteristic.getUuid() + "  " + msg);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            String msg;
            // Logs whatever value the characteristic object holds at callback time, decoded as
            // text like the read callback.
            byte[] value = characteristic.getValue();
            if (value == null) {
                msg = "null";
            } else {
                msg = new String(value);
            }
            LogUtil.d(TAG, "onCharacteristicWrite  statue=" + status + " characteristic:" + characteristic.getUuid() + " " + msg);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            LogUtil.d(TAG, "onCharacteristicChanged  characteristic:" + characteristic.getUuid() + " msg:" + Arrays.toString(characteristic.getValue()));
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            LogUtil.d(TAG, "onDescriptorRead  descriptor:" + descriptor.getUuid() + "  status=" + status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            LogUtil.d(TAG, "onDescriptorWrite  descriptor:" + descriptor.getUuid() + "  status=" + status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            LogUtil.d(TAG, "onReliableWriteCompleted  status=" + status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            LogUtil.d(TAG, "onReadRemoteRssi rssi=" + rssi +"  status=" + status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            LogUtil.d(TAG, "onMtuChanged mtu=" + mtu +"  status=" + status);
        }

        @Override
        public void onServiceChanged(BluetoothGatt gatt) {
            super.onServiceChanged(gatt);
            LogUtil.d(TAG, "onServiceChanged");
        }
    }
}
