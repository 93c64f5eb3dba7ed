package com.ralnoto.sdk.json;

import com.ralnoto.sdk.setting.IoTFileListCtrlRes;

import java.util.ArrayList;

/** One slice of a device's reply to a file control: its number, whether it is the last, its errors. */
public class IoTFileListCtrlResJsonParse extends BaseResultJsonParse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int slice;
        private int flag;
        private ArrayList<IoTFileListCtrlRes.Err> errs;

        public int getSlice() {
            return slice;
        }

        public int getFlag() {
            return flag;
        }

        public ArrayList<IoTFileListCtrlRes.Err> getErrs() {
            return errs;
        }
    }
}
