/*
 * Response holder carrying only a status code.
 */
package com.example.dell.zfdw.Bean;

/**
 * student/unbindStudent 的返回
 */
public class SetdefaultBean {
    private int code;

    public int getCode() {
        return code;
    }
}
