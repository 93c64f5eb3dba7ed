package com.ralnoto.bjjl.json;

/**
 * The account server's answer to setting the user's area; data holds the area it now keeps.
 */
public class SetUserAreaJsonParse {
    private int result;
    private int error_code;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public int getError_code() {
        return error_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user_position;

        public String getUser_position() {
            return user_position;
        }
    }
}
