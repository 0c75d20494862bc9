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
        private List<NoticeBean> notice;
        private List<HomeFigureBean> homeFigure;

        public List<NoticeBean> getNotice() {
            return notice;
        }

        public List<HomeFigureBean> getHomeFigure() {
            return homeFigure;
        }

        public static class NoticeBean {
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

        public static class HomeFigureBean {
            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
