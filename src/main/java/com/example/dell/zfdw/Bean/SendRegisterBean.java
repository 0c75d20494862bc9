package com.example.dell.zfdw.Bean;

/**
 * user/register 的返回
 */
public class SendRegisterBean extends MsgBean {
}
