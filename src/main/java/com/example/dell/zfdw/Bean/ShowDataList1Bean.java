/*
 * Response holder for the news list: a status code and a list of items, each with an id, title,
 * creation time, content and image string.
 */
package com.example.dell.zfdw.Bean;

import java.util.List;

/**
 * dynamic/appList: 动态列表
 */
public class ShowDataList1Bean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * HomeDataBean.NoticeBean and ShowDataList2Bean reuse this item type, so any field change
     * applies to all three lists.
     */
    public static class DataBean {
        private int id;
        private String title;
        private String createTime;
        private String content;
        private String img;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }
    }
}
