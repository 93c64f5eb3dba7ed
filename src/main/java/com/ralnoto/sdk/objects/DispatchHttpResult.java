package com.ralnoto.sdk.objects;

import java.util.List;

/** A dispatch server's answer for a device: the result (256 is success) and the servers to use. */
public class DispatchHttpResult {
    private final int result;
    private final List<DispatchTransInfo> dispatchList;

    public DispatchHttpResult(int result, List<DispatchTransInfo> dispatchList) {
        this.result = result;
        this.dispatchList = dispatchList;
    }

    public int getResult() {
        return result;
    }

    public List<DispatchTransInfo> getDispatchList() {
        return dispatchList;
    }

    /** A server of a given model (the dispatch type's name). */
    public static class Dispatch extends DispatchTransInfo {
        private final String model;

        public Dispatch(String model, String domain, String ip, int callPort, int transPort) {
            super(domain, ip, callPort, transPort);
            this.model = model;
        }

        public String getModel() {
            return model;
        }
    }

    @Override
    public String toString() {
        return "DispatchHttpResult{result=" + result + ", dispatchList=" + dispatchList + '}';
    }
}
