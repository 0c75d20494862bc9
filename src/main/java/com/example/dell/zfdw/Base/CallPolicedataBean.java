/*
 * Response holder for the alarm list: a status code and a list of entries, each with coordinates
 * and a time.
 */
package com.example.dell.zfdw.Base;

import java.util.List;

/**
 * warn/warnlist: 报警记录
 */
public class CallPolicedataBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private double longitude;
        private double latitude;
        /**
         * Kept as the string received; nothing here parses or orders it.
         */
        private String warnTime;

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public String getWarnTime() {
            return warnTime;
        }
    }
}
