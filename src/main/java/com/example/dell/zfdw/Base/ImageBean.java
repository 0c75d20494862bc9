/*
 * Response holder for an avatar upload: a status code and the returned avatar string.
 */
package com.example.dell.zfdw.Base;

/**
 * monitor/personal/uploadAvata: 上传后的头像地址
 */
public class ImageBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
