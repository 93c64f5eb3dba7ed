package com.ralnoto.sdk.objects;

/**
 * One server from a dispatch reply: its domain and IP, the port of its HTTP signalling (call) and
 * the port of its relay (trans).
 */
public class DispatchTransInfo {
    private String domain = "";
    private String ip = "";
    private int callPort;
    private int transPort;

    public DispatchTransInfo() {
    }

    public DispatchTransInfo(String domain, String ip, int callPort, int transPort) {
        this.domain = domain;
        this.ip = ip;
        this.callPort = callPort;
        this.transPort = transPort;
    }

    public String getDomain() {
        return domain;
    }

    public String getIp() {
        return ip;
    }

    public int getCallPort() {
        return callPort;
    }

    public int getTransPort() {
        return transPort;
    }

    /** The host to call: the domain when there is one, else the IP. */
    public String getHost() {
        return domain != null && domain.length() > 0 ? domain : ip;
    }

    @Override
    public String toString() {
        return "DispatchTransInfo{domain='" + domain + "', ip='" + ip + "', callPort=" + callPort + ", transPort=" + transPort + '}';
    }
}
