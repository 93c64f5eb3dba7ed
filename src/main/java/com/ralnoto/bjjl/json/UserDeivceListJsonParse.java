/*
 * Holds the device list answer: account-level flags at the top, the owned devices as DataBean
 * entries, shared devices as ShareNewsResponse.ShareNewBean and bound ids as plain Integers. All
 * values are read back unchanged. Each list is null when its key is missing, so callers have to
 * check before iterating. Field names are the JSON keys themselves, so renaming one stops it being
 * filled.
 */
package com.ralnoto.bjjl.json;

import com.ralnoto.bjjl.entities.network.ShareNewsResponse;

import java.util.List;

/**
 * The account's device list as the server answers it: its own devices in data, the devices shared
 * with it in data_share, the ids with a bound cloud replay in dataBind, and account switches.
 * Result 0 is success.
 */
public class UserDeivceListJsonParse {
    private int result;
    private int user_id;
    /**
     * Booleans default to false when absent, and the int switches below, wx_mark through o_off,
     * default to 0.
     */
    private boolean renew_token;
    private boolean set_username;
    private int wx_mark;
    private int opinion_switch;
    private int serve;
    private int cloud;
    private int siAd;
    private int mqtt;
    private int n_off;
    private int o_off;
    private List<DataBean> data;
    /**
     * Shared devices are typed by ShareNewsResponse.ShareNewBean, not DataBean, so a change to
     * that bean also changes how this list is read.
     */
    private List<ShareNewsResponse.ShareNewBean> data_share;
    /**
     * These are boxed Integers, so unboxing an element that arrived as JSON null throws.
     */
    private List<Integer> dataBind;

    public int getResult() {
        return result;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isRenew_token() {
        return renew_token;
    }

    public boolean isSet_username() {
        return set_username;
    }

    public int getWx_mark() {
        return wx_mark;
    }

    public int getOpinion_switch() {
        return opinion_switch;
    }

    public int getServe() {
        return serve;
    }

    public int getCloud() {
        return cloud;
    }

    public int getSiAd() {
        return siAd;
    }

    public int getMqtt() {
        return mqtt;
    }

    public int getN_off() {
        return n_off;
    }

    public int getO_off() {
        return o_off;
    }

    public List<DataBean> getData() {
        return data;
    }

    public List<ShareNewsResponse.ShareNewBean> getData_share() {
        return data_share;
    }

    public List<Integer> getDataBind() {
        return dataBind;
    }

    /** One of the account's own devices. */
    public static class DataBean {
        private int device_id;
        private String device_account;
        /**
         * device_password, rand_key, public_key and rk are returned as plain strings exactly as
         * received; nothing here decodes or checks them.
         */
        private String device_password;
        private String rand_key;
        private int ver;
        private int service_id;
        private int group_id;
        /**
         * device_model, tlv_type, type and model are separate values. model is a string while the
         * others are ints, and each takes its own default when missing.
         */
        private int device_model;
        private int tlv_type;
        private int type;
        private String model;
        private String public_key;
        private int permission;
        private String nickname;
        /**
         * sort is passed through unchanged; this class does not order data by it.
         */
        private int sort;
        private String mqsl;
        private int pver;
        private String rk;
        private String sub_server;
        /**
         * p_id is an int and f_id a string, and each takes its own default when its key is absent.
         */
        private int p_id;
        private String f_id;
        private int im_off;

        public int getDevice_id() {
            return device_id;
        }

        public String getDevice_account() {
            return device_account;
        }

        public String getDevice_password() {
            return device_password;
        }

        public String getRand_key() {
            return rand_key;
        }

        public int getVer() {
            return ver;
        }

        public int getService_id() {
            return service_id;
        }

        public int getGroup_id() {
            return group_id;
        }

        public int getDevice_model() {
            return device_model;
        }

        public int getTlv_type() {
            return tlv_type;
        }

        public int getType() {
            return type;
        }

        public String getModel() {
            return model;
        }

        public String getPublic_key() {
            return public_key;
        }

        public int getPermission() {
            return permission;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSort() {
            return sort;
        }

        public String getMqsl() {
            return mqsl;
        }

        public int getPver() {
            return pver;
        }

        public String getRk() {
            return rk;
        }

        public String getSub_server() {
            return sub_server;
        }

        public int getP_id() {
            return p_id;
        }

        public String getF_id() {
            return f_id;
        }

        public int getIm_off() {
            return im_off;
        }
    }
}
