/*
 * Shows the signed-in user's alarm list. On creation it reads the token and ids from
 * SharedPreferences, lets a push notification's extras override the ids, and posts to the
 * warn-list endpoint. Each returned alarm is copied into footlist, and its coordinates are
 * reverse-geocoded one at a time, so address fills in the same order. Once both lists are the same
 * length, the adapter is built and the loading layout completes. A 401 reply clears stored data
 * and opens login, and other failures show the retry state, which re-reads preferences and posts
 * again.
 */
package com.example.dell.zfdw.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.addapp.pickers.picker.DatePicker;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dell.zfdw.Adapter.AlarmListAdapter2;
import com.example.dell.zfdw.Base.BaseActivity;
import com.example.dell.zfdw.Base.CallPolicedataBean;
import com.example.dell.zfdw.MainActivity;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.DateUtils;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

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

//警讯信息

public class AlarmListActivity  extends BaseActivity implements LoadingLayout.OnRetryLoadListener,GeocodeSearch.OnGeocodeSearchListener {
    private AlarmListAdapter2 adapter;
    private Gson gson;
    private List<CallPolicedataBean.DataBean> cateList;
    /**
     * Alarms in display order, and the list the geocode chain walks by index. It is filled from
     * cateList so it holds its own entries after cateList is reassigned to the parsed data.
     */
    private List<CallPolicedataBean.DataBean> footlist;
    private ListView lv;
    private SharedPreferencesUtil perferncesUtils;
    private String App_token;
    private String SignId;
    private RelativeLayout setting;
    private LoadingLayout mLoadingLayout;
    private GeocodeSearch geocoderSearch;
    /**
     * Formatted addresses kept parallel to footlist: entry i belongs to alarm i, because each
     * lookup starts only after the previous one has answered.
     */
    private List<String> address = new ArrayList();
    private Date postion_date;
    private ImageView time_choice;
    private Calendar  calendar;
    /**
     * month is stored 1-based (Calendar.MONTH plus one), which matches what the date picker's
     * setSelectedItem receives.
     */
    private int year,month,day;
    private String datas;
    private Date StartTime_Data;
    private String Start_Time;
    private String End_Time;
    private Date EndTime_Data;
    /**
     * Start_Time and End_Time hold the bounds of the chosen day as epoch seconds in decimal
     * strings.
     */
    private Date StartTime, dayEnd, dayStart;
    private String Startstamp;
    private String EndStrstamp;
    private String cid;
    private static final String KEY_MSGID = "msg_id";

    private static final String KEY_EXTRAS = "n_extras";

    private static final String KEY_TITLE = "title";

    private static final String KEY_CONTENT = "content";

    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    public int bindLayout() {
        return R.layout.activity_postionlist1;
    }

    @Override
    public View bindView() {
        return null;
    }

    public void initParms(Bundle parms) {

    }

