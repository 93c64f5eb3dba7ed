package com.ralnoto.bjjl.json;

import com.google.gson.Gson;

import java.util.List;

/**
 * A device's log upload settings as it reports and takes them (data point
 * Protocol.DPID_BASIC_LOG_PARAM): whether to upload at once (flush), where and when to upload (up:
 * url, interval intv in seconds, cache size maxpl in bytes) and each module's log levels (0 off to
 * 4 debug). toString gives the JSON the device takes.
 */
public class DevLogConfigJsonParse {
    private int flush;
    private UpBean up;
    private List<ModBean> mod;

    public void setFlush(int flush) {
        this.flush = flush;
    }

    public UpBean getUp() {
        return up;
    }

    public List<ModBean> getMod() {
        return mod;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class UpBean {
        private String url;
        private int intv;
        private int maxpl;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setIntv(int intv) {
            this.intv = intv;
        }

        public void setMaxpl(int maxpl) {
            this.maxpl = maxpl;
        }
    }

    /** One module and the levels of its log parts. */
    public static class ModBean {
        private String name;
        private List<Integer> lv;

        public String getName() {
            return name;
        }

        /** The mean of the parts' levels, rounded (0 for a module without parts). */
        public int getAverageLv() {
            if (lv == null || lv.isEmpty()) {
                return 0;
            }
            int sum = 0;
            for (Integer level : lv) {
                sum += level;
            }
            return Math.round((float) sum / lv.size());
        }

        /** Gives every part of the module the same level. */
        public void setAllLv(int level) {
            for (int i = 0; lv != null && i < lv.size(); i++) {
                lv.set(i, level);
            }
        }

        @Override
        public String toString() {
            return "ModBean{name=" + name + ", lv=" + lv + '}';
        }
    }
}
