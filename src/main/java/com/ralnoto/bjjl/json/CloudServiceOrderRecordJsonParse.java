/*
 * Holds the order list with its status. Each order in data is a WalletData whose fields come
 * straight from the JSON keys, except deviceId, which is mapped from device_id by @SerializedName.
 * Two getters shape the raw values: getCurrency_type turns a missing currency into an empty
 * string, and getTimeText formats the paid time through DatetimeUtils. data itself is null when
 * its key is missing.
 */
package com.ralnoto.bjjl.json;

import com.google.gson.annotations.SerializedName;
import com.ralnoto.sdk.tools.DatetimeUtils;

import java.util.ArrayList;

/**
 * The account's cloud service orders, newest first: what was bought, for which device, how it was
 * paid and when.
 */
public class CloudServiceOrderRecordJsonParse {
    private int result;
    private int error_code;
    private ArrayList<WalletData> data;

    public int getResult() {
        return result;
    }

    public int getError_code() {
        return error_code;
    }

    public ArrayList<WalletData> getData() {
        return data;
    }

    public static class WalletData {
        private String id;
        private String new_product_name;
        @SerializedName("device_id")
        private int deviceId;
        private String amount;
        private String currency_type;
        private int pay_type;
        /**
         * When the order was paid, in seconds.
         */
        private long time;

        public String getId() {
            return id;
        }

        public String getNew_product_name() {
            return new_product_name;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public String getAmount() {
            return amount;
        }

        public String getCurrency_type() {
            return currency_type == null ? "" : currency_type;
        }

        public int getPay_type() {
            return pay_type;
        }

        public String getTimeText() {
            // time stays private, so callers only ever see the formatted text.
            return DatetimeUtils.timestampToDate(time);
        }
    }
}
