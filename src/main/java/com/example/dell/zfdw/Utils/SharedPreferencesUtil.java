/*
 * Wraps one private preferences file and stores every value, doubles included, as a string.
 */
package com.example.dell.zfdw.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的 SharedPreferences 文件，所有值都按 String 存取
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "zfdw";
    private final SharedPreferences sp;

    public SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setValue(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background.
        sp.edit().putString(key, value).apply();
    }

    public void setValue(String key, double value) {
        // A double becomes its decimal text, so 34.7595 is stored as "34.7595" and read back with
        // Double.parseDouble.
        setValue(key, String.valueOf(value));
    }

    public void clearData() {
        sp.edit().clear().apply();
    }
}
