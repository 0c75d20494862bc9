/*
 * Shows one day's track points, fetched from a server, as a list with a readable address for each
 * point. initView reads the stored login values and lets a notification's extras replace the
 * student and school ids. It then asks for today's track; picking a date or retrying sends the
 * request again. A reply with code 200 hands the points to a worker thread, which converts each
 * GPS coordinate to AMap coordinates and looks up its address. The worker then posts the lists to
 * mHandler on the UI thread, which builds the adapter. Each load gets new list fields, and
 * mHandler ignores a report whose list is no longer the current one.
 */
package com.example.dell.zfdw.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.addapp.pickers.picker.DatePicker;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dell.zfdw.Adapter.PostionListAdapter1;
import com.example.dell.zfdw.Base.BaseActivity;
import com.example.dell.zfdw.Bean.Position1Bean;
import com.example.dell.zfdw.Bean.PositionBean;
import com.example.dell.zfdw.MainActivity;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.DateUtils;
import com.example.dell.zfdw.Utils.LoadingDialog;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import tech.michaelx.loadinglibrary.LoadingLayout;

/**
 * Acts as the retry target of the loading layout and as the listener of geocoderSearch.
 */
public class HistoricalTrackActivity extends BaseActivity implements LoadingLayout.OnRetryLoadListener, GeocodeSearch.OnGeocodeSearchListener {
    private RelativeLayout setting;
    private ListView lv;
    private LoadingLayout mLoadingLayout;
    private ImageView time_choice;
    private Calendar calendar;
    /**
     * Today's date with a 1-based month, set once in initView; they form the first request's date
     * and the picker's default selection.
     */
    private int year, month, day;
    private String startdata;
    /**
     * The "type" value from a notification's extras; it stays null when the activity was not
     * opened from a notification, and it decides where the back control goes.
     */
    private String myValue;
    /**
     * Stored ids, replaced by the notification's stunoo and school_id when stunoo is present.
     */
    private String cid;
    private String sid;
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private List<PositionBean.DataBean> footlist;
    private SharedPreferencesUtil perferncesUtils;
    private String App_token;
    private String userId;
    private Gson gson;
    private TextView title;
    private PostionListAdapter1 adapter;
    /**
     * One formatted address per point, in the same order as footlists.
     */
    private List<String> address = new ArrayList<>();
    private CoordinateConverter converter;
    private List<PositionBean.DataBean> cateList;
    private String school_id;
    private String stunoo;
    private String SignId;
    /**
     * Date text sent as the "date" request parameter, built as year-month-day without zero
     * padding.
     */
    private String datas;
    private Date postion_date;
    private Date StartTime, StartTime_Data, EndTime_Data;
    private TextView title_time;
    private LoadingDialog loadingDialog;
    private Date dayStart, dayEnd;
    /**
     * cateLists holds the server's points; after a load titletime refers to the same list.
     */
    private List<Position1Bean.DataBean.TrackInfosBean> cateLists = new ArrayList<>();
    /**
     * Filled by the worker with each point; mHandler also compares message objects against it by
     * identity.
     */
    private List<Position1Bean.DataBean.TrackInfosBean> footlists = new ArrayList<>();
    /**
     * Converted coordinates as text, and as LatLonPoint values, one per point in footlists order.
     */
    private List<String> footlists_GDGPS = new ArrayList<>();
    private List<LatLonPoint> footlists_GdId = new ArrayList<>();
    private List<Position1Bean.DataBean.TrackInfosBean> titletime = new ArrayList<>();
    private String End_Time;
    private String Start_Time;
    /**
     * Start_Time and End_Time hold epoch seconds as text for the chosen day.
     */
    private String Startstamp;
    private String EndStrstamp;
    /**
     * One instance shared by every load; the workers call it synchronously.
     */
    private GeocodeSearch geocoderSearch;

