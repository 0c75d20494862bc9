// Stands in for OkGo 2's StringCallback: the response body as a String.
package com.lzy.okgo.callback;

public abstract class StringCallback extends AbsCallback<String> {
}
