/*
 * Response holder with a status code and a message string; two other beans extend it without
 * adding fields.
 */
package com.example.dell.zfdw.Bean;

/**
 * sms/send 的返回
 */
public class MsgBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
