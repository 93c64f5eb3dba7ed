// Stand-in for a new camera's side of its network set-up (of the StandInCamera it belongs to): the
// code it reads off the phone's screen (the Wi-Fi, its password and a bind token as JSON s, p, k),
// and its Bluetooth end under Robolectric. It advertises under its Bluetooth name (HSBC and its id
// on the new platform, BMV and its id on the older one) and serves its config service to each link
// the app opens: service ffe0, the app writes to ffe1 and the camera notifies on ffe2, 20 bytes a
// packet. An older-platform camera takes one config message (CMD 1, type, state, size, then the
// SSID and the password, each after its length) and answers with its status (0x0a) and its LAN
// address (0x0b). A new-platform camera answers each request with a state report (header: action,
// sequence, count, index, size; body: state, code, abilities PIN and BLE query): the handshake,
// a PIN request by saying a new PIN, the PIN's verify (the PIN, then the config JSON) by going on
// the network, a state query with its last state. Once it has the Wi-Fi and the token it joins
// the stand-in server with the token, as a camera does, and is on the (loopback) LAN. At the edge
// of its range the links the app opens come up and drop (status 8) before it answers.
package standin.camera;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.ralnoto.sdk.defines.Defines;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

import standin.AddDeviceEndpoints;

public final class CameraSetUp {
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int PACKET = 20;
    /** The link's supervision timeout: the camera went out of reach. */
    private static final int LINK_LOST = 8;
    /** New-platform requests and the camera's report. */
    private static final int HANDSHAKE = 1;
    private static final int PIN_REQUEST = 2;
    private static final int PIN_VERIFY = 3;
    private static final int STATE_QUERY = 5;
    private static final int STATE_REPORT = 6;
    /** Its abilities: a PIN it says, and its state queried over Bluetooth. */
    private static final int ABILITIES = 0x01 | 0x04;
    private static final int WRONG_PIN = 1119;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final StandInCamera camera;
    private final BluetoothDevice device;
    private volatile boolean atRangeEdge;
    private volatile String spokenPin;
    private volatile String[] wifi;
    private int state;
    private int sequence;

    public CameraSetUp(StandInCamera camera) {
        this.camera = camera;
        int id = camera.getDeviceId();
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(String.format("48:53:%02X:%02X:%02X:%02X",
                id >>> 24, (id >> 16) & 0xFF, (id >> 8) & 0xFF, id & 0xFF));
        shadowOf(device).setName((isNewPlatform() ? "HSBC" : "BMV") + id);
        shadowOf(device).setGattConnectionInterceptor(Link::new);
    }

    private boolean isNewPlatform() {
        return camera.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW;
    }

    /** It advertises: the scans running hear it, and so do the scans started later. */
    public void advertise() {
        ScanResult result = new ScanResult(device, null, -50, System.nanoTime());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    public void setAtRangeEdge(boolean atRangeEdge) {
        this.atRangeEdge = atRangeEdge;
    }

    /** The PIN it is saying, or null. */
    public String getSpokenPin() {
        return spokenPin;
    }

    /** The Wi-Fi it was given (its name and password), or null. */
    public String[] getWifi() {
        return wifi;
    }

    /** It reads a set-up code off the phone's screen; true once it is on the network with it. */
    public boolean readCode(String text) {
        try {
            return join(new JSONObject(text));
        } catch (JSONException e) {
            return false;
        }
    }

    /** It joins the Wi-Fi named and binds itself with the token: the server then knows it. */
    private boolean join(JSONObject config) {
        wifi = new String[]{config.optString("s"), config.optString("p")};
        if (config.optString("s").isEmpty()
                || !AddDeviceEndpoints.joinWithToken(camera.getDeviceId(), config.optString("k", null), camera.getPlatformType())) {
            return false;
        }
        CameraEndpoints.add(camera);
        return true;
    }

    private static int readShort(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    private static void writeShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    /** The camera's end of one link the app opened. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
            app = shadowOf(gatt).getGattCallback();
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).setGattCallback(this);
            shadowOf(gatt).notifyConnection(device.getAddress());
            if (atRangeEdge) {
                app.onConnectionStateChange(gatt, LINK_LOST, BluetoothProfile.STATE_DISCONNECTED);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        /** A packet the app wrote: taken before the app writes its next one. */
        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] packet = characteristic.getValue().clone();
            if (isNewPlatform()) {
                if (packet[5] == 0) {
                    received.reset();
                }
                received.write(packet, 8, readShort(packet, 6));
                if (packet[5] == packet[4] - 1) {
                    answer(readShort(packet, 0), received.toByteArray());
                }
            } else {
                received.write(packet, 0, packet.length);
                byte[] message = received.toByteArray();
                if (message.length >= 8 && message.length >= 8 + readShort(message, 6)) {
                    received.reset();
                    configure(message);
                }
            }
            app.onCharacteristicWrite(g, characteristic, status);
        }

