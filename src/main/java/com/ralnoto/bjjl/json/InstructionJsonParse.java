/*
 * Holds the code and the manual data. Both toString methods print every field, the outer one
 * through Data's own toString, so logging the answer shows the manual's ID, name and link, or
 * data=null when that key was missing.
 */
package com.ralnoto.bjjl.json;

/**
 * The manual server's answer for one device: code 0 with the manual's ID, name and page.
 */
public class InstructionJsonParse {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "InstructionJsonParse{code=" + code + ", data=" + data + '}';
    }

    public static class Data {
        private int m_id;
        private String manual_name;
        private String manual_url;

        public int getM_id() {
            return m_id;
        }

        public String getManual_name() {
            return manual_name;
        }

        public String getManual_url() {
            return manual_url;
        }

        @Override
        public String toString() {
            return "Data{m_id=" + m_id + ", manual_name=" + manual_name + ", manual_url=" + manual_url + '}';
        }
    }
}
