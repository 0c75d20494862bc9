package com.example.dell.zfdw.MapSearch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StringUtils {
    /**
     * 获取指定字符串中的指定标记符之间的内容
     * @param a 起始标记符
     * @param b 结束标记符
     * @param str 目标字符串
     * @return a与b之间的字符
     */
    public static String subStr(String a, String b, String str) {
        // If any argument is null, m and n stay -1. n is the first b after a. Example:
        // subStr("name=", "}", "{k={v}, name=Y}") gives "Y".
        int m = -1;
        int n = -1;
        if (str != null && a != null && b != null) {
            StringBuffer sb = new StringBuffer(str);
            m = sb.indexOf(a);
            n = sb.indexOf(b, m + a.length());
        }
        return str.substring(m + a.length(), n);
    }

    /** 
     * 去除字符串中重复的字符。
     * 
     * @param str 原始字符串
     * @return 已去重的字符串结果
     */
    public static String repeatStr(String str){  
        // Keeps the first occurrence of each char in order: "abca" gives "abca" minus its repeat,
        // "abc". It works per UTF-16 char.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < str.length(); i++) {
            String temp = str.substring(i, i + 1);
            if (!list.contains(temp)) {
                list.add(temp);
            }
        }
        String Last = "";
        for (String i : list) {
            Last += i;
        }
        return Last;
    }

    /**
     * List过滤重复元素(有序)
     */
    public static List<String> removeDuplicateWithOrder(List<String> list) {
        // The passed-in list itself is rewritten and returned, keeping the first occurrence of
        // each element.
        Set set = new HashSet();
        List newList = new ArrayList();
        for (String element : list) {
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
        return list;
    }

}
