package com.example.dell.zfdw.Bean;

/**
 * user/changePwd 的返回
 */
public class NewPasswordBean extends MsgBean {
}
