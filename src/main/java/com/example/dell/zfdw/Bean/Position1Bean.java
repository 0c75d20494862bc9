/*
 * Response holder for one day of track points: a status code and a data object wrapping the list
 * of points.
 */
package com.example.dell.zfdw.Bean;

import java.util.List;

/**
 * message/track: 一天的轨迹点(GPS)
 */
public class Position1Bean {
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
         * Null when the response has no list; points keep the order in which they arrive.
         */
        private List<TrackInfosBean> trackInfos;

        public List<TrackInfosBean> getTrackInfos() {
            return trackInfos;
        }

        public static class TrackInfosBean {
            private double latitude;
            private double longitude;
            /**
             * Date and time arrive as two separate strings and are neither combined nor parsed
             * here.
             */
            private String date;
            private String time;

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public String getDate() {
                return date;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
