/*
 * Fragment base that inflates its layout, runs setup hooks in a fixed order, and delays loading
 * until the page is both built and visible. The state flags isPrepared and isLoaded are shared by
 * onViewCreated, setUserVisibleHint and onDestroyView, which all funnel into onVisible to decide
 * whether to load for the first time or refresh.
 */
package com.example.dell.zfdw.Base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载 Fragment 基类: 页面第一次对用户可见且视图已创建时调用 lazyLoad()(默认即 getLoadData())，以后每次再可见时调用 getLoadData()。
 * ViewPager 里 setUserVisibleHint 会在视图创建之前调用，所以两处都要检查。
 */
public abstract class BaseFragment1 extends Fragment {
    /**
     * Set in onAttach, so it is null before attachment and holds the host activity from then on.
     */
    protected Activity mActivity;
    private View mRootView;
    /**
     * True only between onViewCreated and onDestroyView, while a view exists to load into.
     */
    private boolean isPrepared;
    /**
     * Tells onVisible whether lazyLoad already ran for the current view; it is reset with the
     * view.
     */
    private boolean isLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(setLayoutResouceId(), container, false);
        initView(mRootView);
        setListener();
        initDatas(savedInstanceState);
        // Hook order is initView, setListener, initDatas, initData, all before the view is
        // returned and before any load runs.
        initData();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        // Must be set before onVisible, whose first check rejects calls made before the view
        // exists.
        isPrepared = true;
        onVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: in a ViewPager, setUserVisibleHint(true) can arrive before the view exists;
        // isPrepared is false, so nothing loads, and onViewCreated triggers lazyLoad later. A page
        // created while hidden skips the load in onViewCreated and runs lazyLoad on its first
        // setUserVisibleHint(true).
        onVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图重建后要重新加载
        isPrepared = false;
        // Cleared so that a rebuilt view gets lazyLoad again rather than only a refresh.
        isLoaded = false;
    }

    private void onVisible() {
        // Outside a ViewPager, getUserVisibleHint stays at its default of true, so loading starts
        // straight from onViewCreated.
        if (!isPrepared || !getUserVisibleHint()) {
            return;
        }
        if (isLoaded) {
            getLoadData();
        } else {
            isLoaded = true;
            lazyLoad();
        }
    }

    /**
     * mRootView is null before onCreateView, so calling this earlier throws NullPointerException.
     */
    protected View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    protected abstract int setLayoutResouceId();

    /** 第一次可见时加载 */
    protected void lazyLoad() {
        getLoadData();
    }

    /** 再次可见时刷新 */
    protected abstract void getLoadData();

    protected abstract void initData();

    protected abstract void initView(View view);

    protected abstract void setListener();

    protected abstract void initDatas(Bundle savedInstanceState);
}
