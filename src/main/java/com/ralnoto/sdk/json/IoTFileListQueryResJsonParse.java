/*
 * Holds one slice of a file list reply on top of the common result fields: the slice number, the
 * last-slice flag, the list's attributes, a spec object and the file items.
 */
package com.ralnoto.sdk.json;

import com.google.gson.JsonObject;
import com.ralnoto.sdk.setting.IoTFileListQueryRes;

import java.util.ArrayList;

/** One slice of a device's file list reply: its number, whether it is the last, and its files. */
public class IoTFileListQueryResJsonParse extends BaseResultJsonParse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int slice;
        private int flag;
        private IoTFileListQueryRes.Attr attr;
        /**
         * Stays an untyped Gson JsonObject, so its keys are not mapped to fields and must be read
         * by name.
         */
        private JsonObject spec;
        private ArrayList<IoTFileListQueryRes.FileItem> list;

        public int getSlice() {
            return slice;
        }

        public int getFlag() {
            return flag;
        }

        public IoTFileListQueryRes.Attr getAttr() {
            return attr;
        }

        public JsonObject getSpec() {
            return spec;
        }

        public ArrayList<IoTFileListQueryRes.FileItem> getList() {
            return list;
        }
    }
}
