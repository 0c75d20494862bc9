/*
 * Lists notice entries from HomeDataBean in the home_add row layout. Each row shows the title,
 * creation time and content as text and loads the notice image with Picasso, hiding the rl block
 * and showing the image view instead. The adapter reads straight from the caller's list and uses
 * positions as ids.
 */
package com.example.dell.zfdw.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dell.zfdw.Bean.HomeDataBean;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.MLImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MeetAdapter extends BaseAdapter {

    private View convertView;
    private TextView name;
    private final LayoutInflater inflater;
    private TextView tv;
    private final Context mActivity;
    private TextView see;
    private MLImageView iv;
    private RelativeLayout rl;
    private TextView adress;
    private final List<HomeDataBean.DataBean.NoticeBean> cateList;

    public MeetAdapter(Context context, List<HomeDataBean.DataBean.NoticeBean> cateList) {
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
        // A row is inflated on every call instead of reusing convertView.
        convertView = inflater.inflate(R.layout.home_add, null);
        name = convertView.findViewById(R.id.name);
        tv = convertView.findViewById(R.id.tv);
        adress = convertView.findViewById(R.id.address);
        see = convertView.findViewById(R.id.see);
        iv = convertView.findViewById(R.id.iv);
        rl = convertView.findViewById(R.id.rl);
        // The layout holds both rl and the image; this row type shows only the image.
        rl.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        // Concatenating with an empty string turns a null title, time or content into the text
        // null.
        tv.setText("" + cateList.get(position).getTitle());
        name.setText("" + cateList.get(position).getCreateTime());
        see.setText("" + cateList.get(position).getContent());
        // Picasso fetches the image asynchronously and sets it on iv when it arrives, so getView
        // returns before the picture is shown.
        Picasso.with(mActivity)
                .load(cateList.get(position).getImg())
                .into(iv);
        return convertView;
    }


}
