/*
 * Shows a full-screen bottom dialog for picking a destination: a list of served cities read from a
 * JSON asset, and a keyword box whose AMap input tips fill a second list. Tapping a city saves its
 * adcode and switches to tips within that city. Tapping a tip puts its name in the caller's
 * TextView, saves the name and coordinates through SharedPreferencesUtil and closes the dialog.
 * The geocode callback saves the first match and, when its adcode is not in the asset, runs a
 * district search by city name. Many fields are static, so the newest instance's context, views
 * and lists are shared.
 */
package com.example.dell.zfdw.MapSearch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own geocode, district-search and click listener, so those callbacks work on this
 * instance's fields.
 */
public class EndCityDialog implements GeocodeSearch.OnGeocodeSearchListener, DistrictSearch.OnDistrictSearchListener, View.OnClickListener {

    /**
     * Static, so it holds the dialog of the most recently built instance; the cancel button and
     * tip taps dismiss whichever dialog is stored here.
     */
    private static ShowDialog goodsParamsDialog;
    private TextView textview;
    private Gson gson;
    private static GeocodeSearch geocoderSearch;
    private static Activity context;
    private static TextView tv;
    private View view;
    private LinearLayout layout_tontent;
    private ProgressBar progressBar;
    private TextView btn_cancel;
    private ListView city_name_list, city_search_list;
    /**
     * Coordinates of the tips now shown in city_search_list, kept in the same order as the rows;
     * each successful tip callback clears and refills it.
     */
    List<LatLonPoint> LatLonPoint = null;
    /**
     * Parallel lists filled by getStartCity: citys.get(i) is the name whose adcode is
     * cityCode.get(i). Both are static and are replaced by each four-argument constructor.
     */
    private static List<String> citys;
    private static List<String> cityCode;
    private LinearLayout ll_city;
    private TextView text_hint;
    private String fromId = null;
    private String useCar = null;
    private static AutoCompleteTextView mKeywordText;
    /**
     * Set only by onGeocodeSearched from the first geocode match.
     */
    public double endlatitude;
    public double endlongitude;
    public LatLonPoint mEndPoint;
    private static final String TAG = "cityCode";
    /**
     * Adcode of the first district from the last district search.
     */
    private String adcCode = null;
    /**
     * Static helper created by the four-argument constructor; getCityInfo and the list listeners
     * write destination data through it.
     */
    private static SharedPreferencesUtil SharedPreferences;

    public EndCityDialog(Activity context) {
        // Only sets the shared context; no dialog or views are built, so the list and keyword
        // methods rely on the four-argument constructor having run.
        this.context = context;
    }

    public EndCityDialog(Activity context, View view, String useCar, String fromId) {
        SharedPreferences = new SharedPreferencesUtil(context);
        this.useCar = useCar;
        this.fromId = fromId;
        this.gson = new Gson();
        // The lists must exist before getStartCity appends the asset's names and codes to them.
        this.citys = new ArrayList<>();
        this.cityCode = new ArrayList<>();
        this.LatLonPoint = new ArrayList<>();
        this.context = context;
        this.textview = (TextView) view;
        // initView must run before getStartCity, because getStartCity ends in showDestination,
        // which uses the list views found here.
        initView();
        getStartCity(useCar, fromId);
    }

    private void initView() {
        view = LinearLayout.inflate(context, R.layout.layout_choose_city, null);
        // createDialog2 makes a full-width bottom dialog and keeps it in a static field; it is
        // shown at once, before the lists are filled.
        goodsParamsDialog = ShowDialog.createDialog2(context, view);
        goodsParamsDialog.show();
        city_name_list = (ListView) view.findViewById(R.id.city_name_list);
        city_search_list = (ListView) view.findViewById(R.id.city_search_list);
        tv = (TextView) view.findViewById(R.id.tv_city);
        ll_city = (LinearLayout) view.findViewById(R.id.ll_city);
        text_hint = (TextView) view.findViewById(R.id.text_hint);
        layout_tontent = (LinearLayout) view.findViewById(R.id.layout_content);

        // Sizes the content area to the display's pixel size, for example 1080 by 1920, so the
        // picker fills the screen.
        LinearLayout.LayoutParams lp_layout = (LinearLayout.LayoutParams) layout_tontent.getLayoutParams();
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels; // 宽度
        int height = outMetrics.heightPixels; // 高度
        lp_layout.width = width;
        lp_layout.height = height;
        layout_tontent.setLayoutParams(lp_layout);
        btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        btn_cancel.setOnClickListener(this);
    }


