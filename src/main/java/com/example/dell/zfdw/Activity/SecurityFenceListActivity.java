/*
 * Shows the stored account's security fences. Each load posts the token and sign id to the
 * fence-list endpoint, reverse-geocodes every fence's coordinates with AMap, and attaches the list
 * adapter only after every geocode answer has come back. Three lists are kept index-aligned for
 * this: footlist holds row i's fence, queries its pending lookup and address its resolved text.
 * Loads start from initView, onResume and the loading layout's retry, and each one resets the
 * shared lists first so that answers belonging to an older load are ignored. When the adapter
 * reports an item action, the row is removed locally and the deletion is posted; a notification
 * payload can replace the student and school ids and changes where the setting control navigates.
 */
package com.example.dell.zfdw.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.addapp.pickers.picker.DatePicker;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dell.zfdw.Adapter.AlarmListAdapter3;
import com.example.dell.zfdw.Base.BaseActivity;
import com.example.dell.zfdw.Bean.DeleDataBean;
import com.example.dell.zfdw.Bean.SecurityFenceDataBean;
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

/**
 * Implements both the loading layout's retry callback and AMap's geocode listener itself, so both
 * kinds of callback read and write this activity's fields directly.
 */
public class SecurityFenceListActivity extends BaseActivity implements LoadingLayout.OnRetryLoadListener, GeocodeSearch.OnGeocodeSearchListener {
    private ListView lv;
    private RelativeLayout setting;
    private ImageView time_choice;
    private LoadingLayout mLoadingLayout;
    private String EndStrstamp, Startstamp;
    private Gson gson;
    /**
     * Replaced wholesale by the data list of each successful response; footlist is rebuilt from
     * it, and later row removals touch footlist, not this list.
     */
    private List<SecurityFenceDataBean.DataBean> cateList;
    /**
     * Rows handed to the adapter; index i matches queries.get(i) and address.get(i) until a
     * deletion removes a row from footlist and address.
     */
    private List<SecurityFenceDataBean.DataBean> footlist;
    private AlarmListAdapter3 adapter;
    private SharedPreferencesUtil perferncesUtils;
    /**
     * myValue stays null unless handleOpenClick parses a notification payload; widgetClick uses it
     * to decide where closing the screen leads.
     */
    private String App_token, SignId, userId, sid, cid, stunoo, school_id,myValue;
    private String Start_Time, End_Time, startdata, datas;
    private Calendar calendar;
    private int year, month, day;
    private Date dayStart, dayEnd, postion_date, EndTime_Data, StartTime_Data;
    private Date StartTime;
    /**
     * Formatted address per row, seeded with "" so that a row whose lookup fails or yields no
     * address still has an entry for the adapter.
     */
    private List<String> address = new ArrayList<>();
    /**
     * Queries of the current load in request order; onRegeocodeSearched finds an answer's row by
     * its position here, and clearing this list on reload makes answers to older queries
     * unfindable.
     */
    private List<RegeocodeQuery> queries = new ArrayList<>();
    /**
     * Geocode answers counted for the current load, failed ones included; the adapter is built
     * when this reaches queries.size().
     */
    private int answers;
    private GeocodeSearch geocoderSearch;

    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    /**
     * Its value in the notification JSON is itself a JSON string, which handleOpenClick parses a
     * second time.
     */
    private static final String KEY_EXTRAS = "n_extras";



    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                // An empty or unset type means no notification type was parsed, so the screen just
                // finishes; otherwise MainActivity is started before finishing, so the user still
                // has a screen to land on.
                if (TextUtils.isEmpty(myValue)){
                    finish();
                }else {
                    Intent intent = new Intent(this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                break;
            case R.id.time_choice:
                // The list reloads in onResume when this screen comes back, so changes made on the
                // setting screen show up without a manual refresh.
                Intent intent = new Intent(SecurityFenceListActivity.this, SecurityFenceSettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Takes the payload from the intent's data URI, falling back to the "JMessageExtra" extra, and
     * reads type, school_id and stunoo from its nested extras object. A missing n_extras makes
     * optString return "", which JSONObject rejects; that failure is only logged and leaves the
     * fields unchanged.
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

        Log.w("GZM_Log", "msg content is " + String.valueOf(content));
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject contentJson = new JSONObject(content);
            String n_extras = contentJson.optString(KEY_EXTRAS);
            Log.w("GZM_Log", n_extras.toString());
            JSONObject extrajson = new JSONObject(n_extras);
            myValue = extrajson.optString("type");
            school_id = extrajson.optString("school_id");
            stunoo = extrajson.optString("stunoo");

                // The ids are replaced only when the payload names a student, so a payload without
                // stunoo keeps the ids read from preferences.
                if (!TextUtils.isEmpty(stunoo)) {
                    cid = stunoo;
                    sid = school_id;
                }

            Log.w("GZM_Log", cid);
        } catch (Exception e) {
            Log.w("GZM_Log", "parse notification error");
        }
    }




    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        gson = new Gson();
        cateList = new ArrayList<>();
        footlist = new ArrayList<>();
        perferncesUtils = new SharedPreferencesUtil(this);
        // Every value defaults to "", so a missing preference is sent as an empty string rather
        // than null.
        App_token = perferncesUtils.getValue("App_token", "");
        SignId = perferncesUtils.getValue("SignId", "");
        userId = perferncesUtils.getValue("UserId", "");
        sid = perferncesUtils.getValue("SchoolId", "");
        cid = perferncesUtils.getValue("SutId", "");
        setting = (RelativeLayout) findViewById(R.id.setting);
        lv = (ListView) findViewById(R.id.lv);
        time_choice = (ImageView) findViewById(R.id.time_choice);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // FLAG_ALT_FOCUSABLE_IM on a focusable window stops it from interacting with the input
        // method, so no soft keyboard is raised over this screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //初始化时间
        calendar = Calendar.getInstance();
        postion_date = calendar.getTime();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. The built string is not zero-padded, which
        // SimpleDateFormat still parses because the fields are separated by '-'.
        month = calendar.get(Calendar.MONTH)+1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        datas = year+"-"+month+"-"+day+" 00:00:00";
        GetStartorEndTime(datas);
        // Runs after the preference reads so that a notification's stunoo and school_id override
        // the stored ids, and before the first Logins call.
        handleOpenClick();
        Logins();
    }
    @Override
    protected void onResume() {
        // Re-reads every credential and reloads the list each time the screen returns to the
        // foreground, taking cid and sid from preferences again.
        super.onResume();
        perferncesUtils = new SharedPreferencesUtil(this);
        App_token = perferncesUtils.getValue("App_token", "");
        SignId = perferncesUtils.getValue("SignId", "");
        userId = perferncesUtils.getValue("UserId", "");
        sid = perferncesUtils.getValue("SchoolId", "");
        cid = perferncesUtils.getValue("SutId", "");
        Logins();
    }

