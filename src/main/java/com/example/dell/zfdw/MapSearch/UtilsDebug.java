/*
 * Sends log messages to android.util.Log at one of five levels. Each public showLog_X pair passes
 * a level constant to logText, which picks Log.v, d, i, w or e. The one-argument overloads fall
 * back to the class's default tag.
 */
package com.example.dell.zfdw.MapSearch;

import android.util.Log;

/**
 * 默认日志输出TAG ：UtilsDebug
 * 其余方便调用相关方法：showLog_X(tag, msg) 参数可为所自己所需tag 、msg
 *                      以5种日志系统为基准（V D I W E）
 */
public class UtilsDebug {

    private static String TAG = "UtilsDebug";

    // 日志类型
    private static final int LogType_V = 1;
    /**
     * Only logText reads these constants; their values just need to be distinct for its switch.
     */
    private static final int LogType_D = 2;
    private static final int LogType_I = 3;
    private static final int LogType_W = 4;
    private static final int LogType_E = 5;

    /**
     * 1.V 即verbose的意思,也就是冗余的意思 2.I 的意思是information,显示的是比较重要的信息 3.W 的意思是warning,警告信息
     * 4.D 是debug的简写,主要是调试时使用 5.E 是error,错误信息
     */
    // 打印V
    public static void showLog_V(String tag, String msg) {
        logText(LogType_V, tag, msg);
    }

    /**
     * Same as the two-argument form, but with the default tag.
     */
    public static void showLog_V(String msg) {
        logText(LogType_V, TAG, msg);
    }

    // 打印D
    public static void showLog_D(String tag, String msg) {
        logText(LogType_D, tag, msg);
    }

    public static void showLog_D(String msg) {
        logText(LogType_D, TAG, msg);
    }

    // 打印I
    public static void showLog_I(String tag, String msg) {
        logText(LogType_I, tag, msg);
    }

    public static void showLog_I(String msg) {
        logText(LogType_I, TAG, msg);
    }

    // 打印W
    public static void showLog_W(String tag, String msg) {
        logText(LogType_W, tag, msg);
    }

    public static void showLog_W(String msg) {
        logText(LogType_W, TAG, msg);
    }

    // 打印E
    public static void showLog_E(String tag, String msg) {
        logText(LogType_E, tag, msg);
    }

    public static void showLog_E(String msg) {
        logText(LogType_E, TAG, msg);
    }


    // 打印工具
    private static void logText(int type, String tag, String msg) {
        // A type outside 1 to 5 reaches default and logs nothing; the public methods only pass the
        // five constants.
        switch (type) {
            case LogType_V:
                Log.v(tag, msg);
                break;
            case LogType_D:
                Log.d(tag, msg);
                break;
            case LogType_I:
                Log.i(tag, msg);
                break;
            case LogType_W:
                Log.w(tag, msg);
                break;
            case LogType_E:
                Log.e(tag, msg);
                break;
            default:
                break;
        }
    }
}