    /**
     * Wires both lists and the keyword box. The two lists take turns being visible: tapping the
     * keyword box shows the tip list, tapping the city row shows the city list.
     */
    public void showDestination(List<String> citys) {
        city_name_list.setAdapter(new MyBaseAdapter(context, citys));
        city_search_list.setVisibility(View.GONE);
        city_name_list.setVisibility(View.VISIBLE);
        city_name_list.setOnItemClickListener(new Mylistview2Listener());
        // Kept static because the cancel handler and the tip listener use it to clear text and to
        // hide the keyboard.
        mKeywordText = (AutoCompleteTextView) view.findViewById(R.id.input_edittext);
        mKeywordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                city_search_list.setVisibility(View.VISIBLE);
                city_name_list.setVisibility(View.GONE);
            }
        });
        ll_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                city_search_list.setVisibility(View.GONE);
                city_name_list.setVisibility(View.VISIBLE);
            }
        });

        mKeywordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change starts a new asynchronous tip request; its reply goes to the
                // listener set in getInputtips, and each successful reply replaces the shown list.
                Inputtips inputTips = getInputtips(s);
                inputTips.requestInputtipsAsyn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        city_search_list.setOnItemClickListener(new MyItemListener(context));

    }

    @NonNull
    private Inputtips getInputtips(CharSequence s) {
        // The keyword is the city text followed directly by the typed text, for example "Wuhan"
        // and "station" give "Wuhanstation"; setCityLimit keeps the results inside that city.
        String newText = s.toString().trim();
        String city = tv.getText().toString().trim();
        InputtipsQuery inputquery = new InputtipsQuery((city + newText), city);
        inputquery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(context, inputquery);
        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onGetInputtips(List<Tip> tipList, int rCode) {
                // Any other result code leaves the current rows and coordinates untouched.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
                    // 坐标列表与当前提示列表的位置一一对应
                    LatLonPoint.clear();
                    List<Map<String, String>> listString = new ArrayList<Map<String, String>>();
                    for (int i = 0; i < tipList.size(); i++) {
                        if (tipList.get(i).getPoint() == null) {
                            continue;// 没有坐标的提示(公交线路、类别等)不能作为目的地
                        }
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name", tipList.get(i).getName());
                        map.put("address", tipList.get(i).getAddress());
                        LatLonPoint.add(tipList.get(i).getPoint());
                        listString.add(map);
                    }
                    // SimpleAdapter binds each row's "name" and "address" keys to the two text
                    // views in item_layout; the row object is that HashMap, which MyItemListener
                    // later parses.
                    SimpleAdapter aAdapter = new SimpleAdapter(context, listString, R.layout.item_layout,
                            new String[]{"name", "address"}, new int[]{R.id.poi_field_id, R.id.poi_value_id});
                    city_search_list.setAdapter(aAdapter);
                    aAdapter.notifyDataSetChanged();
                }
            }
        });
        return inputTips;
    }

    /**
     * Builds a tip query whose keyword and city are both the chosen city name. Unlike
     * getInputtips, its listener adds every tip, including ones without a point, so LatLonPoint
     * can hold null entries at those rows.
     */
    @NonNull
    private void getCitySearchInfo(String city_name) {
        InputtipsQuery inputquery = new InputtipsQuery(city_name, city_name);
        inputquery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(context, inputquery);
        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onGetInputtips(List<Tip> tipList, int rCode) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
                    // 坐标列表与当前提示列表的位置一一对应
                    LatLonPoint.clear();
                    List<Map<String, String>> listString = new ArrayList<Map<String, String>>();
                    for (int i = 0; i < tipList.size(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name", tipList.get(i).getName());
                        map.put("address", tipList.get(i).getAddress());
                        LatLonPoint.add(tipList.get(i).getPoint());
                        listString.add(map);
                    }
                    SimpleAdapter aAdapter = new SimpleAdapter(context, listString, R.layout.item_layout,
                            new String[]{"name", "address"}, new int[]{R.id.poi_field_id, R.id.poi_value_id});
                    city_search_list.setAdapter(aAdapter);
                    aAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private class MyItemListener implements AdapterView.OnItemClickListener {
        private final Context context;

        public MyItemListener(Context context) {
            this.context = context;
        }

        /**
         * Writes the chosen name into the keyword box, saves it, copies it to the caller's
         * TextView, stores that row's coordinates, then dismisses the dialog and hides the
         * keyboard.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Object itemAtPosition = adapterView.getItemAtPosition(i);
            String addressPOI = itemAtPosition.toString();
            // The row is a map, and its toString text is cut from "name=" to the next "}". For
            // "{address=X, name=Y}" this gives "Y". It therefore relies on name being the last
            // entry printed.
            String address = StringUtils.subStr("name=", "}", addressPOI);
            mKeywordText.setText(address);
            SharedPreferences.setValue("end_location_name", address);
            // Reads the name back, using the key itself as the default, and shows it in the
            // TextView passed to the constructor.
            textview.setText(SharedPreferences.getValue("end_location_name", "end_location_name"));
            // Row i and LatLonPoint.get(i) describe the same tip, because the tip callback builds
            // the rows and the coordinates in one loop.
            getCityInfo(address, LatLonPoint.get(i).getLatitude(), LatLonPoint.get(i).getLongitude());
            goodsParamsDialog.dismiss();
            closeWindowSoftInput(mKeywordText);
        }
    }

    /**
     * Shows no_result when a successful reverse geocode comes back without an address, and
     * error_network for any other result code.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null) {
                RegeocodeAddress ad = result.getRegeocodeAddress();
                String insteadAdress = result.getRegeocodeAddress().getFormatAddress().replace(ad.getProvince(), "").replace(ad.getCity(), "").replace(ad.getDistrict(), "");

            } else {
                ToastUtil.show(context, R.string.no_result);
            }
        } else {
            ToastUtil.show(context, R.string.error_network);
        }
    }

    /**
     * Uses only the first geocode match. It saves that match's coordinates in the public end
     * fields and in preferences; if its adcode is not in the served list, it searches for the city
     * by name. A failed code or an empty list does nothing.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                endlatitude = address.getLatLonPoint().getLatitude();
                endlongitude = address.getLatLonPoint().getLongitude();
                mEndPoint = new LatLonPoint(endlatitude, endlongitude);
                final String cityName = address.getCity();
                getCityInfo(address.getFormatAddress(), endlatitude, endlongitude);
                //对获取的城市进行比较，判断此城市是否有车辆进行服务
                if (!SendCityCode(address.getAdcode())) {
                    setContentViews(cityName);
                }
            }
        }
    }


    /**
     * Static, yet it writes through the shared SharedPreferences, so a four-argument constructor
     * must have run first. Both MyItemListener and onGeocodeSearched call it, so the later call's
     * values are the ones kept.
     */
    private static void getCityInfo(String address, double lat, double longitude) {
        SharedPreferences.setValue("endLocation_info", address);
        SharedPreferences.setValue("endLocation_latitude_info", lat);
        SharedPreferences.setValue("endLocation_longitude_info", longitude);
    }

    //行政省市区划
    public void setContentViews(String cityName) {
        // Requests the district named cityName together with its boundary; the reply arrives in
        // onDistrictSearched on this instance.
        DistrictSearch search = new DistrictSearch(context);
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(cityName);//传入关键字
        query.setShowBoundary(true);
        search.setQuery(query);
        search.setOnDistrictSearchListener(this);
        /*异步搜索行政区划*/
        search.searchDistrictAnsy();
    }


    @Override
    public void onDistrictSearched(DistrictResult districtResult) {
        // A null result or an error code ends here; otherwise the first district's adcode is kept
        // in adcCode and checked again against the served list.
        if (districtResult != null && districtResult.getAMapException().getErrorCode() == AMapException.CODE_AMAP_SUCCESS) {
            List<DistrictItem> districtList = districtResult.getDistrict();
            if (districtList.size() > 0) {
                DistrictItem districtItem = districtList.get(0);
                adcCode = districtItem.getAdcode();
                SendCityCode(adcCode);//获取服务城市信息
            }
        }
    }


    /**
     * Reads the whole asset into one string, parses it as a JSON array and tests whether the first
     * object's "CODE" text contains adcCode. For example, CODE "420100,110000" with adcCode
     * "420100" gives true. The test is String.contains on the whole text, not a match on each
     * entry. Failing to open the asset, a missing "CODE" key or an empty array gives false.
     */
    private boolean SendCityCode(String adcCode) {
        //获取支持服务城市列表
        try {
            InputStreamReader isr = new InputStreamReader(context.getAssets().open("car_rental_t_app_area_info.json"), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line = "";
            StringBuilder builder = new StringBuilder();
            try {
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            br.close();
            isr.close();

            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(builder.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray.length() > 0) {
                String Code = jsonArray.getJSONObject(0).getString("CODE");
                if (Code.contains(adcCode)) {
                    Log.i(TAG, "SendCityCode:  true");
                    return true;
                } else {
                    Log.i(TAG, "SendCityCode:  false");
                    return false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * The tap position indexes both citys and cityCode, so the name shown and the adcode saved
     * under endLocation_info_code come from the same asset entry.
     */
    public class Mylistview2Listener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            tv.setText(citys.get(position));//设置选择的城市
            String searchCityName = tv.getText().toString().trim();
            String cityCodes = cityCode.get(position);
            SharedPreferences.setValue("endLocation_info_code", cityCodes);
            Log.i(TAG, "目的地城市码: " + SharedPreferences.getValue("endLocation_info_code", "endLocation_info_code"));
            // Clearing the box also reaches the text watcher, which asks for tips on the bare city
            // name within the newly chosen city.
            mKeywordText.setText(null);
            city_search_list.setVisibility(View.VISIBLE);
            city_name_list.setVisibility(View.GONE);
            getCitySearchInfo(searchCityName);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is handled; any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.btn_cancel:
                goodsParamsDialog.dismiss();
                closeWindowSoftInput(mKeywordText);
                break;
        }
    }

    /**
     * Hides the keyboard using the given view's window token, and only when the input method
     * manager reports itself active; both steps are written to the debug log.
     */
    protected void closeWindowSoftInput(View view1) {
        InputMethodManager systemService = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isSoftActive = systemService.isActive();
        UtilsDebug.showLog_D("-Activity-", "isSoftActive：" + isSoftActive);
        if (isSoftActive) {
            //隐藏软键盘
            systemService.hideSoftInputFromWindow(view1.getApplicationWindowToken(), 0);
            UtilsDebug.showLog_D("-Activity-", "强制隐藏键盘");
        }
    }

    /**
     * Fills citys and cityCode from the served-city file that SendCityCode reads: the first
     * object's "NAME" and "CODE" list the cities and their adcodes in the same order.
     */
    public void getStartCity(String useCar, String fromId) {
        // The delimiter "\\A" matches only at the start of the input, so next() returns the whole
        // asset as one token.
        try {
            Scanner scanner = new Scanner(context.getAssets().open("car_rental_t_app_area_info.json"), "UTF-8");
            JSONObject served = new JSONArray(scanner.useDelimiter("\\A").next()).getJSONObject(0);
            scanner.close();
            // Splitting on commas keeps the order, so NAME "A,B" with CODE "1,2" pairs A with 1
            // and B with 2.
            citys.addAll(Arrays.asList(served.getString("NAME").split(",")));
            cityCode.addAll(Arrays.asList(served.getString("CODE").split(",")));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        showDestination(citys);
    }


}