        private void answer(int action, byte[] body) {
            if (action == HANDSHAKE) {
                report(1000, 0);
            } else if (action == PIN_REQUEST) {
                spokenPin = String.format("%04d", RANDOM.nextInt(10000));
                report(1001, 0);
            } else if (action == PIN_VERIFY) {
                String pin = spokenPin;
                if (pin == null || body.length < 4 || StandInCamera.readInt(body, 0) != Integer.parseInt(pin)) {
                    report(1004, WRONG_PIN);
                    return;
                }
                spokenPin = null;
                report(1003, 0);
                JSONObject config;
                try {
                    config = new JSONObject(new String(body, 4, body.length - 4, StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    report(0, 0);
                    return;
                }
                // On the Wi-Fi (connecting, connected), then binding: done, or the token refused.
                report(2, 0);
                report(3, 0);
                report(4, 0);
                report(join(config) ? 5 : 103, 0);
            } else if (action == STATE_QUERY) {
                report(state, 0);
            }
        }

        private void report(int newState, int code) {
            state = newState;
            byte[] message = new byte[14];
            writeShort(message, 0, STATE_REPORT);
            writeShort(message, 2, ++sequence);
            message[4] = 1;
            writeShort(message, 6, 6);
            writeShort(message, 8, newState);
            writeShort(message, 10, code);
            writeShort(message, 12, ABILITIES);
            send(message);
        }

        /** An older-platform config: it says it has it, goes on the Wi-Fi and tells its address. */
        private void configure(byte[] message) {
            int ssid = message[8] & 0xFF;
            wifi = new String[]{new String(message, 9, ssid, StandardCharsets.UTF_8),
                    new String(message, 10 + ssid, message[9 + ssid] & 0xFF, StandardCharsets.UTF_8)};
            send(olderReply(0x0a, 2, new byte[1]));
            if (ssid == 0) {
                return;
            }
            CameraEndpoints.add(camera);
            byte[] ip = camera.getLanIp().getBytes(StandardCharsets.UTF_8);
            byte[] address = new byte[24];
            StandInCamera.writeInt(address, 0, camera.getDeviceId());
            address[4] = (byte) ip.length;
            System.arraycopy(ip, 0, address, 5, ip.length);
            StandInCamera.writeInt(address, 20, camera.getLanPort());
            send(olderReply(0x0b, 4, address));
        }

        private byte[] olderReply(int type, int replyState, byte[] payload) {
            byte[] message = new byte[8 + payload.length];
            writeShort(message, 0, 1);
            writeShort(message, 2, type);
            writeShort(message, 4, replyState);
            writeShort(message, 6, payload.length);
            System.arraycopy(payload, 0, message, 8, payload.length);
            return message;
        }

        private void send(byte[] message) {
            for (int from = 0; from < message.length; from += PACKET) {
                byte[] packet = new byte[Math.min(PACKET, message.length - from)];
                System.arraycopy(message, from, packet, 0, packet.length);
                app.onCharacteristicChanged(gatt, notify, packet);
            }
        }
    }
}
