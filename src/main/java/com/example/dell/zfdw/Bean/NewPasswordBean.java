package com.example.dell.zfdw.Bean;

/**
 * user/changePwd 的返回
 */
public class NewPasswordBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
