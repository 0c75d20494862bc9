// Stands in for OkGo 2's PersistentCookieStore, which the app only declares as a field type.
package com.lzy.okgo.cookie.store;

public class PersistentCookieStore {
}
