package com.ralnoto.bjjl.json;

import java.util.List;

/**
 * The 4G SIM service's answer listing the domains its recharge pages are served from; code 1000
 * is success.
 */
public class RechargeDomainJsonParse {
    private int code;
    private DataData data;

    public int getCode() {
        return code;
    }

    public DataData getData() {
        return data;
    }

    public static class DataData {
        private List<DomainsData> domains;

        public List<DomainsData> getDomains() {
            return domains;
        }

        public static class DomainsData {
            private String target;
            private String domain;

            public String getTarget() {
                return target;
            }

            public String getDomain() {
                return domain;
            }
        }
    }
}
