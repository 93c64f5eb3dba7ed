/*
 * Holds a device's reply to a file list query: an outcome code, the nested Attr of allowed codes,
 * a raw spec object and the FileItem list. FileItem has getters but no setters or constructor, so
 * its values can only be filled by reflection, not by calls in this code.
 */
package com.ralnoto.sdk.setting;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** A device's stored-file list, merged from the slices of its reply, with the actions it allows. */
public class IoTFileListQueryRes {
    private int result;
    private Attr attr;
    /**
     * Kept as an untyped Gson tree, so any keys the device sends under it stay readable without a
     * matching class here.
     */
    private JsonObject spec;
    /**
     * Null until set, so callers that iterate it must check for null first.
     */
    private ArrayList<FileItem> list;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Attr getAttr() {
        return attr;
    }

    public void setAttr(Attr attr) {
        this.attr = attr;
    }

    public JsonObject getSpec() {
        return spec;
    }

    public void setSpec(JsonObject spec) {
        this.spec = spec;
    }

    public ArrayList<FileItem> getList() {
        return list;
    }

    public void setList(ArrayList<FileItem> list) {
        this.list = list;
    }

    /** What the device lets the app do with its files: actions, controls and file types. */
    public static class Attr {
        /**
         * Integer codes as the device sends them; the stored lists are returned as they are, so a
         * caller's changes to them change this object.
         */
        private List<Integer> acts;
        private List<Integer> ctrls;
        private List<Integer> ftypes;

        public List<Integer> getActs() {
            return acts;
        }

        public void setActs(List<Integer> acts) {
            this.acts = acts;
        }

        public List<Integer> getCtrls() {
            return ctrls;
        }

        public void setCtrls(List<Integer> ctrls) {
            this.ctrls = ctrls;
        }

        public List<Integer> getFtypes() {
            return ftypes;
        }

        public void setFtypes(List<Integer> ftypes) {
            this.ftypes = ftypes;
        }
    }

    /** One stored file: its device file id, path, type, size, time and MD5. */
    public static class FileItem {
        private long dfid;
        private String vfp;
        private int ftype;
        private long size;
        private long time;
        private String md5;

        public long getDfid() {
            return dfid;
        }

        public String getVfp() {
            return vfp;
        }

        public int getFtype() {
            return ftype;
        }

        public long getSize() {
            return size;
        }

        public long getTime() {
            return time;
        }

        public String getMd5() {
            return md5;
        }

        @Override
        public String toString() {
            return "FileItem{dfid=" + dfid + ", vfp='" + vfp + "', ftype=" + ftype + ", size=" + size + ", time=" + time + ", md5='" + md5 + "'}";
        }
    }

    @Override
    public String toString() {
        return "IoTFileListQueryRes{result=" + result + ", spec=" + spec + ", list=" + list + '}';
    }
}
