/*
 * Maps the status server's reply to a code and a list of per-device records whose fields are all
 * plain ints.
 */
package com.ralnoto.sdk.json;

import java.util.ArrayList;
import java.util.List;

/** The status server's reply: for each device its online, alarm and update state. */
public class GetDeviceStatusHttpsJsonParse {
    private int code;
    private List<DevicesObject> devices;

    public int getCode() {
        return code;
    }

    public List<DevicesObject> getDevices() {
        // Never returns null: a missing list becomes a new empty list that is not stored, so
        // anything added to it is lost.
        return devices != null ? devices : new ArrayList<DevicesObject>();
    }

    public static class DevicesObject {
        private int device_id;
        private int status;
        private int alarm_status;
        private int ota_status;
        private int update_ipc_version;

        public int getDevice_id() {
            return device_id;
        }

        public int getStatus() {
            return status;
        }

        public int getAlarm_status() {
            return alarm_status;
        }

        public int getOta_status() {
            return ota_status;
        }

        public int getUpdate_ipc_version() {
            return update_ipc_version;
        }
    }

    @Override
    public String toString() {
        // Prints the device count instead of each record, with 0 when the list is absent.
        return "GetDeviceStatusHttpsJsonParse{code=" + code + ", devices=" + (devices == null ? 0 : devices.size()) + '}';
    }
}
