/*
 * Shows one banner page: createView makes a stretched ImageView, and UpdateUI loads the page's
 * image URL into it with Picasso, so createView must run before UpdateUI.
 */
package com.example.dell.zfdw.Utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.squareup.picasso.Picasso;

/**
 * 轮播图的一页: 用 Picasso 显示网络图片
 */
public class NetworkImageHolderView implements Holder<String> {
    /**
     * Set by createView and filled by every later UpdateUI.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Picasso.with(context).load(data).into(imageView);
    }
}
