/*
 * Lists ShowDataList1Bean.DataBean entries in the home_add1 row layout. Each row shows the title,
 * creation time and content and loads the entry's image with Picasso, with the rl block hidden and
 * the image view shown. Rows come straight from the caller's list, and ids are positions.
 */
package com.example.dell.zfdw.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dell.zfdw.Bean.ShowDataList1Bean;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.MLImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MeetAdapter2 extends BaseAdapter {

    private View convertView;
    private TextView name;
    private final LayoutInflater inflater;
    private TextView tv;
    private final Context mActivity;
    private TextView see;
    private MLImageView iv;
    private RelativeLayout rl;
    private TextView adress;
    private final List<ShowDataList1Bean.DataBean> cateList;

    public MeetAdapter2(Context context, List<ShowDataList1Bean.DataBean> cateList) {
        inflater = LayoutInflater.from(context);
        mActivity = context;
        this.cateList = cateList;
    }

    @Override
    public int getCount() {
        return cateList.size();
    }

    @Override
    public Object getItem(int position) {
        return cateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row rather than reusing convertView.
        convertView = inflater.inflate(R.layout.home_add1, null);
        name = convertView.findViewById(R.id.name);
        tv = convertView.findViewById(R.id.tv);
        adress = convertView.findViewById(R.id.address);
        see = convertView.findViewById(R.id.see);
        iv = convertView.findViewById(R.id.iv);
        rl = convertView.findViewById(R.id.rl);
        // Only the image part of the layout is used here, so rl is hidden and iv made visible.
        rl.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        // The empty-string prefix means a null field shows as the text null.
        tv.setText("" + cateList.get(position).getTitle());
        name.setText("" + cateList.get(position).getCreateTime());
        see.setText("" + cateList.get(position).getContent());
        // The image load runs asynchronously and fills iv later, after getView has already
        // returned the row.
        Picasso.with(mActivity)
                .load(cateList.get(position).getImg())
                .into(iv);
        return convertView;
    }


}
