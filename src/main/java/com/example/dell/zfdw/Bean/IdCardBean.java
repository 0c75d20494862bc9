/*
 * Response holder carrying only a status code.
 */
package com.example.dell.zfdw.Bean;

/**
 * student/bindLocade 的返回
 */
public class IdCardBean {
    private int code;

    public int getCode() {
        return code;
    }
}
