/*
 * Response holder for the area list, each area a name and a code string.
 */
package com.example.dell.zfdw.Bean;

import java.util.List;

/**
 * area/selectAll: 地区
 */
public class SelectBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        /**
         * A string item field, not a numeric status code like the code fields in other beans.
         */
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
