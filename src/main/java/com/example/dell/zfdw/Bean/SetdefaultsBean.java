/*
 * Response holder for a student switch: a status code and the newly current student's school id,
 * signId, name and id.
 */
package com.example.dell.zfdw.Bean;

/**
 * student/switchStudent: 切换后的当前学生
 */
public class SetdefaultsBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int schoolId;
        private String signId;
        private String stuName;
        /**
         * Named stuId here, while LogingBean.DataBean spells its student id sutId.
         */
        private int stuId;

        public int getSchoolId() {
            return schoolId;
        }

        public String getSignId() {
            return signId;
        }

        public String getStuName() {
            return stuName;
        }

        public int getStuId() {
            return stuId;
        }
    }
}
