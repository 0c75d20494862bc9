/*
 * Shows track points for the historical track screen. Each row joins a TrackInfosBean's date and
 * time with a space and shows the address string found at the same index of a parallel list. The
 * row count and getItem come from the first track list, and the second track list passed to the
 * constructor is kept in title_time_data. The activity owns all the lists, and the address list
 * has to keep pace with the track list.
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
import com.example.dell.zfdw.Bean.Position1Bean;
import com.example.dell.zfdw.R;
import com.google.gson.Gson;

import java.util.List;

public class PostionListAdapter1 extends BaseAdapter {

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
    private final List<Position1Bean.DataBean.TrackInfosBean> footlist;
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
    private TextView title_time;
    private final List<Position1Bean.DataBean.TrackInfosBean> title_time_data;

    /**
     * datas and address are indexed together, so address needs an entry for every track point or
     * later rows throw IndexOutOfBoundsException.
     */
    public PostionListAdapter1(HistoricalTrackActivity activity, List<Position1Bean.DataBean.TrackInfosBean> datas, List<String> address, List<Position1Bean.DataBean.TrackInfosBean> title_time, List<String> day) {
        inflater = LayoutInflater.from(activity);
        mActivity = activity;
        footlist = datas;
        address_name = address;
        title_time_data = title_time;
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
        // Ids are positions, not values taken from the track data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row from the same layout PostionListAdapter uses.
        convertView = inflater.inflate(R.layout.activity_postion_add, null);

        time = (TextView) convertView.findViewById(R.id.time);
        contents = (TextView) convertView.findViewById(R.id.contents);
        title = (TextView) convertView.findViewById(R.id.title);
        title_time = (TextView) convertView.findViewById(R.id.title_time);
        // With date D and time T the text becomes "D T"; a null part prints as null.
        time.setText(footlist.get(position).getDate() + " " + footlist.get(position).getTime());
        // The empty-string prefix keeps a null address from throwing and shows it as the text
        // null.
        contents.setText("" + address_name.get(position));

        return convertView;
    }


}
