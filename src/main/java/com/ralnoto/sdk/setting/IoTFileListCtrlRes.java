package com.ralnoto.sdk.setting;

import java.util.ArrayList;

/** The outcome of a control (such as delete) on a device's files: the files it failed on. */
public class IoTFileListCtrlRes {
    private int result;
    private ArrayList<Err> errs;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public ArrayList<Err> getErrs() {
        return errs;
    }

    public void setErrs(ArrayList<Err> errs) {
        this.errs = errs;
    }

    /** A file the control failed on, with the device's code. */
    public static class Err {
        private long dfid;
        private int code;

        public long getDfid() {
            return dfid;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            return "Err{dfid=" + dfid + ", code=" + code + '}';
        }
    }

    @Override
    public String toString() {
        return "IoTFileListCtrlRes{result=" + result + ", errs=" + errs + '}';
    }
}
