/*
 * Decodes call messages received over MQTT. getCallCtx decrypts a payload, and Gson reads it into
 * this outer class as a call type, a mid and an untyped ctx. The ctx is then turned back into JSON
 * and re-read as the nested class that matches the call type. The outcome is packed into a
 * CallData holding the type, the message id, the content and a result code. getVideoCallCtx runs
 * the same dispatch on a fixed JSON string and, for event calls, also posts an enriched copy of
 * ctx through ObserverHelper.
 */
package com.ralnoto.sdk.org.eclipse.paho.mqttv5;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.ObserverHelper;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.MessagePayloadTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MqttCallJsonParse {
    private static String TAG = "MqttCallJsonParse";
    /**
     * Call type codes read from the call field; in both parsers below only 2, 6 and 7 build a
     * CallData, and every other value, including 3 and 4, makes them return null.
     */
    public static final int MVS_MQTT_IO_CALLIN_WAKEUP = 1;   //唤醒设备
    public static final int MVS_MQTT_IO_CALLOUT_WAKEUP = 2;
    public static final int MVS_MQTT_IO_CALLIN_SERVICE = 3;   //订阅服务
    public static final int MVS_MQTT_IO_CALLOUT_SERVICE = 4;
    public static final int MVS_MQTT_IO_CALLIN_IOTC = 5;  //服务订阅信息
    public static final int MVS_MQTT_IO_CALLOUT_IOTC = 6;  //推送服务通道信息
    public static final int MVS_MQTT_IO_CALLIN_EVT = 7;
    public static final int MVS_MQTT_IO_CALLOUT_EVT = 8;
    /**
     * Gson fills these from the top-level JSON keys call, mid and ctx; ctx stays untyped so its
     * shape can be chosen once call is known.
     */
    private int call;
    private long mid;
    private Object ctx;

    /**
     * Result codes written into CallData for event calls, whose content carries no code of its
     * own; they are derived from args.act instead.
     */
    public static final int RESULT_CODE_SUCCESS = 1000;  //成功
    public static final int RESULT_CODE_FAIL = -1000;  //失败

    //唤醒
    public static  class WakeUpCallJsonParse{
        /**
         * Wake-up reply shape; getCallCtx copies result.code into CallData.result, so a reply
         * without a result object makes that read throw NullPointerException.
         */
        private int id;
        private Result result;

        public int getId() {
            return id;
        }


        public Result getResult() {
            return result;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public static class Result{
            private int code;

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }
        }
    }

    /**
     * Iotc 呼入呼出
     */
    public class IotcCallJsonParse {
        /**
         * Public fields are filled by Gson; result.code becomes the CallData result for type 6
         * messages, so ctx must contain a result object or the parser throws.
         */
        public int id;
        public long ts;
        public Result result;
        public short chn;
        public int methodId;
        public Object data;

        public short getChn() {
            return chn;
        }

        public Object getData() {
            return data;
        }

        public int getId() {
            return id;
        }

        /**
         * The accessor names use method_id, but Gson matches JSON keys to field names by default,
         * so the key it reads is methodId.
         */
        public int getMethod_id() {
            return methodId;
        }

        public Result getResult() {
            return result;
        }

        public long getTs() {
            return ts;
        }

        public void setChn(short chn) {
            this.chn = chn;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMethod_id(int methodId) {
            this.methodId = methodId;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }

        public class Result {
            public int code;
            public String desc;

            public int getCode() {
                return code;
            }

            public String getDesc() {
                return desc;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }

    /**
     * Video 呼入呼出
     */
    public static class VideoCallJsonParse {
        @SerializedName("")
        private int p2p_eid;
        @SerializedName("args")
        private args args;

        public com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallJsonParse.VideoCallJsonParse.args getArgs() {
            return args;
        }

        public int getP2p_eid() {
            return p2p_eid;
        }

        public void setArgs(com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallJsonParse.VideoCallJsonParse.args args) {
            this.args = args;
        }

        public void setP2p_eid(int p2p_eid) {
            this.p2p_eid = p2p_eid;
        }

        @Override
        public String toString() {
            return "VideoCallJsonParse{" +
                    "args=" + args +
                    "" +
                    p2p_eid +
                    '}';
        }

        public static class args {
            @SerializedName("db_qrly")
            private List<Integer> db_qrly = new ArrayList<>();
            @SerializedName("callid")
            private long callid;
            @SerializedName("act")
            private int act;
            @SerializedName("myname")
            private String myname;
            @SerializedName("toname")
            private String toname;

            public int getAct() {
                return act;
            }

            public long getCallid() {
                return callid;
            }

            public List<Integer> getDb_qrly() {
                return db_qrly;
            }

            public String getMyname() {
                return myname;
            }

            public String getToname() {
                return toname;
            }

            public void setAct(int act) {
                this.act = act;
            }

            public void setCallid(long callid) {
                this.callid = callid;
            }

            public void setDb_qrly(List<Integer> db_qrly) {
                this.db_qrly = db_qrly;
            }

            public void setMyname(String myname) {
                this.myname = myname;
            }

            public void setToname(String toname) {
                this.toname = toname;
            }

            @Override
            public String toString() {
                return "args{" +
                        "act=" + act +
                        ", callid=" + callid +
                        ", myname='" + myname + '\'' +
                        ", toname='" + toname +
                        "" + db_qrly +
                        '}';
            }
        }
    }

    public int getCall() {
        return call;
    }

    public long getMid() {
        return mid;
    }

    public Object getCtx() {
        return ctx;
    }

    public void setCall(int call) {
        this.call = call;
    }

    public void setMid(long mid) {

        this.mid = mid;
    }

    public void setCtx(Object ctx) {
        this.ctx = ctx;
    }

    /**
     * Parse result handed to callers: messageType is the call code, messageId the mid, jsonContent
     * the parsed ctx object (or the untyped ctx for event calls), and result a code taken from or
     * derived from that content.
     */
    public static class CallData {
        public int messageType;  //消息类型
        public long messageId;  //消息id
        public Object jsonContent; //json
        /**
         * Not set by the constructor, so it stays 0 until setResult is called.
         */
        public int result; //返回值

        public CallData(int messageType,Object jsonContent,long messageId) {
            this.jsonContent = jsonContent;
            this.messageType = messageType;
            this.messageId = messageId;
        }

        public Object getJsonContentClass() {
            return jsonContent;
        }

        public long getMessageId() {
            return messageId;
        }

        public int getMessageType() {
            return messageType;
        }

        public int getResult() {
            return result;
        }

        public void setJsonContentClass(Object jsonContent) {
            this.jsonContent = jsonContent;
        }

        public void setMessageId(long messageId) {
            this.messageId = messageId;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }

    /**
     * Decrypts data with atKey and randKey, then dispatches on call. If decryption yields null,
     * Gson's fromJson returns null and the log line below throws NullPointerException.
     */
    public static CallData getCallCtx(byte[] data,String atKey,String randKey){
        String newData = MessagePayloadTools.DecryptDeviceCipherText(data,atKey,randKey);
        LogUtils.d(TAG,newData);

        Gson mGson = new Gson();

        MqttCallJsonParse mqttCallJsonParse = mGson.fromJson(newData,MqttCallJsonParse.class);
        LogUtils.d(TAG,"mqttCallJsonParse type =" + mqttCallJsonParse.getCall());
        // Gson stores an untyped field as its own generic map tree; writing it back to JSON lets
        // the same content be re-read as whichever typed class the call code selects.
        String jsonCtx = mGson.toJson(mqttCallJsonParse.ctx);
        CallData callData = null;
        switch (mqttCallJsonParse.call){
            case MVS_MQTT_IO_CALLOUT_WAKEUP:
                LogUtils.d(TAG,jsonCtx);
                WakeUpCallJsonParse wakeUpCallJsonParse = mGson.fromJson(jsonCtx,WakeUpCallJsonParse.class);
                // CallData keeps the typed wake-up object, and its result is the code the device
                // returned.
                callData = new CallData(mqttCallJsonParse.call,wakeUpCallJsonParse,mqttCallJsonParse.getMid());
                callData.setResult(wakeUpCallJsonParse.getResult().getCode());
                break;
            case MVS_MQTT_IO_CALLIN_SERVICE:
                //订阅服务 呼入
            case MVS_MQTT_IO_CALLOUT_SERVICE:
                // Both service codes fall through to this break without building a CallData, so
                // the method returns null for them.
                break;
            case MVS_MQTT_IO_CALLOUT_IOTC:
                //推送服务通道信息呼出
                IotcCallJsonParse iotcCallJsonParse = mGson.fromJson(jsonCtx,IotcCallJsonParse.class);

                // Requires a result object in ctx; otherwise getResult() returns null and the next
                // line throws.
                callData = new CallData(mqttCallJsonParse.call,iotcCallJsonParse,mqttCallJsonParse.getMid());
                callData.setResult(iotcCallJsonParse.getResult().getCode());
                break;
            case MVS_MQTT_IO_CALLIN_EVT:
                //消息事件
                LogUtils.d(TAG, jsonCtx + "");
                // Parsed only to read args.act; the CallData below stores the untyped ctx rather
                // than this object.
                VideoCallJsonParse videoCallJsonParse = mGson.fromJson(jsonCtx,VideoCallJsonParse.class);
                LogUtils.d(TAG, "videoCallJsonParse  " + videoCallJsonParse.toString());
                callData = new CallData(mqttCallJsonParse.call,mqttCallJsonParse.ctx,mqttCallJsonParse.getMid());

                // Example: act 1 or 2 gives 1000, while act 0 or 3 gives -1000. A ctx without args
                // throws here instead.
                if(videoCallJsonParse.getArgs().getAct() == 1
                    || videoCallJsonParse.getArgs().getAct() == 2){
                    callData.setResult(RESULT_CODE_SUCCESS);
                }else {
                    callData.setResult(RESULT_CODE_FAIL);
                }
                LogUtils.d(TAG, "");
                break;
        }
        // Null when no case built a CallData.
        return callData;
    }

    /**
     * Same dispatch as getCallCtx, but over a JSON literal instead of a decrypted payload. With
     * the literal's call 7 and act 1, it returns a CallData with type 7, id 93950627 and result
     * 1000.
     */
    public static CallData getVideoCallCtx(){

        String data = "{\"call\":7,\"mid\":93950627,\"ctx\":{\"p2p_eid\":1,\"args\":{\"act\":1,\"callid\":1006,\"myname\":\"dGVzdA==\",\"toname\":\"QVBQ\"}}}";
        LogUtils.d(TAG,data);
        Gson mGson = new Gson();
        MqttCallJsonParse mqttCallJsonParse = mGson.fromJson(data,MqttCallJsonParse.class);
        LogUtils.d(TAG,"mqttCallJsonParse type =" + mqttCallJsonParse.getCall());
        String jsonCtx = mGson.toJson(mqttCallJsonParse.ctx);
        CallData callData = null;
        switch (mqttCallJsonParse.call){
            case MVS_MQTT_IO_CALLOUT_WAKEUP:
                LogUtils.d(TAG,jsonCtx);
                WakeUpCallJsonParse wakeUpCallJsonParse = mGson.fromJson(jsonCtx,WakeUpCallJsonParse.class);
                callData = new CallData(mqttCallJsonParse.call,wakeUpCallJsonParse,mqttCallJsonParse.getMid());
                callData.setResult(wakeUpCallJsonParse.getResult().getCode());
                break;
            case MVS_MQTT_IO_CALLIN_SERVICE:
                //订阅服务 呼入
            case MVS_MQTT_IO_CALLOUT_SERVICE:
                break;
            case MVS_MQTT_IO_CALLOUT_IOTC:
                //推送服务通道信息呼出
                IotcCallJsonParse iotcCallJsonParse = mGson.fromJson(jsonCtx,IotcCallJsonParse.class);

                callData = new CallData(mqttCallJsonParse.call,iotcCallJsonParse,mqttCallJsonParse.getMid());
                callData.setResult(iotcCallJsonParse.getResult().getCode());
                break;
            case MVS_MQTT_IO_CALLIN_EVT:
                //消息事件
                LogUtils.d(TAG, jsonCtx + "");
                VideoCallJsonParse videoCallJsonParse = mGson.fromJson(jsonCtx,VideoCallJsonParse.class);
                LogUtils.d(TAG, "videoCallJsonParse  " + videoCallJsonParse.toString());
                callData = new CallData(mqttCallJsonParse.call,mqttCallJsonParse.ctx,mqttCallJsonParse.getMid());

                // Unlike getCallCtx, only act 1 counts as success here, so act 2 gives -1000.
                if(videoCallJsonParse.getArgs().getAct() == 1){
                    callData.setResult(RESULT_CODE_SUCCESS);
                }else {
                    callData.setResult(RESULT_CODE_FAIL);
                }
                LogUtils.d(TAG, "");

                // Adds suid and scid to a JSONObject rebuilt from jsonCtx and posts its text to
                // ObserverHelper with code 2. Any exception is only logged, and the CallData built
                // above is still returned.
                try {
                    JSONObject jsonObject = new JSONObject(jsonCtx);
                    jsonObject.put("suid",123);
                    jsonObject.put("scid", 1234);
                    LogUtils.d("",jsonObject.toString());
                    ObserverHelper.getDefault().post(2,jsonObject.toString());
                }catch (Exception e){
                    LogUtils.d("",e.toString());
                }
                break;
        }
        return callData;
    }

}
