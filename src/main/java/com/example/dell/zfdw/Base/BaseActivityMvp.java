/*
 * Activity base that owns a presenter and otherwise keeps BaseActivity's hook order unchanged.
 */
package com.example.dell.zfdw.Base;

import android.os.Bundle;

/**
 * 带 Presenter 的 Activity 基类，生命周期同 BaseActivity。
 */
public abstract class BaseActivityMvp extends BaseActivity {
    protected BasePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so that initView, setListener and doBusiness, all run
        // inside BaseActivity.onCreate, already see a non-null mPresenter.
        mPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract BasePresenter createPresenter();
}
