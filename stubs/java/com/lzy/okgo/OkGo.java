// Stands in for OkGo 2 (com.lzy.okgo.OkGo): the entry point of its request builder, on okhttp 3.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

public class OkGo {

    public static <T> PostRequest post(String url) {
        return new PostRequest(url);
    }
}
