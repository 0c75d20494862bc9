/*
 * Response holder listing the students bound to the account, each with ids, names and a status
 * value.
 */
package com.example.dell.zfdw.Bean;

import java.util.List;

/**
 * personal/sutdentList: 绑定的学生, status 为 1 的是当前学生
 */
public class ReceiptBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int stuId;
        private String stuName;
        private String schoolName;
        private String className;
        /**
         * Kept as a plain int; this class gives no value any meaning, so callers do the
         * comparison.
         */
        private int status;

        public int getStuId() {
            return stuId;
        }

        public String getStuName() {
            return stuName;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getClassName() {
            return className;
        }

        public int getStatus() {
            return status;
        }
    }
}
