package com.ralnoto.bjjl.entities;

import java.util.List;

/**
 * The SIM card of a 4G device as the SIM service answers (code 1000 found): the card, its
 * provider and plan, and the data left.
 */
public class Device4GCardInfo {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The first card, or null when there is none.
     */
    public DataBean getFirstData() {
        return data == null || data.isEmpty() ? null : data.get(0);
    }

    @Override
    public String toString() {
        return "Device4GCardInfo{code=" + code + ", msg=" + msg + ", data=" + data + '}';
    }

    public static class DataBean implements java.io.Serializable {
        private int dev_id;
        private String iccid;
        /**
         * 1 when a card is bound to the device.
         */
        private int binding;
        private String provider;
        /** 1 for a card of an overseas operator. */
        private int overseas;
        /**
         * 1 an unlimited plan.
         */
        private int packageType;
        private boolean lockCard;
        /**
         * 0 preview not allowed (the card is used up or locked).
         */
        private int isAllowPreview = 1;
        private FlowInfo flow;
        private String applyCardH5Url;
        private String tipsText;
        private int tipsTime;
        /** 1 when the card passed the operator's real-name check. */
        private int realname;
        /** The page of the card's real-name check. */
        private String realname_url;

        public DataBean() {
        }

        /** A card known from a push or a link before the SIM service answered for it. */
        public DataBean(int dev_id, String iccid, int binding) {
            this.dev_id = dev_id;
            this.iccid = iccid;
            this.binding = binding;
        }

        public int getRealname() {
            return realname;
        }

        public String getRealname_url() {
            return realname_url;
        }

        public int getDev_id() {
            return dev_id;
        }

        public String getIccid() {
            return iccid;
        }

        public int getBinding() {
            return binding;
        }

        public String getProvider() {
            return provider == null ? "" : provider;
        }

        public int isOverseas() {
            return overseas;
        }

        public int getPackageType() {
            return packageType;
        }

        public boolean isLockCard() {
            return lockCard;
        }

        public void setLockCard(boolean lockCard) {
            this.lockCard = lockCard;
        }

        public int getIsAllowPreview() {
            return isAllowPreview;
        }

        public FlowInfo getFlow() {
            return flow;
        }

        public String getApplyCardH5Url() {
            return applyCardH5Url;
        }

        public void setApplyCardH5Url(String applyCardH5Url) {
            this.applyCardH5Url = applyCardH5Url;
        }

        public String getTipsText() {
            return tipsText;
        }

        public void setTipsText(String tipsText) {
            this.tipsText = tipsText;
        }

        public int getTipsTime() {
            return tipsTime;
        }

        public void setTipsTime(int tipsTime) {
            this.tipsTime = tipsTime;
        }

        /**
         * Takes the card and its data left from a flow answer for the same card; the tips a card
         * type answer gave stay, and a lock either answer reported stays.
         */
        public void set4GFlowInfo(DataBean other) {
            if (other == null) {
                return;
            }
            dev_id = other.dev_id;
            iccid = other.iccid;
            binding = other.binding;
            provider = other.provider;
            overseas = other.overseas;
            packageType = other.packageType;
            flow = other.flow;
            isAllowPreview = other.isAllowPreview;
            lockCard = lockCard || other.lockCard;
        }

        /**
         * Takes what a card type answer tells of the card: its tip, whether it is locked and the page
         * to apply for unlocking it.
         */
        public void set4GTypeInfo(DataBean other) {
            if (other == null) {
                return;
            }
            tipsText = other.tipsText;
            tipsTime = other.tipsTime;
            lockCard = other.lockCard;
            applyCardH5Url = other.applyCardH5Url;
        }

        @Override
        public String toString() {
            return "DataBean{dev_id=" + dev_id + ", iccid=" + iccid + ", binding=" + binding + ", provider=" + provider
                    + ", overseas=" + overseas + ", packageType=" + packageType + ", lockCard=" + lockCard + '}';
        }

        /**
         * The data of the plan in MB, and the days it still runs.
         */
        public static class FlowInfo implements java.io.Serializable {
            private int dev_id;
            private String iccid;
            private float totalFlow;
            private float remainingFlow;
            private float expireTime;
            /** Length of the card's current plan in days. */
            private int totalTime;

            public int getDev_id() {
                return dev_id;
            }

            public String getIccid() {
                return iccid;
            }

            public float getTotalFlow() {
                return totalFlow;
            }

            public float getRemainingFlow() {
                return remainingFlow;
            }

            public int getTotalTime() {
                return totalTime;
            }

            public float getExpireTime() {
                return expireTime;
            }
        }
    }
}
