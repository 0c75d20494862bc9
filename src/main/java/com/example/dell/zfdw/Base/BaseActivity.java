/*
 * Template activity whose onCreate runs a fixed chain of hooks: arguments, content view, device
 * button handling, view setup, listeners, then business work. It also acts as its own click
 * listener and forwards every click it receives to widgetClick. Subclasses fill in the hooks and
 * set this activity as the listener on the views they want routed there.
 */
package com.example.dell.zfdw.Base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Activity 基类: onCreate 里依次调用 initParms、bindLayout/bindView、initView、setListener、doBusiness，
 * 点击事件统一交给 widgetClick。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras returns null when the intent carries no extras, so initParms must accept a
        // null bundle.
        initParms(getIntent().getExtras());
        // A non-null view from bindView wins, and bindLayout is only inflated as the fallback.
        View mContextView = bindView();
        if (mContextView == null) {
            // Inflating with a null parent means the layout's root element is not given layout
            // params from a container.
            mContextView = LayoutInflater.from(this).inflate(bindLayout(), null);
        }
        setContentView(mContextView);
        // Runs after setContentView, so the window already has its content when this hook adjusts
        // it, and before initView sees the views.
        HuaWeiVirtualButton();
        initView(mContextView, savedInstanceState);
        setListener();
        // Comes last, so views and listeners are already in place when business work starts.
        doBusiness(this);
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /** 接收 Intent 传来的参数 */
    public abstract void initParms(Bundle parms);

    /** 直接给出布局 View，为 null 时用 bindLayout() */
    public abstract View bindView();

    public abstract int bindLayout();

    protected abstract void initView(View view, Bundle savedInstanceState);

    public abstract void setListener();

    public abstract void widgetClick(View v);

    /** 业务操作，AlarmListActivity 不需要，所以给空实现 */
    public void doBusiness(Context mContext) {
    }

    /** 华为虚拟按键适配 */
    protected abstract void HuaWeiVirtualButton();
}
