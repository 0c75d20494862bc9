/*
 * Supplies rows for the historical track screen from a list of PositionBean.DataBean and a
 * parallel list of address strings. Each row uses activity_postion_add and fills only the contents
 * view with the address at the same position. The position data itself only sets the row count and
 * what getItem returns. Both lists come from HistoricalTrackActivity and are held as passed.
 */
package com.example.dell.zfdw.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.example.dell.zfdw.Activity.HistoricalTrackActivity;
import com.example.dell.zfdw.Bean.PositionBean;
import com.example.dell.zfdw.R;
import com.google.gson.Gson;

import java.util.List;

public class PostionListAdapter extends BaseAdapter {

    private View convertView;
    private TextView name;
    private final LayoutInflater inflater;
    private TextView tv;
    private TextView bt1;
    private TextView bt2;
    private TextView bt3;
    private final HistoricalTrackActivity mActivity;
    private ImageView iv;
    private TextView see;
    private RelativeLayout rl;
    private final List<PositionBean.DataBean> footlist;
    private TextView address;
    private TextView money;
    private TextView balance;
    private TextView schoolname;
    private TextView classname;
    private TextView classbossname;
    private LinearLayout ll;
    private TextView phone;
    private Gson gson;
    private TextView contents;
    private String Stu_id;
    private TextView adress;
    private TextView time;
    private String myphone;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private TextView title;
    private GeocodeSearch geocoderSearch;
    private LatLonPoint lp;
    private double Latitude;
    private double Longitude;
    private final List<String> address_name;

    /**
     * The address list must have at least as many entries as datas, since getView indexes it by
     * the same position.
     */
    public PostionListAdapter(HistoricalTrackActivity activity, List<PositionBean.DataBean> datas, List<String> address) {
        inflater = LayoutInflater.from(activity);
        mActivity = activity;
        footlist = datas;
        address_name = address;
    }

    @Override
    public int getCount() {
        return footlist.size();
    }

    @Override
    public Object getItem(int position) {
        return footlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflated fresh on every call; the convertView argument is overwritten.
        convertView = inflater.inflate(R.layout.activity_postion_add, null);
       time = (TextView) convertView.findViewById(R.id.time);
        contents = (TextView) convertView.findViewById(R.id.contents);
        title = (TextView) convertView.findViewById(R.id.title);
        // Concatenating with an empty string turns a null address into the text null rather than
        // throwing.
        contents.setText(""+address_name.get(position));

        return convertView;
    }




}
