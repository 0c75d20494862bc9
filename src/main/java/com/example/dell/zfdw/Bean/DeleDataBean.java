/*
 * Response holder carrying only a status code.
 */
package com.example.dell.zfdw.Bean;

/**
 * fence/deleteFence 的返回
 */
public class DeleDataBean {
    private int code;

    public int getCode() {
        return code;
    }
}
