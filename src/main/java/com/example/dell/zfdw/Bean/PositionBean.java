/*
 * Empty type that only gives a list adapter an item class to use.
 */
package com.example.dell.zfdw.Bean;

/**
 * 位置列表的条目类型(PostionListAdapter 只用它占位，不读字段)
 */
public class PositionBean {

    public static class DataBean {
    }
}