    @Override
    public int bindLayout() {
        return R.layout.activity_postionlist;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        gson = new Gson();
        perferncesUtils = new SharedPreferencesUtil(this);
        // Each stored value reads as an empty string when nothing was saved under its key.
        App_token = perferncesUtils.getValue("App_token", "");
        userId = perferncesUtils.getValue("UserId", "");
        sid = perferncesUtils.getValue("SchoolId", "");
        cid = perferncesUtils.getValue("SutId", "");
        SignId = perferncesUtils.getValue("SignId", "");
        setting = (RelativeLayout) findViewById(R.id.setting);
        lv = (ListView) findViewById(R.id.lv);
        time_choice = (ImageView) findViewById(R.id.time_choice);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        title_time = (TextView) findViewById(R.id.title);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        loadingDialog = new LoadingDialog(this, "加载中...", R.mipmap.ic_dialog_loading);
        converter = new CoordinateConverter(this);
        calendar = Calendar.getInstance();
        postion_date = calendar.getTime();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the calendar month used in the date text
        // and the picker.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // The first request asks for today's track, until another date is picked.
        datas = year + "-" + month + "-" + day;
        GetStartorEndTime(datas);
        // Sets myValue and may replace cid and sid before the first request goes out.
        handleOpenClick();
        Logins();

    }

    @Override
    protected void HuaWeiVirtualButton() {
    }

