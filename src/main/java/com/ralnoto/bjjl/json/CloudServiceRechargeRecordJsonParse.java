/*
 * Holds the recharge list with result and error_code. amount and date stay strings exactly as the
 * server sends them, with no parsing, and data is null when its key is missing.
 */
package com.ralnoto.bjjl.json;

import java.util.List;

/**
 * The account's recharges: the amount and the date of each.
 */
public class CloudServiceRechargeRecordJsonParse {
    private int result;
    private int error_code;
    private List<RechargeRecord> data;

    public int getResult() {
        return result;
    }

    public int getError_code() {
        return error_code;
    }

    public List<RechargeRecord> getData() {
        return data;
    }

    public static class RechargeRecord {
        private String amount;
        private String date;

        public String getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }
    }
}
