/*
 * Response holder for the schools in an area, each a name and an int id.
 */
package com.example.dell.zfdw.Bean;

import java.util.List;

/**
 * school/selectAll: 地区里的学校
 */
public class PositionsBean {
    /**
     * Unlike most responses here, there is no status code field, only the data list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String schoolName;
        private int schoolId;

        public String getSchoolName() {
            return schoolName;
        }

        public int getSchoolId() {
            return schoolId;
        }
    }
}
