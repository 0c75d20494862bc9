/*
 * Response holder for a student's card number, returned as a status code and a plain string.
 */
package com.example.dell.zfdw.Bean;

/**
 * student/selectStuSign: 学生绑定的卡号
 */
public class StudentCardBean {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
