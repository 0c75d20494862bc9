/*
 * List adapter that shows one string per row using the platform's single-text-line row layout,
 * with the position doubling as the item id.
 */
package com.example.dell.zfdw.MapSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 城市列表的适配器，一行一个城市名
 */
public class MyBaseAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is kept by reference, so later changes show up at the next redraw.
     */
    private final List<String> list;

    public MyBaseAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text changes; a new row is inflated only when none
        // is offered.
        if (convertView == null) {
            // The platform row layout's root is a TextView, which is what lets getView cast the
            // row directly.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position));
        return convertView;
    }
}
