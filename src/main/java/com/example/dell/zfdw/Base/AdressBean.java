/*
 * Response holder for a located card's last position: a status code, a message, and a data object
 * carrying coordinates, power level and student name, exposed through getters only.
 */
package com.example.dell.zfdw.Base;

/**
 * message/accept: 定位卡最后的位置(GPS)、电量和学生姓名
 */
public class AdressBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Nothing in this class writes these fields, and no value is converted or range-checked here.
     */
    public static class DataBean {
        private double latitude;
        private double longitude;
        private int power;
        private String stuName;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public int getPower() {
            return power;
        }

        public String getStuName() {
            return stuName;
        }
    }
}
