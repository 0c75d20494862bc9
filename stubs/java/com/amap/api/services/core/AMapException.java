// Stands in for the AMap search SDK's AMapException: the answer code of a search (the stand-in always succeeds).
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public int getErrorCode() {
        return CODE_AMAP_SUCCESS;
    }
}
