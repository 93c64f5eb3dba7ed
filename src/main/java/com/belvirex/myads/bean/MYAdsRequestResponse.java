/*
 * Holds the server's reply to one ad request as nested public classes: Data names the winning
 * SureAd and the Interaction flags. SureAd carries the source, the platform code that picks a
 * content handler in AdDisplayManager, and the Ad material itself. Ad keeps the texts, pictures,
 * landing and deeplink urls, app details and two kinds of tracking: Monitor with impression, click
 * and win notice urls, and Tracking entries keyed by an int event.
 */
package com.belvirex.myads.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the ad request (/api/adssp/adx/v2/request): the winning ad ("sureAd") of one source,
 * its material, its tracking urls and the interaction style.
 */
public class MYAdsRequestResponse implements Serializable {
    public String error_code;
    public String error_msg;
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * A price string, not a number; Ad.price is a string as well.
         */
        public String adPrice;
        public SureAd sureAd;
        public Interaction interaction;
    }

    public static class SureAd implements Serializable {
        public String sourceId;
        public int sourceIdType;
        /**
         * AdDisplayManager passes this code to SplashAdContentHandlerRegistry; when no handler
         * matches, it falls back to the Ad fields directly.
         */
        public String platform;
        /**
         * Sent to the impression callback together with the first impression url when a splash is
         * shown.
         */
        public String sc;
        public Ad ad;
        /**
         * Starts as an empty config with all three ints 0, so a SureAd built in code never holds a
         * null here.
         */
        public SourceStyleConfig sourceStyleConfig = new SourceStyleConfig();
    }

    public static class SourceStyleConfig implements Serializable {
        public int adStyle;
        public int clickArea;
        public int secondsUntilTheCloseIcon;
    }

    /**
     * isShake turns on the shake layout and sensor in showMyApiAd; a missing Interaction counts as
     * false.
     */
    public static class Interaction implements Serializable {
        public boolean isShake;
        public boolean isClick;
    }

    public static class Ad implements Serializable {
        public String title;
        public String desc;
        public String ad_source_mark;
        public String price;
        public String landing;
        public String targetUrl;
        public String deeplink;
        /**
         * The picture may sit in img, in image or in srcUrls; AdDisplayManager tries them in that
         * order and takes the first non-null url.
         */
        public Img img;
        public Img image;
        public List<Img> fileList;
        public List<String> srcUrls;
        public Monitor monitor;
        public List<Tracking> trackingList;
        public String app_ver;
        public String developer;
        public String developer_name;
        public String app_intro_url;
        public String privacy_agreement;
        public String app_privacy_url;
        public String app_permission_url;
        public String app_permission;
    }

    public static class Img implements Serializable {
        public String url;
        public int width;
        public int height;
    }

    public static class Monitor implements Serializable {
        /**
         * Without a platform handler, AdDisplayManager sends each non-null url here; the first one
         * also goes to the impression callback of a splash.
         */
        public List<String> impress_urls;
        public List<String> click_urls;
        public String win_notice_url;
    }

    public static class Tracking implements Serializable {
        public int trackingEvent;
        public List<String> trackUrls;
    }
}