    @Override
    public void setListener() {
        setting.setOnClickListener(this);
        mLoadingLayout.setOnRetryLoadListener(this);
        time_choice.setOnClickListener(this);
    }

    /**
     * Sends only signId as a parameter, since account is empty, together with the bearer token.
     * The response either starts the geocode fan-out or switches the loading layout to its empty
     * or failure state.
     */
    private void Logins() {
        HashMap<String, String> account = new HashMap<>();
        OkGo.post("https://api.example:8080/position/fence/fenceList")
                .headers("Authorization", "Bearer " + App_token)
                .params("signId", SignId)
                .tag(this)
                .params(account)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            SecurityFenceDataBean securityFenceDataBean = gson.fromJson(s, SecurityFenceDataBean.class);
                            if (!TextUtils.equals("", s) || !TextUtils.isEmpty(s)) {
                                if (securityFenceDataBean.getCode() == 200) {
                                    // The four per-load structures are reset together; keeping old
                                    // queries or an old answers count would make the completion
                                    // check in onRegeocodeSearched fire too early or never.
                                    cateList.clear();
                                    footlist.clear();
                                    address.clear();
                                    queries.clear();
                                    answers = 0;
                                    // 地址查完前不显示旧列表: 旧 adapter 会按行读已清空的地址
                                    lv.setAdapter(null);
                                    cateList = securityFenceDataBean.getData();
                                    if (cateList != null) {
                                        if (cateList.size() > 0) {
                                            lv.setVisibility(View.VISIBLE);
                                           // each fence is reverse-geocoded into its own row; the list is shown once every query has answered
                                           for (int i=0;i<cateList.size();i++){
                                               footlist.add(cateList.get(i));
                                               double longitude = footlist.get(i).getLongitude();
                                               double latitude = footlist.get(i).getLatitude();
                                               LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
                                               // 200 is the search radius in metres, and GPS tells
                                               // AMap which coordinate system the point uses. The
                                               // placeholder is added to address before the request
                                               // is sent, so the row index already exists when the
                                               // answer arrives.
                                               RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.GPS);
                                               queries.add(query);
                                               address.add("");
                                               geocoderSearch.getFromLocationAsyn(query);
                                           }
                                            Log.v("postion_data", address.toString());
                                        } else {
                                            // An empty data list shows the empty state; the
                                            // adapter was already detached above, so old rows do
                                            // not reappear.
                                            mLoadingLayout.showEmpty();
                                        }
                                    } else {
                                        mLoadingLayout.showEmpty();
                                    }

                                } else {
                                    // A non-200 code leaves the lists untouched but shows the
                                    // failure view, from which onReLoad retries.
                                    mLoadingLayout.loadFailure();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Malformed JSON, or a parse result that leaves the bean null, ends in
                            // the same failure view instead of a crash.
                            mLoadingLayout.loadFailure();
                            Log.v("GZM_Exception", e + "");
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

    /**
     * Removes the row from footlist and address at the same index before refreshing, which keeps
     * the adapter's two lists aligned. The server delete is sent afterwards and its result only
     * produces a toast, so the row stays hidden until the next load either way.
     */
    AlarmListAdapter3.OnPlayClickListener onItemActionClick = new AlarmListAdapter3.OnPlayClickListener() {
        @Override
        public void onItemClick(int position, int fenceId) {
            footlist.remove(position);
            address.remove(position);
            adapter.notifyDataSetChanged();
            DeleLogins(fenceId);

        }
    };

    /**
     * Posts a single fenceId; code 200 shows a success toast and any other code a failure toast,
     * while a transport error switches the whole screen to the failure view.
     */
    private void DeleLogins(int fenceId) {
        HashMap<String, String> account = new HashMap<>();
        OkGo.post("https://api.example:8080/position/fence/deleteFence")
                .headers("Authorization", "Bearer " + App_token)
                .params("fenceId", fenceId)
                .tag(this)
                .params(account)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            DeleDataBean deleDataBean = gson.fromJson(s, DeleDataBean.class);

                            if (deleDataBean.getCode() == 200) {
                                Toast.makeText(SecurityFenceListActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SecurityFenceListActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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

    /**
     * Retrying re-reads the token and the "userId" and "schoolid" entries before reloading; SignId
     * and cid keep their current values.
     */
    @Override
    public void onReLoad() {
        App_token = perferncesUtils.getValue("App_token", "");
        userId = perferncesUtils.getValue("userId", "");
        sid = perferncesUtils.getValue("schoolid", "");
        Logins();
    }


    @Override
    protected void HuaWeiVirtualButton() {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_postionlist2;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * For example, with three fences whose answers arrive for rows 2, 0 and then 1, answers goes
     * 1, 2, 3, and only the third call builds the adapter, with all three addresses filled.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        try {
            // 应答可能乱序, 按查询找行; 上一次加载的应答略过; 查询失败时 result 为 null, 该行地址留空
            int row = result == null ? -1 : queries.indexOf(result.getRegeocodeQuery());
            if (result != null && row < 0) {
                return;
            }
            // Failed lookups (a null result) are counted too; otherwise a single failure would
            // keep the list hidden indefinitely.
            answers++;
            if (row >= 0 && result.getRegeocodeAddress() != null) {
                Log.v("DATAs__MAP", result.getRegeocodeAddress().getFormatAddress());
                address.set(row, "" + result.getRegeocodeAddress().getFormatAddress());
            }
            if (queries.size() == answers) {
                // A fresh adapter is built over footlist and address each time, and the item
                // listener is attached to it, so deletes act on the current lists.
                adapter = new AlarmListAdapter3(SecurityFenceListActivity.this, footlist,address);
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                adapter.setOnPlayClickListener(onItemActionClick);
                mLoadingLayout.loadComplete();
            }
            Log.v("address_i", address.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the wheels at the day computed in initView, whose month is already one-based; picking
     * a day recomputes Start_Time and End_Time through GetStartorEndTime.
     */
    private void showDateDialog() {
        final DatePicker picker = new DatePicker(this);
        picker.setCanLoop(true);//不禁用循环
        picker.setWheelModeEnable(true);
        picker.setTopPadding(15);
        picker.setRangeStart(2016, 8, 29);//开始范围日期
        picker.setRangeEnd(2111, 1, 11);//结束范围日期
        picker.setSelectedItem(year, month, day);//选中默认日期
        picker.setWeightEnable(true);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                datas = year + "-" + month + "-" + day + " 00:00:00";
                GetStartorEndTime(datas);
            }
        });
        // While any wheel scrolls, keeps the title showing the full selection by combining the
        // moved wheel's value with the other two currently selected values.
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
     * Parses a "y-M-d 00:00:00" string and stores the DateUtils start-of-day and end-of-day
     * results both as Dates and as epoch-second strings; for example, 1,700,000,000,000 ms becomes
     * "1700000000". On a ParseException, postion_date and both times keep their earlier values.
     */
    private void GetStartorEndTime(String datas) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            postion_date = sdf.parse(datas);
            StartTime_Data = DateUtils.getStartOfDay(postion_date);
            String s = sdf.format(StartTime_Data);
            long time = System.currentTimeMillis() / 1000;//获取系统时间的10位的时间戳
            Start_Time = "" + StartTime_Data.getTime() / 1000;
            EndTime_Data = DateUtils.getEndOfDay(postion_date);
            End_Time = "" + EndTime_Data.getTime() / 1000;
            Log.v("EndTime", "StartTime==" + Start_Time + "EndTime_Data==" + End_Time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

}
