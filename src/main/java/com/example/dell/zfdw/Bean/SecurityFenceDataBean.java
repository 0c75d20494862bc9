/*
 * Response holder for safety fences: a status code and a list of fences, each with an id, a name,
 * an int size and a centre point.
 */
package com.example.dell.zfdw.Bean;

import java.util.List;

/**
 * fence/fenceList: 安全围栏(GPS)
 */
public class SecurityFenceDataBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Each fence is a single point plus an int size; no shape or unit beyond that is carried.
     */
    public static class DataBean {
        private int id;
        private String fenceName;
        private int size;
        private double latitude;
        private double longitude;

        public int getId() {
            return id;
        }

        public String getFenceName() {
            return fenceName;
        }

        public int getSize() {
            return size;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
