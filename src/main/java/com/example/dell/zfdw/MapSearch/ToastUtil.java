/*
 * Shows a long toast from either literal text or a string resource id, through two static
 * overloads.
 */
package com.example.dell.zfdw.MapSearch;

import android.content.Context;
import android.widget.Toast;

/**
 * 简化的toast 类
 */
public class ToastUtil {
    //简单的提示框
    public static void show(Context mContext, String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    public static void show(Context mContext, int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_LONG).show();
    }

}
