package com.ralnoto.bjjl.json;

/**
 * A phone region: the calling code put in front of a phone number account (86 for China).
 */
public class PhoneRegionJsonParse {

    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
