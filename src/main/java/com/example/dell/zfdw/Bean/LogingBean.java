/*
 * Response holder for a login result: a status code plus a data object with session and student
 * details.
 */
package com.example.dell.zfdw.Bean;

/**
 * user/login: 登录后的会话信息
 */
public class LogingBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Holds the token, user and school ids, names, the avatar string, the int sutId and the signId
     * string, each returned as received with no derivation.
     */
    public static class DataBean {
        private String token;
        private int userId;
        private String userName;
        private String avatar;
        private int schoolId;
        private String stuName;
        /**
         * Field named sutId, not stuId as in the other student beans, so it maps to a differently
         * spelled key.
         */
        private int sutId;
        private String signId;

        public String getToken() {
            return token;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public String getStuName() {
            return stuName;
        }

        public int getSutId() {
            return sutId;
        }

        public String getSignId() {
            return signId;
        }
    }
}
