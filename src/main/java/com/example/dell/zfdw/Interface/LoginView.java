/*
 * Declares three callbacks, each taking one String; implementers supply all behavior.
 */
package com.example.dell.zfdw.Interface;

public interface LoginView {
    public void LoginData1(String data);

    public void LoginData2(String data);

    public void LoginDataError(String data);
}
