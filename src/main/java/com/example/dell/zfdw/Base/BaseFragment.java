/*
 * Lazy-loading fragment base that adds a presenter and makes lazyLoad mandatory instead of
 * inheriting the default that calls getLoadData.
 */
package com.example.dell.zfdw.Base;

import android.os.Bundle;

/**
 * 带 Presenter 的懒加载 Fragment 基类，子类必须实现 lazyLoad()。
 */
public abstract class BaseFragment extends BaseFragment1 {
    protected BasePresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs before onCreateView, so the presenter exists before initView
        // and before any lazyLoad or getLoadData.
        mPresenter = createPresenter();
    }

    protected abstract BasePresenter createPresenter();

    @Override
    protected abstract void lazyLoad();
}
