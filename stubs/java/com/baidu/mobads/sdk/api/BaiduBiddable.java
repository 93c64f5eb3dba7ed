// Stand-in for the Baidu Mobads SDK: the eCPM and bidding reports every Baidu ad has.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class BaiduBiddable {
    String ecpmLevel = "";
    Boolean biddingWon;

    public String getECPMLevel() {
        return ecpmLevel;
    }

    public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener listener) {
        biddingWon = true;
        if (listener != null) listener.onBiddingResult(true, "", new HashMap<>(info));
    }

    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener listener) {
        biddingWon = false;
        if (listener != null) listener.onBiddingResult(true, "", new HashMap<>(info));
    }

    static String level(double ecpm) {
        return String.valueOf((long) ecpm);
    }
}
