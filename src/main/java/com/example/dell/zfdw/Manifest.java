/*
 * Holds the app's own permission name strings, each prefixed with the package name, in a nested
 * permission class; MainActivity imports android.Manifest, which shadows this class there.
 */
package com.example.dell.zfdw;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.example.dell.zfdw.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.example.dell.zfdw.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.example.dell.zfdw.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.example.dell.zfdw.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.example.dell.zfdw.permission.PUSH_WRITE_PROVIDER";
    }
}
