/*
 * Mirrors the nested shape content, then android, then abroad or domestic, with one string per app
 * variant at the bottom. Any level is null when its key is missing, so a reader walking down
 * getContent().getAndroid().getAbroad() has to check each step. AbroadData and DomesticData have
 * the same fields but stay separate types, so each region keeps its own JSON mapping.
 */
package com.ralnoto.bjjl.json;

/**
 * The default third-party ad configuration file: one configuration per region and app variant.
 */
public class ADDefaultInfoJsonParse {
    private ContentData content;

    public ContentData getContent() {
        return content;
    }

    public static class ContentData {
        private AndroidData android;

        public AndroidData getAndroid() {
            return android;
        }

        public static class AndroidData {
            private AbroadData abroad;
            private DomesticData domestic;

            public AbroadData getAbroad() {
                return abroad;
            }

            public DomesticData getDomestic() {
                return domestic;
            }
        }

        public static class AbroadData {
            private String v380;
            private String v380Pro;

            public String getV380() {
                return v380;
            }

            public String getV380Pro() {
                return v380Pro;
            }
        }

        public static class DomesticData {
            private String v380;
            private String v380Pro;

            public String getV380() {
                return v380;
            }

            public String getV380Pro() {
                return v380Pro;
            }
        }
    }
}
