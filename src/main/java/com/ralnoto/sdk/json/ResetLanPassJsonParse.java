package com.ralnoto.sdk.json;

/** The device's reply to a LAN password reset; step 3 carries the reset challenge. */
public class ResetLanPassJsonParse extends BaseResultJsonParse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Reset reset;

        public Reset getReset() {
            return reset;
        }
    }

    public static class Reset {
        private String RDHC;
        private String RCPKC;

        public String getRDHC() {
            return RDHC;
        }

        public String getRCPKC() {
            return RCPKC;
        }
    }
}
