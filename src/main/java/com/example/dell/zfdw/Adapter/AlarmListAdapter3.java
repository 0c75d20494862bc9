/*
 * Backs the security fence list. Each row shows a fence's name, the address string at the same
 * index of a parallel list, and the fence size in meters, plus a delete icon. Tapping the icon
 * only forwards the row position and fence id to an OnPlayClickListener that the activity
 * registers through setOnPlayClickListener. The data and address lists come from the activity and
 * must stay the same length and order.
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
import com.example.dell.zfdw.Activity.SecurityFenceListActivity;
import com.example.dell.zfdw.Bean.SecurityFenceDataBean;
import com.example.dell.zfdw.R;
import com.google.gson.Gson;

import java.util.List;

public class AlarmListAdapter3 extends BaseAdapter {

    private View convertView;
    private TextView name;
    private final LayoutInflater inflater;
    private TextView tv;
    private TextView bt1;
    private TextView bt2;
    private TextView bt3;
    private final SecurityFenceListActivity mActivity;
    private ImageView iv;
    private TextView see;
    private RelativeLayout rl;
    private final List<SecurityFenceDataBean.DataBean> footlist;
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
    private ImageView dele;
    /**
     * Null until setOnPlayClickListener is called; while it is null, delete taps are dropped.
     */
    OnPlayClickListener onItemPlayClick;

    /**
     * 自定义接口，用于回调按钮点击事件到Activity
     */
    public interface OnPlayClickListener {
        /**
         * The delete icon calls this with the row position and the fence id.
         */
        public void onItemClick(int position, int fenceId);
    }
    /**
     * Keeps the caller's lists as given; address must have an entry for every fence in datas.
     */
    public AlarmListAdapter3(SecurityFenceListActivity activity, List<SecurityFenceDataBean.DataBean> datas, List<String> address) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a fresh row each call, so every row gets its own delete listener bound to its
        // own position.
        convertView = inflater.inflate(R.layout.activity_postion_add2, null);
        name = (TextView) convertView.findViewById(R.id.name);
        contents = (TextView) convertView.findViewById(R.id.content);
        time = (TextView) convertView.findViewById(R.id.time);
        dele = (ImageView) convertView.findViewById(R.id.dele);
        // If getFenceName returns null, the empty-string prefix makes the row show the text null
        // instead of throwing.
        name.setText(""+footlist.get(position).getFenceName());
        time.setText("围栏地点:"+address_name.get(position));
        // For a fence whose getSize is 500, the row reads the range label, then 500, then the
        // meter suffix.
        contents.setText("围栏范围:"+footlist.get(position).getSize()+"米");

        dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemPlayClick != null) {
                    // The id is read from footlist when the icon is tapped, not when the row is
                    // bound, so it belongs to whatever item sits at that index at click time.
                    onItemPlayClick.onItemClick( position,footlist.get(position).getId());
                }
            }
        });

        return convertView;

    }

    /**
     * Replaces any earlier listener; passing null turns delete taps off.
     */
    public void setOnPlayClickListener(OnPlayClickListener onItemPlayClick) {
        this.onItemPlayClick = onItemPlayClick;
    }


}
