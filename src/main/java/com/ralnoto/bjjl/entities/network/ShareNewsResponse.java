package com.ralnoto.bjjl.entities.network;

import java.util.List;

/**
 * The account's news: devices other users share with it (waiting for an answer), the cloud
 * discount, the notice and the red-dot tips. Result 0 is success.
 */
public class ShareNewsResponse {
    private int result;
    private int msg_ver;
    private String mark;
    private boolean tips;
    private int discount;
    private int preview_pm;
    private NoticeBean notice;
    private List<ShareNewBean> data;

    public int getResult() {
        return result;
    }

    public int getMsg_ver() {
        return msg_ver;
    }

    public String getMark() {
        return mark == null ? "" : mark;
    }

    public boolean getTips() {
        return tips;
    }

    public int getDiscount() {
        return discount;
    }

    public int getPreview_pm() {
        return preview_pm;
    }

    public NoticeBean getNotice() {
        return notice;
    }

    public List<ShareNewBean> getData() {
        return data;
    }

    /**
     * A notice the app shows: its type, and when it stops applying.
     */
    public static class NoticeBean {
        private String type;
        private long expire_time;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }
    }

    /**
     * A device shared with the account: by whom, the share's ID and state (0 waiting, 1
     * accepted), and what logging in to the device takes.
     */
    public static class ShareNewBean {
        private int share_id;
        private int device_id;
        private String from_username;
        private int from_user_id;
        private int status;
        private String nickname;
        private String username;
        private String password;
        private long permission;
        private String model;
        private int platform_type;

        public int getShare_id() {
            return share_id;
        }

        public int getDevice_id() {
            return device_id;
        }

        public String getFrom_username() {
            return from_username;
        }

        public int getFrom_user_id() {
            return from_user_id;
        }

        public int getStatus() {
            return status;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public long getPermission() {
            return permission;
        }

        public String getModel() {
            return model;
        }

        public int getPlatform_type() {
            return platform_type;
        }
    }
}
