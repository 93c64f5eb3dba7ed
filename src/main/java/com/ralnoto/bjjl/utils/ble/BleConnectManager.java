/*
 * Keeps at most one live Connection per device address and drives it through a fixed order:
 * connect arms an overall timeout and opens GATT, the connected event starts service discovery,
 * discovery enables notifications on the notify characteristic, and only then does startExchange
 * send the first message. Outgoing messages are cut into packets that wait in a per-connection
 * queue and are written one at a time, each completed write starting the next. Incoming
 * notifications are reassembled into whole messages and handed to BleConnectCallback. Every error
 * ends in fail, which reports once and closes the link; the closed flag then makes later events
 * for that link do nothing.
 */
package com.ralnoto.bjjl.utils.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.ble.protocol.NewPlatformParam;
import com.ralnoto.bjjl.utils.ble.protocol.SHDRHeader;
import com.ralnoto.sdk.tools.Functions;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Talks to a camera over BLE GATT to hand it the Wi-Fi details. Old-platform cameras (names BMV...)
 * take one config packet with the SSID and password and then report their progress as
 * BluetoothResponseInfo status and device packets. New-platform cameras (names HSBC...) first
 * answer a handshake with their abilities; the config text then goes to them with a PIN the user
 * types, with the fast PIN, or by WPS, and they report progress as SHDR state reports. Every
 * callback arrives on the main thread.
 */
@SuppressLint("MissingPermission")
public class BleConnectManager {
    private static final String TAG = "BleConnectManager";

    /**
     * Discovery fails unless this service holds both the write and the notify characteristic
     * below.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Client Characteristic Configuration descriptor; writing the enable-notification
     * value to it makes the device send notifications.
     */
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Old-platform config command; the device answers with status (0x0a) and device (0x0b) packets. */
    public static final int CMD_CONFIG = 0x01;
    /**
     * Largest write per packet, the payload one write carries at the default ATT MTU; a
     * new-platform packet leaves 12 bytes of it for payload after the 8-byte SHDRHeader.
     */
    public static final int PACKET_SIZE = 20;
    /**
     * Covers the span from connect until the first message is sent, when armResponseTimeout
     * replaces it.
     */
    private static final long CONNECT_TIMEOUT_MS = 30 * 1000;
    /**
     * Re-armed at each send and cancelled when a valid response is parsed, so it limits the wait
     * for each single answer.
     */
    private static final long RESPONSE_TIMEOUT_MS = 15 * 1000;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile BleConnectManager sInstance;

    /**
     * GATT callbacks arrive on a Binder thread; they post their work here, so connection state is
     * changed only on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by device address; fail, close and a disconnect remove the entry, and closeAll clears
     * the map.
     */
    private final Map<String, Connection> mConnections = new HashMap<>();
    /**
     * Shared by all connections and bumped once per message, not per packet; masked to 16 bits
     * when used, so after 65535 it wraps to 0.
     */
    private int mSequence;

