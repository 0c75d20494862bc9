/*
 * Response holder for a detail page with a title and content, also reused as-is by the two notice
 * detail beans.
 */
package com.example.dell.zfdw.Bean;

/**
 * dynamic/selectById: 动态详情
 */
public class SchoolShow1Bean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Changing these fields also changes SchoolShow2Bean and SchoolShow3Bean, which inherit them.
     */
    public static class DataBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
