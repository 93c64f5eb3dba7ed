package com.ralnoto.sdk.json;

import java.util.List;

/** The device's reply to a data point query: the value of each data point asked for. */
public class GetConfigResultJsonParse extends BaseResultJsonParse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<PObject> dplist_result;

        public List<PObject> getDplist_result() {
            return dplist_result;
        }

        public static class PObject {
            private int dpid;
            private Object value;

            public int getDpid() {
                return dpid;
            }

            public Object getValue() {
                return value;
            }
        }
    }
}
