package com.example.dell.zfdw.Bean;

/**
 * notice/selectById: 首页公告详情, 与动态详情同样的字段
 */
public class SchoolShow3Bean extends SchoolShow1Bean {
}
