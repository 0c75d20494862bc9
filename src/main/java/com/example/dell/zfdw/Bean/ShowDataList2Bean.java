package com.example.dell.zfdw.Bean;

/**
 * notice/appList: 通知列表, 与动态列表同样的字段
 */
public class ShowDataList2Bean extends ShowDataList1Bean {
}
