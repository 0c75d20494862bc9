package com.example.dell.zfdw.Base;

/**
 * Presenter 基类
 */
public abstract class BasePresenter {
}
