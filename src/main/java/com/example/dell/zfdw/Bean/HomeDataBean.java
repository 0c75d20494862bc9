/*
 * Response holder for the home page: a status code plus two lists, notices and carousel images.
 */
package com.example.dell.zfdw.Bean;

import java.util.List;

/**
 * home/homeList: 首页公告和轮播图
 */
public class HomeDataBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Either list is null when absent from the response; nothing here substitutes an empty
         * list.
         */
        private List<NoticeBean> notice;
        private List<HomeFigureBean> homeFigure;

        public List<NoticeBean> getNotice() {
            return notice;
        }

        public List<HomeFigureBean> getHomeFigure() {
            return homeFigure;
        }

        /** 与动态列表的条目同样的字段 */
        public static class NoticeBean extends ShowDataList1Bean.DataBean {
        }

        /**
         * Carries only an image address string, with no ordering or id field.
         */
        public static class HomeFigureBean {
            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