    @Override
    protected void HuaWeiVirtualButton() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                // myValue is filled only by handleOpenClick from the notification's "type" extra.
                // When it is set, MainActivity is started before finishing, so leaving this screen
                // lands on the main screen instead of closing the task.
                if (TextUtils.isEmpty(myValue)){
                    finish();
                }else {
                    startActivity(new Intent(this , MainActivity.class));
                    finish();
                }
                break;
            case R.id.time_choice:
                showDateDialog();
                break;
        }
    }
    private String myValue , school_id , stunoo, sid,userId;

    /**
     * Reads the push payload, first from the intent's data URI and otherwise from the
     * "JMessageExtra" extra. The n_extras field is itself a JSON string, so it is parsed a second
     * time. A non-empty stunoo replaces cid and sid, which is why initView calls this after
     * loading them from preferences.
     */
    private void handleOpenClick() {
        String data = null;
        Log.d("JP______","用户点击打开了通知");
        if (getIntent().getData() != null)
            data = getIntent().getData().toString();
        //从Extras中获取推送信息
        if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
            data = getIntent().getExtras().getString("JMessageExtra");
        }

        Log.w("GZM_Log","msg content is " + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            //获取自定义字段里的值
            String extrasStr = jsonObject.optString(KEY_EXTRAS);
            Log.w("GZM_Log",extrasStr.toString());
            JSONObject jsonArrays = new JSONObject(extrasStr);
            myValue = jsonArrays.optString("type");
            school_id = jsonArrays.optString("school_id");
            stunoo = jsonArrays.optString("stunoo");
            // Without a stunoo, the ids from preferences stay in place even if type and school_id
            // were present.
            if (!TextUtils.isEmpty(stunoo)){
                cid = stunoo;
                sid = school_id;
            }
            Log.w("GZM_Log",cid);

        } catch (Exception e) {
            Log.w("GZM_Log","parse notification error");
        }
    }
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        gson = new Gson();
        cateList = new ArrayList<>();
        footlist = new ArrayList<>();
        perferncesUtils = new SharedPreferencesUtil(this);
        App_token = perferncesUtils.getValue("App_token", "");
        SignId = perferncesUtils.getValue("SignId", "");
        userId = perferncesUtils.getValue("UserId", "");
        sid = perferncesUtils.getValue("SchoolId", "");
        cid = perferncesUtils.getValue("SutId", "");
        setting = (RelativeLayout) findViewById(R.id.setting);
        lv  = (ListView) findViewById(R.id.lv);
        time_choice = (ImageView) findViewById(R.id.time_choice);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
            /*默认使用当天日期*/
        calendar=Calendar.getInstance();
        postion_date = calendar.getTime();
        year =calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH)+1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        datas = year+"-"+month+"-"+day;
        GetStartorEndTime(datas);
        // Order matters: preferences are loaded first, then the notification may override them,
        // and only then is the list requested.
        handleOpenClick();
        Logins();
    }

    @Override
    public void setListener() {
        setting.setOnClickListener(this);
        mLoadingLayout.setOnRetryLoadListener(this);
        time_choice.setOnClickListener(this);
    }

    /**
     * Posts a multipart form carrying the bearer token and signId. The empty map adds no
     * parameters.
     */
    private void Logins() {
        HashMap<String, String> map = new HashMap<>();
        OkGo.post("https://server.example:8080/position/warn/warnlist")
                .headers("Authorization", "Bearer "+App_token)
                .params("signId",SignId)
                .tag(this)
                .params(map)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String str, Call call, Response response) {
                        try {
                            CallPolicedataBean datainfo = gson.fromJson(str, CallPolicedataBean.class);
                            // Parsing runs before this check, so an empty or non-JSON body leads
                            // to the catch block and the failure state.
                            if (!TextUtils.equals("", str) || !TextUtils.isEmpty(str)) {
                                if (datainfo.getCode() == 200) {
                                    // Clearing address here matters, because the geocode callback
                                    // compares its length with footlist's to decide when the list
                                    // is complete.
                                    cateList.clear();
                                    footlist.clear();
                                    address.clear();
                                    cateList = datainfo.getData();
                                    if (cateList != null) {
                                        if (cateList.size() > 0) {
                                            lv.setVisibility(View.VISIBLE);
                                            for (int i = 0; i < cateList.size(); i++) {
                                                footlist.add(cateList.get(i));
                                                double x = footlist.get(i).getLongitude();//经度
                                                double y = footlist.get(i).getLatitude();//纬度
                                                // LatLonPoint takes latitude first, so y (latitude)
                                                // comes before x (longitude).
                                                LatLonPoint latLonPoint = new LatLonPoint(y, x);
                                                // 200 is the search radius in meters, and
                                                // GeocodeSearch.GPS marks the input as GPS
                                                // coordinates. A query is built for every alarm, but
                                                // only the first is sent; the rest are rebuilt in
                                                // onRegeocodeSearched.
                                                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.GPS);
                                                //先查第一条的地址, 其余的在回调里按顺序一条条查
                                                if (i == 0) {
                                                    geocoderSearch.getFromLocationAsyn(query);
                                                }
                                            }
                                            // Lookups are asynchronous, so address is normally
                                            // still empty when this logs.
                                            Log.v("postion_data", address.toString());
                                        } else {
                                            mLoadingLayout.showEmpty();
                                        }
                                    }
                                } else {
                                    if (datainfo.getCode() == 401) {
                                        // The Privacy flag is written after clearData, so it
                                        // survives the wipe of the stored session.
                                        perferncesUtils.clearData();
                                        startActivity(new Intent(AlarmListActivity.this, LogingActivity.class));
                                        finish();
                                        perferncesUtils.setValue("Privacy", "true");
                                    } else {
                                        mLoadingLayout.loadFailure();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mLoadingLayout.loadFailure();
                            Log.v("GZM_Exception", "" + e);
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mLoadingLayout.loadFailure();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });
    }

    @Override
    public void onReLoad() {
        App_token = perferncesUtils.getValue("App_token", "");
        SignId = perferncesUtils.getValue("SignId", "");
        userId = perferncesUtils.getValue("UserId", "");
        sid = perferncesUtils.getValue("SchoolId", "");
        cid = perferncesUtils.getValue("SutId", "");
        Logins();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
        try {
            //查询失败(如没有网络)时结果为空, 这条报警的地址留空
            String formatAddress = regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    ? regeocodeResult.getRegeocodeAddress().getFormatAddress() : "";
            Log.v("DATAs__MAP", "" + formatAddress);
            address.add(""+formatAddress);
            if (footlist.size()==address.size()){
                // A new adapter is built only once every alarm has an address, so rows never show
                // a missing or shifted address.
                adapter = new AlarmListAdapter2(this, footlist , address);
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                mLoadingLayout.loadComplete();
            } else {
                //上一条的地址到了再查下一条, 地址才和报警一一对应
                CallPolicedataBean.DataBean next = footlist.get(address.size());
                geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(next.getLatitude(), next.getLongitude()), 200, GeocodeSearch.GPS));
            }
            Log.v("address_i", address.toString());
        } catch (Exception e) {
            // An exception here is only printed, so no further lookup is started from this
            // callback.
            e.printStackTrace();
        }
    }

    /**
     * Opens a wheel date picker starting on the current year, month and day fields and limited to
     * the fixed range below. A confirmed pick rebuilds datas and recomputes the day bounds.
     */
    private void showDateDialog() {
        final DatePicker picker = new DatePicker(this);
        picker.setCanLoop(true);
        picker.setWheelModeEnable(true);
        picker.setTopPadding(15);
        picker.setRangeStart(2016, 8, 29);
        picker.setRangeEnd(2111, 1, 11);
        picker.setSelectedItem(year, month, day);
        picker.setWeightEnable(true);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                datas = year + "-" + month + "-" + day;
                GetStartorEndTime(datas);
            }
        });
        // Each wheel listener rewrites the title by combining the value just scrolled with the
        // other two wheels' current selections, so the title tracks the date before confirmation.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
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
     * Parses a "year-month-day" string and stores the start and end of that day as Date objects
     * and as epoch-second strings, dividing milliseconds by 1000. For example, a start of
     * 1,700,000,000,000 ms becomes "1700000000".
     */
    private void GetStartorEndTime(String data) {
        // 1、解析日期
        try {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        postion_date = sdf.parse(data);
        //2、获取当天开始时间
        StartTime_Data = DateUtils.getStartOfDay(postion_date);
        sdf.format( StartTime_Data);
        long timestamp = System.currentTimeMillis() / 1000;
        Start_Time = StartTime_Data.getTime() / 1000 + "";
            //3、获取当天结束时间
            EndTime_Data = DateUtils.getEndOfDay(postion_date);
            End_Time = EndTime_Data.getTime() / 1000 + "";
            Log.v("EndTime", "StartTime=="+ Start_Time +"EndTime_Data=="+End_Time);
         }catch (ParseException e) {
             e.printStackTrace();
            }
        }

}
