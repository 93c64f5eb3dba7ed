/*
 * Records one cloud-service log entry: a type, a device ID, a timestamp and a list of per-step
 * results. Each result is a CloudServiceResultInfo holding a step number, an error type, a result
 * and an error code. Callers fill the list through the live reference that getDataBeanList
 * returns. Both classes support shallow cloning, and toString hands the list to
 * ListFormatter.format for rendering.
 */
package com.ralnoto.sdk.objects;

import com.ralnoto.sdk.obf.ListFormatter;
import com.ralnoto.sdk.obf.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class CloudServiceLogInfo implements Cloneable{
    private int type;
    private int deviceID;
    private long timestamp;
    /**
     * Starts as an empty ArrayList, so entries can be added straight away. setDataBeanList swaps
     * in the caller's list outright, null included.
     */
    private List<CloudServiceResultInfo> cloudServiceResultInfoList = new ArrayList<>();


    /**
     * Returns the list itself, not a copy. Adding or removing entries through it changes this
     * object's state.
     */
    public List<CloudServiceResultInfo> getDataBeanList() {
        return cloudServiceResultInfoList;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public void setDataBeanList(List<CloudServiceResultInfo> dataBeanList) {
        this.cloudServiceResultInfoList = dataBeanList;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return ListFormatter.format(new StringBuilder(100).append("CloudServiceLogInfo{")
				.append("type=").append(type)
				.append(", deviceID='").append(deviceID)
				.append("', timestamp=").append(timestamp)
				.append(", cloudServiceResultInfoList="),
				cloudServiceResultInfoList, '}');
    }

    /**
     * Object.clone copies fields shallowly, so the clone and the original share one result list
     * and its entries. Adding to one's list shows up in the other. Because the class implements
     * Cloneable, super.clone does not throw here.
     */
    @Override
    public CloudServiceLogInfo clone() {
        CloudServiceLogInfo o = null;
        try {
            o = (CloudServiceLogInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * A single step outcome made only of int fields. Because of that, its shallow clone is already
     * a full independent copy.
     */
    public static class CloudServiceResultInfo implements Cloneable{
        private int errorCode;
        private int errorType;
        private int result;
        private int step;

        public int getErrorCode() {
            return errorCode;
        }

        public int getErrorType() {
            return errorType;
        }

        public int getResult() {
            return result;
        }

        public int getStep() {
            return step;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorType(int errorType) {
            this.errorType = errorType;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setStep(int step) {
            this.step = step;
        }
        @Override
        public String toString() {
            return TextFormatter.format(new StringBuilder(100).append("CloudServiceResultInfo{")
					.append("step=").append(step)
					.append(", errorType=").append(errorType)
					.append(", result=").append(result)
					.append(", errorCode="), errorCode, '}');
        }

        /**
         * The catch is not reached in practice, since the class implements Cloneable. If it ever
         * were, null would be returned.
         */
        @Override
        public CloudServiceResultInfo clone() {
            CloudServiceResultInfo o = null;
            try {
                o = (CloudServiceResultInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }
    }
}
