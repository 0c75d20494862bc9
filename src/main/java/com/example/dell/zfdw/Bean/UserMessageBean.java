/*
 * Response holder for account details: a status code, then a data object with one parent record
 * and a list of student records.
 */
package com.example.dell.zfdw.Bean;

import java.util.List;

/**
 * personal/message: 家长和学生信息
 */
public class UserMessageBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A single parent record with a name and a phone string.
         */
        private PersionBean persion;
        /**
         * Each student carries the student, class and school names as strings, and no ids.
         */
        private List<StudentBean> student;

        public PersionBean getPersion() {
            return persion;
        }

        public List<StudentBean> getStudent() {
            return student;
        }

        public static class PersionBean {
            private String name;
            private String phone;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }
        }

        public static class StudentBean {
            private String stuName;
            private String className;
            private String schoolName;

            public String getStuName() {
                return stuName;
            }

            public String getClassName() {
                return className;
            }

            public String getSchoolName() {
                return schoolName;
            }
        }
    }
}
