/*
 * Feeds a ListView with alarm records. Each row pairs one CallPolicedataBean.DataBean from the
 * data list with the address string at the same index of a second list, and shows the warn time
 * and that address behind fixed label prefixes. The activity builds both lists and passes them in,
 * and the adapter keeps those same list objects, so the two must stay aligned in length and order.
 * The row count, item lookup and ids all come from the data list.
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
import com.example.dell.zfdw.Activity.AlarmListActivity;
import com.example.dell.zfdw.Base.CallPolicedataBean;
import com.example.dell.zfdw.R;
import com.google.gson.Gson;

import java.util.List;

public class AlarmListAdapter2 extends BaseAdapter {

    private View convertView;
    private TextView name;
    private final LayoutInflater inflater;
    private TextView tv;
    private TextView bt1;
    private TextView bt2;
    private TextView bt3;
    private final AlarmListActivity mActivity;
    private ImageView iv;
    private TextView see;
    private RelativeLayout rl;
    private final List<CallPolicedataBean.DataBean> footlist;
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
     * Stores the caller's lists by reference rather than copying them, so later edits to them
     * appear once the list view refreshes.
     */
    public AlarmListAdapter2(AlarmListActivity activity, List<CallPolicedataBean.DataBean> datas, List<String> address) {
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
        // Ids are just positions, so they shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, so the convertView argument is replaced and never
        // reused.
        convertView = inflater.inflate(R.layout.activity_postion_add1, null);
        name = (TextView) convertView.findViewById(R.id.name);
        contents = (TextView) convertView.findViewById(R.id.content);
        time = (TextView) convertView.findViewById(R.id.time);
        time.setText("报警时间:" + footlist.get(position).getWarnTime());
        // Needs address_name to have an entry at every position of footlist; a shorter address
        // list throws IndexOutOfBoundsException for the later rows.
        contents.setText("报警地点:" +  address_name.get(position));
        return convertView;
    }




}
