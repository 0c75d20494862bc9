package com.example.dell.zfdw.Bean;

/**
 * notice/selectById: 通知详情, 与动态详情同样的字段
 */
public class SchoolShow2Bean extends SchoolShow1Bean {
}
