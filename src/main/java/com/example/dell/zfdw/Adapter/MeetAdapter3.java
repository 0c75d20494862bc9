/*
 * Lists ShowDataList2Bean.DataBean entries in the same home_add1 row layout used for
 * ShowDataList1Bean. Each row shows the title, creation time and content and loads the entry's
 * image with Picasso, with the rl block hidden. Rows are read straight from the caller's list, and
 * positions serve as ids.
 */
package com.example.dell.zfdw.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dell.zfdw.Bean.ShowDataList2Bean;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.MLImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MeetAdapter3 extends BaseAdapter {

    private View convertView;
    private TextView name;
    private final LayoutInflater inflater;
    private TextView tv;
    private final Context mActivity;
    private TextView see;
    private MLImageView iv;
    private RelativeLayout rl;
    private TextView adress;
    private final List<ShowDataList2Bean.DataBean> cateList;

    public MeetAdapter3(Context context, List<ShowDataList2Bean.DataBean> cateList) {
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
        // A fresh row is inflated each time; convertView is overwritten.
        convertView = inflater.inflate(R.layout.home_add1, null);
        name = convertView.findViewById(R.id.name);
        tv = convertView.findViewById(R.id.tv);
        adress = convertView.findViewById(R.id.address);
        see = convertView.findViewById(R.id.see);
        iv = convertView.findViewById(R.id.iv);
        rl = convertView.findViewById(R.id.rl);
        // This row shows the image view and hides the rl section of the layout.
        rl.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        // Prefixing with an empty string renders a null field as the text null.
        tv.setText("" + cateList.get(position).getTitle());
        name.setText("" + cateList.get(position).getCreateTime());
        see.setText("" + cateList.get(position).getContent());
        // Picasso loads the image in the background and sets it on iv once it arrives.
        Picasso.with(mActivity)
                .load(cateList.get(position).getImg())
                .into(iv);
        return convertView;
    }


}
