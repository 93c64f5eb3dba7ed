package com.ralnoto.bjjl.json;

/**
 * The billing service's answer about one device's cloud storage (Gson). result 0 and error_code 0
 * mean the rest is valid. bind_status: 10 or 40 no plan bound, 20 or 50 a plan bound. leisure 20:
 * the user has an idle plan that can be bound. free: a promotion (20 free, 40 double time, 50 mini
 * plan, 60 three-day plan, or the end time in epoch seconds of a one-cent offer). passivity 20: the
 * plan has expired. mini and norm describe the bound plan; bucket names the image host of the
 * device's recordings.
 */
public class DeviceUCloudInfoParse {
    private int result;
    private int error_code;
    private int bind_status;
    private int leisure;
    private int free;
    private int passivity;
    private int mini;
    private int norm;
    private Bucket bucket;

    public int getResult() {
        return result;
    }

    public int getError_code() {
        return error_code;
    }

    public int getBind_status() {
        return bind_status;
    }

    public int getLeisure() {
        return leisure;
    }

    public int getFree() {
        return free;
    }

    public int getPassivity() {
        return passivity;
    }

    public int getMini() {
        return mini;
    }

    public int getNorm() {
        return norm;
    }

    public Bucket getBucket() {
        return bucket;
    }

    @Override
    public String toString() {
        return "DeviceUCloudInfoParse{result=" + result + ", error_code=" + error_code + ", bind_status=" + bind_status
                + ", leisure=" + leisure + ", free=" + free + ", passivity=" + passivity + ", mini=" + mini + ", norm=" + norm + '}';
    }

    public static class Bucket {
        private String list;

        /**
         * The host the device's recording images are fetched from.
         */
        public String getList() {
            return list;
        }
    }
}
