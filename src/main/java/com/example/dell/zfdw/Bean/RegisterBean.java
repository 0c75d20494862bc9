/*
 * Response holder for the classes in a school, each a name and an int id.
 */
package com.example.dell.zfdw.Bean;

import java.util.List;

/**
 * class/selectAll: 学校里的班级
 */
public class RegisterBean {
    /**
     * No status code field; only the list is read.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String className;
        private int classId;

        public String getClassName() {
            return className;
        }

        public int getClassId() {
            return classId;
        }
    }
}
