// Stands in for OkGo 2's PostRequest: a POST sent with okhttp 3 on one shared client (default
// settings, so the JVM's proxy and trust store settings apply), answered on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Collects headers and params, then execute builds a form or multipart body and enqueues it on the
 * shared client.
 */
public class PostRequest {
    private static final OkHttpClient client = new OkHttpClient();

    private final String url;
    private final Request.Builder request = new Request.Builder();
    private final Map<String, Object> params = new LinkedHashMap<>();
    private boolean multipart;

    public PostRequest(String url) {
        this.url = url;
    }

    /**
     * Drops the tag, so unlike OkGo a request cannot be found or cancelled by it later.
     */
    public PostRequest tag(Object tag) {
        return this;
    }

    public PostRequest cacheMode(CacheMode cacheMode) {
        return this;
    }

    public PostRequest headers(String key, String value) {
        request.addHeader(key, value);
        return this;
    }

    /** A String, number or File (in a multipart body); null is sent as "". */
    public PostRequest params(String key, Object value, boolean... isReplace) {
        // isReplace is not read: a repeated key always replaces the earlier value, where OkGo with
        // isReplace false keeps both.
        params.put(key, value);
        return this;
    }

    public PostRequest params(Map<String, String> map) {
        params.putAll(map);
        return this;
    }

    public PostRequest isMultipart(boolean isMultipart) {
        multipart = isMultipart;
        return this;
    }

    public void execute(AbsCallback<String> callback) {
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() instanceof File) {
                    File file = (File) param.getValue();
                    form.addFormDataPart(param.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    form.addFormDataPart(param.getKey(), Objects.toString(param.getValue(), ""));
                }
            }
            body = form.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                form.add(param.getKey(), Objects.toString(param.getValue(), ""));
            }
            body = form.build();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request.url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody responseBody = response.body()) {
                    String text = responseBody.string();
                    handler.post(() -> {
                        if (response.isSuccessful()) {
                            callback.onSuccess(text, call, response);
                        } else {
                            callback.onError(call, response, new IOException("HTTP " + response.code()));
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