    @Override
    public void setListener() {
        setting.setOnClickListener(this);
        mLoadingLayout.setOnRetryLoadListener(this);
        time_choice.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                // Without a notification type the screen just closes; when opened from a
                // notification it opens MainActivity first, so closing does not leave the user
                // with nothing behind it.
                if (TextUtils.isEmpty(myValue)) {
                    finish();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.time_choice:
                showDateDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the notification payload, first from the intent's data URI, then from the
     * "JMessageExtra" extra, as JSON whose n_extras field holds another JSON text.
     */
    private void handleOpenClick() {
        Log.d("JP______", "用户点击打开了通知");
        String content = null;
        if (getIntent().getData() != null) {
            content = getIntent().getData().toString();
        }

        if (TextUtils.isEmpty(content) && getIntent().getExtras() != null) {
            content = getIntent().getExtras().getString("JMessageExtra");
        }
        Log.w("GZM_Log", "msg content is " + content);
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(content);
            // optString returns an empty string for a missing key, so new JSONObject("") throws
            // and the catch leaves myValue, cid and sid as they were.
            String extras = object.optString("n_extras");
            Log.w("GZM_Log", extras.toString());
            JSONObject objects = new JSONObject(extras);
            myValue = objects.optString("type");
            school_id = objects.optString("school_id");
            stunoo = objects.optString("stunoo");
            // The ids are replaced only when stunoo has text, so a payload without a student id
            // keeps the stored ids.
            if (!TextUtils.isEmpty(stunoo)) {
                cid = stunoo;
                sid = school_id;
            }
            Log.w("GZM_Log", cid);
        } catch (Exception e) {
            Log.w("GZM_Log", "parse notification error");
        }
    }

    private void Logins() {
        // An empty map, so params(host) adds no fields to the request.
        HashMap<String, String> host = new HashMap<>();
        String serviceUrl = "https://track-server.example:8080/position/message/track";
        PostRequest stringPostRequest = OkGo.post(serviceUrl)
                .headers("Authorization", "Bearer " + App_token)
                .params("signId", SignId)
                .params("date", datas)
                .tag(this)
                .params(host);
        // Sends signId and date as multipart form fields with the stored token as a bearer header.
        stringPostRequest.isMultipart(true).execute(new StringCallback() {

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

            @Override
            public void onSuccess(String body, Call call, Response response) {
                try {
                    Position1Bean bean = gson.fromJson(body, Position1Bean.class);
                    // An empty body returns here before bean is read.
                    if (TextUtils.equals("", body) && TextUtils.isEmpty(body)) {
                        return;
                    }
                    loadingDialog.show();
                    mLoadingLayout.loadComplete();
                    // The code is turned into text before comparing, so a numeric code of 200
                    // matches "200".
                    if (TextUtils.equals("200", bean.getCode() + "")) {
                        // The list lets go of the previous date's adapter until mHandler sets a new
                        // one.
                        lv.setAdapter(null);
                        // A reload starts on new lists so rows from the previous date do not mix
                        // with the new ones, while a previous load's worker still fills its own.
                        cateLists = new ArrayList<>();
                        footlists = new ArrayList<>();
                        footlists_GDGPS = new ArrayList<>();
                        footlists_GdId = new ArrayList<>();
                        address = new ArrayList<>();
                        // The list just created for cateLists is replaced by the server's list,
                        // which titletime also refers to.
                        cateLists = bean.getData().getTrackInfos();
                        titletime = bean.getData().getTrackInfos();
                        lv.setVisibility(View.VISIBLE);
                        // getFromLocation is a blocking network call, so the loop runs on a worker
                        // thread. It reports to mHandler: 1 after all points are processed, 2 for
                        // an empty list, 3 for a null list, with its footlists, so that mHandler
                        // drops the report of a load that a newer one replaced.
                        new Thread(new Runnable() {
                            // This load's own lists and converter, taken on the UI thread as it
                            // starts; a newer load puts new lists in the activity's fields.
                            private final List<Position1Bean.DataBean.TrackInfosBean> cateLists = HistoricalTrackActivity.this.cateLists;
                            private final List<Position1Bean.DataBean.TrackInfosBean> footlists = HistoricalTrackActivity.this.footlists;
                            private final List<String> footlists_GDGPS = HistoricalTrackActivity.this.footlists_GDGPS;
                            private final List<LatLonPoint> footlists_GdId = HistoricalTrackActivity.this.footlists_GdId;
                            private final List<String> address = HistoricalTrackActivity.this.address;
                            // Field initializers run when the Runnable is created, on the UI
                            // thread, before start().
                            private final CoordinateConverter converter = new CoordinateConverter(HistoricalTrackActivity.this);

                            @Override
                            public void run() {
                                if (cateLists != null) {
                                    if (cateLists.size() > 0) {
                                        for (int i = 0; i < cateLists.size(); i++) {
                                            // Adding the point first keeps index i of footlists,
                                            // footlists_GDGPS, footlists_GdId and address pointing
                                            // at the same point.
                                            footlists.add(cateLists.get(i));

                                            double longitude = cateLists.get(i).getLongitude();
                                            double latitude = cateLists.get(i).getLatitude();
                                            // This load's converter is reconfigured with from and
                                            // coord on every point before convert, because it
                                            // holds only one pending coordinate.
                                            converter.from(CoordinateConverter.CoordType.GPS);
                                            LatLng desLatLng = new LatLng(latitude, longitude);
                                            converter.coord(desLatLng);
                                            LatLng convert = converter.convert();
                                            double mlatitude1 = convert.latitude;
                                            double mlongitude = convert.longitude;
                                            footlists_GDGPS.add(convert.toString());
                                            Log.v("GD_GPS", footlists_GDGPS.toString());
                                            LatLonPoint lp = new LatLonPoint(mlatitude1, mlongitude);
                                            footlists_GdId.add(lp);
                                            try {
                                                // The converted point is searched with a 200-metre
                                                // radius and marked as AMap coordinates, since it
                                                // has already been converted from GPS.
                                                RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);
                                                RegeocodeAddress regeocodeAddress = geocoderSearch.getFromLocation(query);
                                                // A point whose lookup throws, or finds no
                                                // address, gets an empty one, so address and
                                                // footlists still match index for index. A null
                                                // address text is stored as the text "null".
                                                address.add("" + regeocodeAddress.getFormatAddress());
                                                Log.v("Data______", address.toString());


                                            } catch (Exception e) {
                                                Log.v("errr_________", "111111111" + e.getMessage());
                                                address.add("");

                                            }
                                        }

                                        // Sent only after the loop, so mHandler sees every point
                                        // together with its address.
                                        mHandler.obtainMessage(1, footlists).sendToTarget();

                                        Log.v("Data1______", address.toString());
                                    } else {
                                        // The server returned an empty list; footlists is still
                                        // empty here.
                                        mHandler.obtainMessage(2, footlists).sendToTarget();
                                    }
                                } else {
                                    mHandler.obtainMessage(3, footlists).sendToTarget();
                                }
                            }
                        }).start();
                    } else {
                        // Any code other than 200 closes the dialog without touching the list.
                        loadingDialog.dismiss();
                        // For 401 the stored values are cleared and the login screen opens;
                        // Privacy is written after clearData so it survives the clear.
                        if (bean.getCode() == 401) {
                            perferncesUtils.clearData();
                            startActivity(new Intent(HistoricalTrackActivity.this, LogingActivity.class));
                            finish();
                            perferncesUtils.setValue("Privacy", "true");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors and any other exception thrown on the UI thread here show the
                    // failure view of the loading layout.
                    mLoadingLayout.loadFailure();
                    Log.v("GZM_Exception", "" + e);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network or HTTP errors show the failure view, whose retry calls onReLoad.
                mLoadingLayout.loadFailure();
            }
        });
    }

    /**
     * Retry reloads the stored values into fields and sends the request again.
     */
    @Override
    public void onReLoad() {
        // The request reuses the current datas, so a retry asks again for the last chosen date.
        App_token = perferncesUtils.getValue("App_token", "");
        userId = perferncesUtils.getValue("UserId", "");
        sid = perferncesUtils.getValue("SchoolId", "");
        Logins();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Receives asynchronous reverse lookups from geocoderSearch; each appends one address and
     * builds the adapter once address and footlists have the same size.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        try {
            Log.v("DATAs__MAP", regeocodeResult.getRegeocodeAddress().getFormatAddress());
            address.add("" + regeocodeResult.getRegeocodeAddress().getFormatAddress());
            if (footlists.size() == address.size()) {
                adapter = new PostionListAdapter1(this, footlists, address, titletime, footlists_GDGPS);
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                mLoadingLayout.loadComplete();
            }
            Log.v("address_i", address.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showDateDialog() {
        final DatePicker picker = new DatePicker(this);
        picker.setCanLoop(true);//不禁用循环
        picker.setWheelModeEnable(true);
        picker.setTopPadding(15);
        // The picker only allows dates from the range start through the range end.
        picker.setRangeStart(2016, 8, 29);//日期范围开始
        picker.setRangeEnd(2111, 1, 11);//日期范围结束
        // The year, month and day fields are set only in initView; onDatePicked's parameters
        // shadow them, so each dialog opens on today's date.
        picker.setSelectedItem(year, month, day);//默认选中今天
        picker.setWeightEnable(true);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picked date replaces datas and the request is sent at once; the list fields
                // are renewed only when a 200 reply arrives.
                datas = year + "-" + month + "-" + day;
                GetStartorEndTime(datas);
                Logins();
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // While a wheel turns, the title shows the date formed from the turned wheel's
                // value and the other two selections.
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }


    /**
     * Computes the chosen day's start and end as epoch seconds through DateUtils.
     */
    private void GetStartorEndTime(String startdata) {
        try {
            // Parsing ignores the pattern's digit count for numbers, so text without zero padding,
            // as built for datas, still parses.
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");

            postion_date = dataFormat.parse(startdata);
            StartTime_Data = DateUtils.getStartOfDay(postion_date);
            dataFormat.format(StartTime_Data);
            long startstamp = System.currentTimeMillis() / 1000;
            // Milliseconds are divided by 1000 into whole seconds; for example 86,400,000 ms
            // becomes "86400".
            Start_Time = "" + StartTime_Data.getTime() / 1000;

            EndTime_Data = DateUtils.getEndOfDay(postion_date);
            End_Time = "" + EndTime_Data.getTime() / 1000;
            Log.v("EndTime", "StartTime==" + Start_Time + "EndTime_Data==" + End_Time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the main thread's looper, so the adapter and views are changed on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A newer load has put a new list in footlists, so an older worker's report carries a
            // different object and is dropped.
            if (msg.obj != footlists) {
                return;
            }
            switch (msg.what) {
                case 1:

                    // address gets one entry per point, so it is non-empty whenever the track had
                    // points.
                    if (address.size() > 0) {
                        adapter = new PostionListAdapter1(HistoricalTrackActivity.this, footlists, address, titletime, footlists_GDGPS);
                        lv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        mLoadingLayout.loadComplete();
                        loadingDialog.dismiss();
                    }
                    break;
                // An empty track hides the list and closes the loading dialog.
                case 2:
                    // The list is already empty here; the adapter is reset so the previous date's
                    // rows disappear.
                    footlists.clear();
                    adapter = new PostionListAdapter1(HistoricalTrackActivity.this, footlists, address, titletime, footlists_GDGPS);
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    lv.setVisibility(View.GONE);
                    loadingDialog.dismiss();

                    break;
                case 3:
                    // A null track list leaves the list visible but empty, unlike the empty-list
                    // case.
                    footlists.clear();
                    adapter = new PostionListAdapter1(HistoricalTrackActivity.this, footlists, address, titletime, footlists_GDGPS);
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    loadingDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

}
