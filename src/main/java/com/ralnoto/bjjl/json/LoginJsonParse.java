/*
 * Splits the login answer into the status and lock fields at the top and the session in DataBean.
 * registerTime and user_position sit beside result rather than inside data, and registerTime is
 * the only long among them. DataBean carries the access token and user ID together with two server
 * address and port pairs: ecs_ip with ecs_port, and ecs_ip2 with ecs_port2.
 */
package com.ralnoto.bjjl.json;

/**
 * The account server's answer to a login (account or WeChat): result and error_code 0 mean
 * success and data holds the session; on a failure remaining_time counts the attempts left and
 * expire the lock time.
 */
public class LoginJsonParse {
    private int result;
    private int error_code;
    private int remaining_time;
    private int expire;
    private long registerTime;
    private String user_position;
    /**
     * Null when the key is missing, and getData passes that on, so check it before reading the
     * token.
     */
    private DataBean data;

    public int getResult() {
        return result;
    }

    public int getError_code() {
        return error_code;
    }

    public int getRemaining_time() {
        return remaining_time;
    }

    public int getExpire() {
        return expire;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public String getUser_position() {
        return user_position;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String access_token;
        private int user_id;
        private String username;
        private int is_open_service;
        /**
         * Each address pairs with the port declared after it; a missing port reads as 0.
         */
        private String ecs_ip;
        private int ecs_port;
        private String ecs_ip2;
        private int ecs_port2;

        public String getAccess_token() {
            return access_token;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public int getIs_open_service() {
            return is_open_service;
        }

        public String getEcs_ip() {
            return ecs_ip;
        }

        public int getEcs_port() {
            return ecs_port;
        }

        public String getEcs_ip2() {
            return ecs_ip2;
        }

        public int getEcs_port2() {
            return ecs_port2;
        }
    }
}
