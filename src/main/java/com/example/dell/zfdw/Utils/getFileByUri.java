/*
 * Turns an image Uri into a File: a file Uri's path is used as it is, and any other Uri's content
 * is copied into a new temporary file in the cache directory.
 */
package com.example.dell.zfdw.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 由图片的 Uri 得到文件(头像上传用)
 */
public class getFileByUri {

    /**
     * file:// 直接取路径；content:// 把内容复制到缓存目录。失败返回 null。
     */
    public static File getFileByUris(Uri uri, Context context) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Each call makes a new file named image…jpg, and nothing here deletes it.
            File file = File.createTempFile("image", ".jpg", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 at the end of the stream, and only len bytes of the last buffer
                // are written.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