    public static BleConnectManager getInstance() {
        if (sInstance == null) {
            synchronized (BleConnectManager.class) {
                if (sInstance == null) {
                    sInstance = new BleConnectManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Old platform: connects and sends the SSID and password as soon as the link is up.
     */
    public void connectV1(Context context, BluetoothDevice device, String ssid, String password, BleConnectCallback callback) {
        Connection connection = new Connection(device, callback, false);
        // Null SSID or password become empty strings so sendOldPlatformConfig can encode them as
        // zero-length fields.
        connection.ssid = ssid == null ? "" : ssid;
        connection.password = password == null ? "" : password;
        connect(context, connection);
    }

    /**
     * New platform: connects and sends a handshake, or a state query when sendStateQuery is set
     * (a reconnect to a device that already has its config). configContent is the config text
     * (SSID, password and bind token) that goes with the PIN, the fast PIN or the WPS request.
     */
    public void connectV2(Context context, BluetoothDevice device, String configContent, BleConnectCallback callback,
                          boolean sendStateQuery, String fastPin) {
        Connection connection = new Connection(device, callback, true);
        connection.configContent = configContent == null ? "" : configContent;
        connection.sendStateQuery = sendStateQuery;
        // fastPin may stay null; afterHandshake then skips the fast-PIN path.
        connection.fastPin = fastPin;
        connect(context, connection);
    }

    private void connect(Context context, Connection connection) {
        String address = connection.device.getAddress();
        Connection old = mConnections.get(address);
        // An entry that is already closed is simply overwritten by the put below.
        if (old != null && !old.closed) {
            // A second connect to a device already being joined is reported, not started again.
            connection.callback.onConnectFailed(connection.device, new ErrorInfo(BleConnectCallback.ErrorConnecting));
            return;
        }
        mConnections.put(address, connection);
        record(connection, "connect " + address + " newPlatform=" + connection.newPlatform, LogLevel.i);
        // Fails with ErrorTimeout if no message has been sent within CONNECT_TIMEOUT_MS; posted
        // before connectGatt so a connect that never calls back still ends.
        connection.timeout = () -> fail(connection, new ErrorInfo(BleConnectCallback.ErrorTimeout));
        mHandler.postDelayed(connection.timeout, CONNECT_TIMEOUT_MS);
        // autoConnect false asks for a direct connection; the Connection itself receives the GATT
        // events.
        connection.gatt = connection.device.connectGatt(context.getApplicationContext(), false, connection);
        // connectGatt answers null when the link cannot be started; fail then also removes the
        // timeout just posted.
        if (connection.gatt == null) {
            fail(connection, new ErrorInfo(BleConnectCallback.ErrorNotAvailable));
        }
    }

    /**
     * Sends the PIN the user typed, with the config text, to the connected new-platform device.
     * False when no such device is connected or the write cannot start.
     */
    public boolean sendPinCode(int pinCode) {
        // Takes the first ready, open new-platform connection the map yields.
        Connection connection = currentNewPlatform();
        if (connection == null) {
            return false;
        }
        // The verify body is the 4-byte PIN followed by the UTF-8 config text.
        return sendVerify(connection, SHDRHeader.SHDRAction.PINCODE_VERIFY, pinCode);
    }

    /**
     * What the last handshake of the connected new-platform device said.
     */
    public boolean isSupportBleQuery() {
        Connection connection = currentNewPlatform();
        // False before the handshake answer, since param is only set when a STATE_REPORT arrives.
        return connection != null && connection.param != null && connection.param.isSupportBleQuery();
    }

    public void close(String address) {
        // Nothing is reported to the callback here; events already posted for this link are
        // dropped by the closed flag.
        Connection connection = mConnections.remove(address);
        if (connection != null) {
            closeConnection(connection);
        }
    }

    public void closeAll() {
        // Iterates over a copy, then clears the map; as with close, no callback is told.
        for (Connection connection : new ArrayList<>(mConnections.values())) {
            closeConnection(connection);
        }
        mConnections.clear();
    }

    /**
     * Closes every link and drops all pending timeouts; called when the page goes away.
     */
    public void release() {
        closeAll();
        // Drops every task still queued on the main handler, including posted GATT events and
        // pending fail calls, not only timeouts.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Ready means the exchange has started, so a PIN can only be sent once the link is fully set
     * up.
     */
    private Connection currentNewPlatform() {
        for (Connection connection : mConnections.values()) {
            if (connection.newPlatform && connection.ready && !connection.closed) {
                return connection;
            }
        }
        return null;
    }

    private void closeConnection(Connection connection) {
        // Idempotent through the closed flag; removing the map entry is left to the caller.
        if (connection.closed) {
            return;
        }
        connection.closed = true;
        // Cancels whichever timeout is pending so it cannot fire after the link is gone.
        mHandler.removeCallbacks(connection.timeout);
        if (connection.gatt != null) {
            // disconnect ends the link and close releases the GATT client; because closed is
            // already set, the disconnect event this may cause is ignored.
            connection.gatt.disconnect();
            connection.gatt.close();
        }
    }

    private void fail(Connection connection, ErrorInfo errorInfo) {
        // Makes failure reporting happen once per connection even when several errors arrive.
        if (connection.closed) {
            return;
        }
        record(connection, "fail " + errorInfo, LogLevel.e);
        // The entry is removed and closed before the callback runs, so the callback may start a
        // new connect to the same address without getting ErrorConnecting.
        mConnections.remove(connection.device.getAddress());
        closeConnection(connection);
        connection.callback.onConnectFailed(connection.device, errorInfo);
    }

    private void record(Connection connection, String msg, LogLevel level) {
        // Logs locally and also hands the line to the caller's onRecord.
        LogUtil.d(TAG, msg);
        if (connection.callback != null) {
            connection.callback.onRecord(TAG + " " + msg, level);
        }
    }

    private void armResponseTimeout(Connection connection) {
        // Replaces the pending timeout instead of adding one, so a connection has at most one
        // timeout at a time.
        mHandler.removeCallbacks(connection.timeout);
        // The error names lastAction, which for old-platform sends stays UNKNOWN.
        connection.timeout = () -> fail(connection, new ErrorInfo(BleConnectCallback.ErrorGetResponseTimeout, connection.lastAction));
        mHandler.postDelayed(connection.timeout, RESPONSE_TIMEOUT_MS);
    }

    private boolean sendVerify(Connection connection, SHDRHeader.SHDRAction action, int pin) {
        // Example: PIN 1234 and 30 bytes of config text give a 34-byte body, the PIN in the first
        // 4 bytes in the byte order Functions.IntToBytes uses.
        byte[] content = connection.configContent.getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[4 + content.length];
        Functions.IntToBytes(pin, body, 0);
        System.arraycopy(content, 0, body, 4, content.length);
        return sendNewPlatform(connection, action, body);
    }

    private boolean sendNewPlatform(Connection connection, SHDRHeader.SHDRAction action, byte[] body) {
        // One sequence number for all packets of this message, which is what ties them together on
        // the other end.
        int sequence = ++mSequence & 0xFFFF;
        int payloadPerPacket = PACKET_SIZE - SHDRHeader.LENGTH;
        // Ceiling division with a minimum of one, so an empty body still goes out as a single
        // 8-byte header-only packet. Example: a 30-byte body gives count 3 and packets carrying
        // 12, 12 and 6 bytes.
        int count = Math.max(1, (body.length + payloadPerPacket - 1) / payloadPerPacket);
        for (int index = 0; index < count; index++) {
            int from = index * payloadPerPacket;
            int size = Math.min(payloadPerPacket, body.length - from);
            byte[] packet = new byte[SHDRHeader.LENGTH + size];
            // Each packet repeats action, sequence and count, with its own index and payload size.
            new SHDRHeader(action, sequence, count, index, size).write(packet, 0);
            System.arraycopy(body, from, packet, SHDRHeader.LENGTH, size);
            connection.writeQueue.add(packet);
        }
        // Remembered so later errors and timeouts can say which request went unanswered.
        connection.lastAction = action;
        // Armed before the write starts so a write that never completes still times out.
        armResponseTimeout(connection);
        // Starts only the first packet; onCharacteristicWrite sends the rest. Also true when the
        // queue is empty.
        return connection.writeNext();
    }

    private void sendOldPlatformConfig(Connection connection) {
        // Message layout: four 16-bit header fields (command, Status type, 0, payload size), then
        // SSID length byte, SSID, password length byte and password.
        byte[] ssid = connection.ssid.getBytes(StandardCharsets.UTF_8);
        byte[] pwd = connection.password.getBytes(StandardCharsets.UTF_8);
        // Payload size counts the two length bytes. Example: a 4-byte SSID and 8-byte password
        // give size 14 and a 22-byte message, written as packets of 20 and 2 bytes.
        int size = 2 + ssid.length + pwd.length;
        byte[] message = new byte[8 + size];
        Functions.ShortToBytes((short) CMD_CONFIG, message, 0);
        Functions.ShortToBytes((short) BluetoothResponseInfo.Type.Status.getValue(), message, 2);
        Functions.ShortToBytes((short) 0, message, 4);
        Functions.ShortToBytes((short) size, message, 6);
        message[8] = (byte) ssid.length;
        System.arraycopy(ssid, 0, message, 9, ssid.length);
        message[9 + ssid.length] = (byte) pwd.length;
        System.arraycopy(pwd, 0, message, 10 + ssid.length, pwd.length);
        // Old-platform packets are plain slices of the message with no header of their own.
        for (int from = 0; from < message.length; from += PACKET_SIZE) {
            byte[] packet = new byte[Math.min(PACKET_SIZE, message.length - from)];
            System.arraycopy(message, from, packet, 0, packet.length);
            connection.writeQueue.add(packet);
        }
        armResponseTimeout(connection);
        // The result is ignored; a failed write is already reported through the fail that
        // writeNext posts.
        connection.writeNext();
    }

    private static BluetoothResponseInfo.NewPlatformState stateOf(int value) {
        // Linear search over the enum; a value with no match gives Unknown, which
        // receiveNewPlatform treats as a failure.
        for (BluetoothResponseInfo.NewPlatformState state : BluetoothResponseInfo.NewPlatformState.values()) {
            if (state.getValue() == value) {
                return state;
            }
        }
        return BluetoothResponseInfo.NewPlatformState.Unknown;
    }

    /**
     * One link to one device, and its GATT callback.
     */
    private class Connection extends BluetoothUtils.BaseBluetoothGattCallback {
        final BluetoothDevice device;
        final BleConnectCallback callback;
        final boolean newPlatform;
        /**
         * Set in connect; null when connectGatt gave nothing.
         */
        BluetoothGatt gatt;
        /**
         * Set only after discovery finds it; writeNext fails the link while it is still null.
         */
        BluetoothGattCharacteristic writeCharacteristic;
        String ssid = "";
        String password = "";
        String configContent = "";
        String fastPin;
        boolean sendStateQuery;
        /**
         * Set when the exchange starts; it stops a second start from onDescriptorWrite and marks
         * the link usable for sendPinCode.
         */
        boolean ready;
        /**
         * Once true, every posted event and timeout for this link does nothing.
         */
        boolean closed;
        /**
         * Abilities from the handshake answer, merged with each later report.
         */
        NewPlatformParam param;
        /**
         * The single pending timeout, replaced by armResponseTimeout and removed on close.
         */
        Runnable timeout;
        SHDRHeader.SHDRAction lastAction = SHDRHeader.SHDRAction.UNKNOWN;
        /**
         * Packets waiting to be written; one write is in flight at a time, the next being started
         * after onCharacteristicWrite.
         */
        final ArrayDeque<byte[]> writeQueue = new ArrayDeque<>();
        /**
         * Reassembly buffer: the old platform appends the raw stream, the new platform the
         * payloads of the current sequence.
         */
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        /**
         * -1 never equals a parsed 16-bit sequence, so a later packet arriving before any index-0
         * packet fails the link.
         */
        int receivedSequence = -1;

        Connection(BluetoothDevice device, BleConnectCallback callback, boolean newPlatform) {
            this.device = device;
            this.callback = callback;
            this.newPlatform = newPlatform;
        }

        /**
         * Returns true when a write started or nothing was queued, false when the link is closed
         * or the write could not begin.
         */
        boolean writeNext() {
            byte[] packet = writeQueue.poll();
            if (packet == null || closed) {
                return packet == null;
            }
            if (writeCharacteristic == null || gatt == null) {
                // The queue is emptied so no later completion sends the rest of a broken message;
                // fail is posted, not called, so it runs after the current task and its closed
                // check absorbs a second report.
                writeQueue.clear();
                mHandler.post(() -> fail(this, new ErrorInfo(BleConnectCallback.WriteFail, lastAction)));
                return false;
            }
            writeCharacteristic.setValue(packet);
            // Write with response, so the stack reports each packet's completion in
            // onCharacteristicWrite before the next one goes.
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            // False when the stack does not start the write, for instance while another GATT
            // operation is still pending.
            if (!gatt.writeCharacteristic(writeCharacteristic)) {
                writeQueue.clear();
                mHandler.post(() -> fail(this, new ErrorInfo(BleConnectCallback.WriteFail, lastAction)));
                return false;
            }
            return true;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Handled on the main thread; the closed check drops events that arrive after fail or
            // close.
            mHandler.post(() -> {
                if (closed) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    // System codes such as 8, 19, 22 and 133 go to the caller as they are.
                    fail(this, new ErrorInfo(status, lastAction));
                } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Discovery is requested only after the caller has been told the link is up.
                    callback.onConnectStateChange(device, BleConnectCallback.StateConnected);
                    if (!gatt.discoverServices()) {
                        fail(this, new ErrorInfo(BleConnectCallback.ErrorNotAvailable));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // A drop is reported as a state change, not a failure, and removes the entry
                    // and any timeout.
                    mConnections.remove(device.getAddress());
                    closeConnection(this);
                    callback.onConnectStateChange(device, BleConnectCallback.StateDisConnected);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            mHandler.post(() -> {
                if (closed) {
                    return;
                }
                BluetoothGattService service = gatt.getService(SERVICE_UUID);
                // Both characteristics must exist; a device without them is treated as a failed
                // handshake.
                if (status != BluetoothGatt.GATT_SUCCESS || service == null
                        || service.getCharacteristic(WRITE_UUID) == null || service.getCharacteristic(NOTIFY_UUID) == null) {
                    fail(this, new ErrorInfo(BleConnectCallback.ErrorHandshakeFail));
                    return;
                }
                writeCharacteristic = service.getCharacteristic(WRITE_UUID);
                BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
                // This only enables local delivery; the descriptor write below asks the device to
                // send notifications.
                gatt.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor descriptor = notify.getDescriptor(CCC_UUID);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // When the descriptor write starts, the exchange waits for onDescriptorWrite;
                    // with no descriptor, or a write that does not start, it begins right away.
                    if (gatt.writeDescriptor(descriptor)) {
                        return;
                    }
                }
                startExchange();
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            mHandler.post(() -> {
                // ready makes the exchange begin only once per link.
                if (!closed && !ready) {
                    startExchange();
                }
            });
        }

        private void startExchange() {
            ready = true;
            if (!newPlatform) {
                sendOldPlatformConfig(this);
            } else if (sendStateQuery) {
                sendNewPlatform(this, SHDRHeader.SHDRAction.STATE_QUERY, new byte[0]);
            } else {
                sendNewPlatform(this, SHDRHeader.SHDRAction.HANDSHAKE, new byte[0]);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // A failed write ends the link with WriteFail; the closed flag set by fail stops the
            // rest of the queue.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mHandler.post(() -> fail(this, new ErrorInfo(BleConnectCallback.WriteFail, lastAction)));
                return;
            }
            // Each completed write releases the next queued packet, keeping one write in flight.
            mHandler.post(() -> writeNext());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // This form reads the characteristic's shared value, which a later notification can
            // overwrite, so the bytes are copied before posting.
            byte[] value = characteristic.getValue();
            onReceived(value == null ? new byte[0] : value.clone());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Form newer Android versions call with the value; it is copied too because the work
            // runs later on another thread.
            onReceived(value == null ? new byte[0] : value.clone());
        }

        private void onReceived(byte[] packet) {
            // Routed by platform on the main thread, dropped once the link is closed.
            mHandler.post(() -> {
                if (closed) {
                    return;
                }
                if (newPlatform) {
                    receiveNewPlatform(packet);
                } else {
                    receiveOldPlatform(packet);
                }
            });
        }

        private void receiveOldPlatform(byte[] packet) {
            // Bytes build up until a full message is present: the 8-byte header, then the payload
            // size from bytes 6 and 7 read as unsigned.
            received.write(packet, 0, packet.length);
            byte[] data = received.toByteArray();
            if (data.length < 8) {
                return;
            }
            int size = Functions.BytesToShort(data, 6) & 0xFFFF;
            if (data.length < 8 + size) {
                return;
            }
            received.reset();
            // Bytes past the end belong to the next message and stay in the buffer. Example: with
            // size 30 a message needs 38 bytes; after two 20-byte packets 40 are held, 38 are
            // parsed and 2 kept.
            if (data.length > 8 + size) {
                received.write(data, 8 + size, data.length - 8 - size);
            }
            byte[] message = new byte[8 + size];
            System.arraycopy(data, 0, message, 0, message.length);
            BluetoothResponseInfo info = BluetoothResponseInfo.parseResponseWithoutException(message);
            if (info == null) {
                fail(this, new ErrorInfo(BleConnectCallback.ErrorConfigSateParseFail));
                return;
            }
            // A valid answer cancels the timeout and none is armed again, so the link stays open
            // for later status packets until it closes.
            mHandler.removeCallbacks(timeout);
            record(this, "old platform response " + info, LogLevel.i);
            callback.onNetworkConfigStateChange(device, info);
        }

        private void receiveNewPlatform(byte[] packet) {
            // A packet is rejected when it is shorter than the header, claims more payload than it
            // holds, or has an index outside its count.
            SHDRHeader header = SHDRHeader.parse(packet);
            if (header == null || header.size > packet.length - SHDRHeader.LENGTH || header.index >= header.count) {
                fail(this, new ErrorInfo(BleConnectCallback.ErrorWrongResponse, lastAction));
                return;
            }
            // Index 0 starts a new message and takes its sequence; any other index must share it.
            if (header.index == 0) {
                received.reset();
                receivedSequence = header.sequence;
            } else if (header.sequence != receivedSequence) {
                fail(this, new ErrorInfo(BleConnectCallback.ErrorSeparatePacketWrong, lastAction));
                return;
            }
            received.write(packet, SHDRHeader.LENGTH, header.size);
            // Not the last packet yet, so wait. Example: a single 14-byte packet with count 1,
            // index 0 and size 6 completes a 6-byte body at once.
            if (header.index < header.count - 1) {
                return;
            }
            byte[] body = received.toByteArray();
            received.reset();
            // Only STATE_REPORT is a valid answer; the error names the action received, not the
            // one sent.
            if (header.action != SHDRHeader.SHDRAction.STATE_REPORT) {
                fail(this, new ErrorInfo(BleConnectCallback.ErrorWrongRequestState, header.action));
                return;
            }
            // A body shorter than NewPlatformParam.LENGTH is reported as missing parameters.
            NewPlatformParam reported = NewPlatformParam.parse(body);
            if (reported == null) {
                fail(this, new ErrorInfo(BleConnectCallback.ErrorNewPlatformParamLoss, lastAction));
                return;
            }
            mHandler.removeCallbacks(timeout);
            BluetoothResponseInfo.NewPlatformState state = stateOf(reported.state);
            if (state == BluetoothResponseInfo.NewPlatformState.Unknown) {
                // The device's own code is passed on when isNewPlatformError accepts it; otherwise
                // the error is ErrorWrongResponse.
                int code = BleConnectCallback.isNewPlatformError(reported.code) ? reported.code : BleConnectCallback.ErrorWrongResponse;
                fail(this, new ErrorInfo(code, lastAction));
                return;
            }
            // The handshake answer, or the first report when no handshake was seen, replaces param
            // outright.
            if (state == BluetoothResponseInfo.NewPlatformState.BLE_HS_RSP_RECV || param == null) {
                param = reported;
            } else {
                // Later reports keep the abilities from the handshake and bring their own code.
                NewPlatformParam merged = new NewPlatformParam();
                merged.state = reported.state;
                merged.code = reported.code;
                // An ability of 0 keeps the handshake's abilities; a new object is built so a
                // param already handed to the callback is not changed.
                merged.ability = reported.ability != 0 ? reported.ability : param.ability;
                param = merged;
            }
            BluetoothResponseInfo info = new BluetoothResponseInfo();
            info.type = BluetoothResponseInfo.Type.Status;
            info.newPlatformState = state;
            info.newPlatformParam = param;
            // The device id comes from the BLE name, as BluetoothUtils reads it.
            info.deviceId = BluetoothUtils.getDeviceIdFromBleName(device);
            record(this, "new platform response " + info, LogLevel.i);
            callback.onNetworkConfigStateChange(device, info);
            // The next step is sent only after the callback has seen the handshake state.
            if (state == BluetoothResponseInfo.NewPlatformState.BLE_HS_RSP_RECV) {
                afterHandshake();
            }
        }

        /**
         * The fast PIN from the QR code is sent at once; a PIN device is asked to play its PIN and
         * waits for sendPinCode; a WPS device gets the config and waits for its key.
         */
        private void afterHandshake() {
            // Checked first, so a device offering both fast PIN and PIN, with a fast PIN supplied,
            // skips the PIN request.
            if (param.isFastPin() && fastPin != null && !fastPin.isEmpty()) {
                int pin;
                try {
                    // Text that is not a whole number becomes PIN 0; the fast PIN goes out with
                    // WPS_VERIFY, not PINCODE_VERIFY.
                    pin = Integer.parseInt(fastPin.trim());
                } catch (NumberFormatException e) {
                    pin = 0;
                }
                sendVerify(this, SHDRHeader.SHDRAction.WPS_VERIFY, pin);
            } else if (param.isPinCode()) {
                // Empty body; the later sendPinCode carries PINCODE_VERIFY.
                sendNewPlatform(this, SHDRHeader.SHDRAction.PINCODE_REQUEST, new byte[0]);
            } else if (param.isWPS()) {
                // WPS sends the config with PIN 0.
                sendVerify(this, SHDRHeader.SHDRAction.WPS_VERIFY, 0);
            } else {
                // None of the three abilities is set, so no way to bind is known.
                fail(this, new ErrorInfo(BleConnectCallback.ErrorUnknownBindWay, SHDRHeader.SHDRAction.HANDSHAKE));
            }
        }
    }
}
