/*
 * Response holder carrying only a status code.
 */
package com.example.dell.zfdw.Bean;

/**
 * student/bindStudent 的返回
 */
public class ReceiptsBean {
    private int code;

    public int getCode() {
        return code;
    }
}
