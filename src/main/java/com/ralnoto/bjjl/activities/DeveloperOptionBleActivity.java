/*
 * Asks for the Bluetooth permissions if they are missing. Once they are held and Bluetooth is on,
 * it starts an LE scan whose callback keeps one list row per device address. The state line
 * reports scanning, Bluetooth off, no permission or a scan failure code. The scan is stopped on
 * destroy only if it started.
 */
package com.ralnoto.bjjl.activities;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Developer BLE test: scans for Bluetooth LE devices while open and lists each one found once
 * (name, address, state, type), the newest signal strength beside it.
 */
public class DeveloperOptionBleActivity extends AppCompatActivity {
    private static final int REQUEST_BLE_PERMISSIONS = 1;
    /**
     * Holds the addresses in the same order as the adapter's rows, so an address's index here is
     * its row index.
     */
    private final List<String> mAddresses = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mTvState;
    private boolean mIsScanning;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String line = BluetoothUtils.prettyPrintBluetoothDevice(result.getDevice()) + " -- rssi=[" + result.getRssi() + "]";
            // A new address is appended to both lists. A known one has its row removed and
            // reinserted at the same index, so the row keeps its place while its text, with the
            // latest rssi, is refreshed.
            int index = mAddresses.indexOf(result.getDevice().getAddress());
            if (index < 0) {
                mAddresses.add(result.getDevice().getAddress());
                mAdapter.add(line);
            } else {
                mAdapter.remove(mAdapter.getItem(index));
                mAdapter.insert(line, index);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            mTvState.setText(getString(R.string.developer_ble_scan_failed, errorCode));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_ble);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mTvState = findViewById(R.id.tv_ble_state);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_ble_devices)).setAdapter(mAdapter);
        String[] permissions = BluetoothUtils.getBlueToothPermissions();
        if (EasyPermissions.hasPermissions(this, permissions)) {
            startScan();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_BLE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permissions named in this reply whatever the request code, and any one
        // refused leaves the scan unstarted.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            startScan();
        } else {
            mTvState.setText(R.string.developer_ble_no_permission);
        }
    }

    private void startScan() {
        if (!BluetoothUtils.isBlueToothOpen()) {
            mTvState.setText(R.string.developer_ble_off);
            return;
        }
        // A false return from startLeScan shows the same off text as Bluetooth being off. It also
        // leaves mIsScanning false, so onDestroy stops nothing.
        mIsScanning = BluetoothUtils.startLeScan(mScanCallback);
        mTvState.setText(mIsScanning ? R.string.developer_ble_scanning : R.string.developer_ble_off);
    }

    @Override
    protected void onDestroy() {
        // Only a scan that actually started is stopped, with the same callback it was started
        // with.
        if (mIsScanning) {
            BluetoothUtils.stopLeScan(mScanCallback);
        }
        super.onDestroy();
    }
}
