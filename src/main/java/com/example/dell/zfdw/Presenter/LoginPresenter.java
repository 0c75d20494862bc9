package com.example.dell.zfdw.Presenter;

import com.example.dell.zfdw.Base.BasePresenter;

/**
 * 各页面共用的 Presenter
 */
public class LoginPresenter extends BasePresenter {
}
