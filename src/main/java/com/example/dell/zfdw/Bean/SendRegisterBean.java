package com.example.dell.zfdw.Bean;

/**
 * user/register 的返回
 */
public class SendRegisterBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
