/*
 * Response holder for the students in a class: a status code and a list of name and id pairs.
 */
package com.example.dell.zfdw.Bean;

import java.util.List;

/**
 * student/selectAll: 班级里的学生
 */
public class BranchOfficeBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String stuName;
        /**
         * An int id paired with the display name; nothing here checks uniqueness.
         */
        private int stuId;

        public String getStuName() {
            return stuName;
        }

        public int getStuId() {
            return stuId;
        }
    }
}
