// Stands in for OkGo 2's AbsCallback: what a request reports, always on the main thread.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    public abstract void onSuccess(T t, Call call, Response response);

    /** A failed call (response null) or an answer that is not 2xx. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Upload progress; this replacement never reports it. */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
