package com.ralnoto.sdk.objects;

/** The MQ service's answer to a signal call: the relay to use, or the error. */
public class CallSignalMQHttpsResult {
    private int result;
    private int error;
    private String domain;
    private String trsip;
    private int trsport;
    private int chandle;
    private String ctk;

    /** The MQ service answer as this form: a negative result carries its code as the error. */
    public static CallSignalMQHttpsResult from(CallMqServiceHttpsResult r) {
        CallSignalMQHttpsResult out = new CallSignalMQHttpsResult();
        out.result = r.getResult();
        out.error = r.getResult();
        out.domain = r.getDomain();
        out.trsip = r.getTrs_ip();
        out.trsport = r.getTrs_port();
        out.chandle = r.getChannel_handle();
        out.ctk = r.getChannel_token();
        return out;
    }

    public int getResult() {
        return result;
    }

    public int getError() {
        return error;
    }

    public String getDomain() {
        return domain;
    }

    public String getTrsip() {
        return trsip;
    }

    public int getTrsport() {
        return trsport;
    }

    public int getChandle() {
        return chandle;
    }

    public String getCtk() {
        return ctk;
    }
}
