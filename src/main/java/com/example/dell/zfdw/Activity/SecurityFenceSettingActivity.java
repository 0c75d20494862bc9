/*
 * Lets a user define a circular safety fence on an AMap view and save it to a server. The user
 * enters a fence name and picks an address in InputtipsActivity. The address is geocoded through a
 * district search and then a geocode search, and a marker is placed and its coordinates converted
 * with GCJ2WGS. Picking a radius draws a circle, and saving posts the fence. Results pass through
 * shared fields: the geocode callback fills endlatitude, endlongitude, Gpslat and Gpslon, and the
 * save handler checks them before calling Logins. A separate location client only centres the map
 * and adds a marker on its first successful fix.
 */
package com.example.dell.zfdw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dell.zfdw.Bean.Position1Bean;
import com.example.dell.zfdw.MapSearch.ToastUtil;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.GCJ2WGS;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as its own listener for location fixes, the map location layer, clicks, geocoding and
 * district searches, so every async result arrives in a method of this class and works on the
 * fields below.
 */
public class SecurityFenceSettingActivity extends AppCompatActivity implements AMapLocationListener,LocationSource, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, DistrictSearch.OnDistrictSearchListener {
    private Gson gson;
    private SharedPreferencesUtil perferncesUtils;
    private LocationSource.OnLocationChangedListener mListener;
    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    private ImageView iv1, iv2, iv3, iv4, iv5;
    private TextView save;
    private RelativeLayout setting;
    private AMapLocationClient mLocationClient;
    private LinearLayout address, adress_safedistance;
    private TextView adress, address_distance;
    private AMapLocationClientOption mLocationOption;
    private UiSettings uiSettings;
    private EditText name;
    /**
     * AdressName is the fence name from the EditText; adress_name is the address text read when
     * the radius row is tapped; addressDistance is the bare picked number such as 300 that is
     * posted; addressdistance is the shown text such as 300米, used only for the empty check on
     * save.
     */
    private String AdressName, adress_name, addressDistance, addressdistance;
    private double lat, lon;
    private MyLocationStyle myLocationStyle;
    /**
     * Address text returned by InputtipsActivity; onDistrictSearched geocodes this string.
     */
    private String returnData;
    /**
     * Fence centre from the first geocode result; stays 0.0 until a geocode succeeds.
     */
    public double endlatitude;
    public double endlongitude;
    public LatLonPoint mEndPoint;
    private GeocodeSearch geocoderSearch;
    private String adcCode;
    private String cid;
    private String sid;
    private String userId;
    private String SignId;
    private String App_token;

    /**
     * Cleared after the first successful fix, so only that fix moves the camera and adds a marker.
     */
    private boolean isFirstLoc = true;
    private MarkerOptions options;
    /**
     * max is the radius in metres; with is the same number reused as the camera animation duration
     * in milliseconds.
     */
    private int max;
    private Long with;
    /**
     * Only one fence circle and one address marker are tracked; each redraw removes the previous
     * one first.
     */
    private Circle circle;
    private Marker marker;
    /**
     * Whether the map's my-location layer is on; set false when the address search opens and not
     * set back in this class.
     */
    private boolean open = true;
    private MarkerOptions markOption;
    /**
     * Coordinates sent to the server; null means no geocode has finished for the current address,
     * which blocks saving.
     */
    private Double Gpslat;
    private Double Gpslon;
    private HashMap<String, Double> GPSadress;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securityfencesetting_map);
        gson = new Gson();
        perferncesUtils = new SharedPreferencesUtil(this);
        // Values stored earlier under these keys, or empty strings if absent; of these, only
        // App_token and SignId feed the request in Logins.
        App_token = perferncesUtils.getValue("App_token", "");
        userId = perferncesUtils.getValue("userId", "");
        sid = perferncesUtils.getValue("schoolid", "");
        cid = perferncesUtils.getValue("studentid", "");
        SignId = perferncesUtils.getValue("SignId", "");

        mapView = findViewById(R.id.map);
        // MapView must get onCreate with the saved state before getMap is used; the lifecycle
        // overrides below forward the later events.
        mapView.onCreate(savedInstanceState);
        setting = findViewById(R.id.setting);
        address = findViewById(R.id.address);
        adress_safedistance = findViewById(R.id.adress_safedistance);
        adress = findViewById(R.id.adress);
        address_distance = findViewById(R.id.address_distance);
        name = findViewById(R.id.name);
        save = findViewById(R.id.save);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // aMap is null on creation, so this block always runs here and sets uiSettings before it
        // is used just below.
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();

        }
        uiSettings.setMyLocationButtonEnabled(false);
        initAMap();
        // With this class as the location source, the map's location dot is fed only through
        // mListener, which onLocationChanged calls.
        aMap.setLocationSource(this);
        initLoc();
        setting.setOnClickListener(this);
        address.setOnClickListener(this);

        // The geocoder is ready before any address is chosen; its callbacks fire only after
        // onDistrictSearched queries it.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        adress_safedistance.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    /**
     * 按安全范围绘制圆形区域
     */
    public void setLocationStyleHide(String m) {

        // Parses the picked value, e.g. "300" gives a 300 m radius and a 300 ms camera animation.
        max = Integer.parseInt(m);
        with = Long.valueOf(max);
        LatLng latLng = new LatLng(endlatitude, endlongitude);
        // Removing the old circle keeps a single fence circle when a radius is picked again.
        if (circle != null) {
            circle.remove();
        }
        // Fill and stroke use the same translucent red, alpha 90 of 255, centred on the geocoded
        // fence point.
        circle = aMap.addCircle(new CircleOptions().center(latLng)
                .radius(max).fillColor(Color.argb(90, 200, 1, 1))
                .strokeColor(Color.argb(90, 200, 1, 1))
                .strokeWidth(10));
        //移动地图中心到围栏位置
        aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), with, null);


    }

    /**
     * 初始化地图
     */
    private void initAMap() {

        myLocationStyle = new MyLocationStyle();
        // Refreshes the location layer every 2000 ms, the same interval initLoc gives the location
        // client.
        myLocationStyle.interval(2000);
        // Zero alpha hides the accuracy ring around the location dot.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(2);  // 设置圆形的边框粗细

        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Initial zoom only; the first successful fix sets zoom 17 in onLocationChanged.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(27));
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_map_current);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromBitmap(bitmap));// 自定义定位蓝点图标
        // open is still true here, so the layer starts on.
        aMap.setMyLocationEnabled(open);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示

    }


    /**
     * 增加位置定位
     * @param lon 经度
     * @param lat 纬度
     */
    private void SetStudentPositioning(double lon, double lat) {
        // Parameters come longitude first; onGeocodeSearched passes endlongitude then endlatitude
        // to match.
        LatLng latLng = new LatLng(lat, lon);
        // Inflated without attaching to a parent; fromView renders it into the marker's icon
        // bitmap.
        View student = LayoutInflater.from(this).inflate(R.layout.marker_runningman,mapView,false);
        markOption=new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromView(student));
        markOption.title("当前位置");
        // The previous address marker is removed so only the latest chosen address is shown.
        if (marker != null) {
            marker.remove();
        }
        marker = aMap.addMarker(markOption);
        markOption.setFlat(false);
        //移动视角到该位置
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,40, 0, 0)));

        // The lat and lon entries of the map returned by GCJ2WGS.delta become Gpslat and Gpslon,
        // which are what Logins saves, not the map coordinates themselves.
        GCJ2WGS mGCJ2WGS = new GCJ2WGS();
        GPSadress = mGCJ2WGS.delta(lat,lon);
        Gpslat = GPSadress.get("lat");
        Gpslon = GPSadress.get("lon");
        Log.v("GPS____","Gpslat-"+Gpslat+"---Gpslon-"+Gpslon);
        Log.v("GDGPS____","Gpslat-"+lat+"---Gpslon-"+lon);

    }

    /**
     * Fixes then arrive every 2000 ms in onLocationChanged; only the first successful one changes
     * the map.
     */
    private void initLoc() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址信息
        mLocationOption.setNeedAddress(true);
        //持续定位
        mLocationOption.setOnceLocation(false);
        //设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location does nothing, and a non-zero error code only logs.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                amapLocation.getAddress();//地址
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码


                // Only the first successful fix zooms, centres, feeds mListener and adds a marker;
                // later fixes are not forwarded to mListener.
                if (isFirstLoc) {

                    aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
                    if (mListener != null) {//打开地址搜索后定位图层已关闭
                        mListener.onLocationChanged(amapLocation);
                    }
                    // getMarkerOptions also overwrites the options field with the new marker
                    // settings.
                    options = getMarkerOptions(amapLocation);
                    aMap.addMarker(options);

                    StringBuffer positionBuffer = new StringBuffer();
                    positionBuffer.append(amapLocation.getCountry() + amapLocation.getProvince()
                            + amapLocation.getCity() + amapLocation.getProvince() + amapLocation.getDistrict()
                            + amapLocation.getStreet() + amapLocation.getStreetNum());

                    isFirstLoc = false;


                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * The title joins the fix's country, province, city, district, street and number with no
     * separators, e.g. parts A, B and C give ABC.
     */
    private MarkerOptions getMarkerOptions(AMapLocation location) {
        options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher));
        options.position(new LatLng(location.getLatitude(), location.getLongitude()));
        StringBuffer positionBuffer = new StringBuffer();
        positionBuffer.append(location.getCountry() + location.getProvince() + location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNum());
        options.title(positionBuffer.toString());
        options.snippet("学生当前位置");
        options.period(60);
        return options;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Stores the map's listener while the location layer is active; deactivate clears it,
        // which is why onLocationChanged null-checks it.
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each activity lifecycle event forwarded to manage its rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map keep its own state across recreation, paired with the onCreate call that
        // passes savedInstanceState.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        //销毁资源
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.address:
                // The fence name must be non-empty before the address search opens; Logins reads
                // it again when saving.
                AdressName = name.getText().toString().trim();

                if (TextUtils.isEmpty(AdressName)) {
                    Toast.makeText(this, "您还没设置安全围栏名称", Toast.LENGTH_SHORT).show();

                } else {
                    Intent intent = new Intent(this, InputtipsActivity.class);
                    intent.putExtra("data", "HelloSecondActivity");
                    // Request code 1 pairs with the resultCode 5 check in onActivityResult.
                    startActivityForResult(intent, 1);
                    open = false;
                    aMap.setMyLocationEnabled(open);
                }

                break;
            case R.id.adress_safedistance:
                // adress_name is only assigned here, so saving needs this row to have been tapped
                // while an address was shown.
                adress_name = adress.getText().toString();
                if (TextUtils.isEmpty(adress_name)) {
                    Toast.makeText(this, "请先设置安全位置地址", Toast.LENGTH_SHORT).show();
                } else {
                    showStudent(this);

                }

                break;
            case R.id.save://安全范围
                addressdistance = address_distance.getText().toString().trim();

                // All four must be set; Gpslat is non-null only after the current address has been
                // geocoded, so saving waits for onGeocodeSearched.
                if (TextUtils.isEmpty(adress_name) || TextUtils.isEmpty(AdressName) || TextUtils.isEmpty(addressdistance) || Gpslat == null) {
                    Toast.makeText(this, "请按要求填写安全范围信息!", Toast.LENGTH_SHORT).show();
                } else {
                    Logins();
                }
                break;
            case R.id.setting:
                // The setting view acts as a back control and closes the screen without saving.
                finish();
                break;
        }

    }

    /**
     * Same district lookup as onActivityResult but with a caller-given keyword; its result also
     * goes to onDistrictSearched, which geocodes returnData within that district.
     */
    public void setContentViews(String city) {
        //行政区查询
        DistrictSearch search = new DistrictSearch(this);
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(city);//传入关键字
        query.setShowBoundary(true);//是否返回边界值
        search.setQuery(query);
        search.setOnDistrictSearchListener(this);//绑定监听器
        search.searchDistrictAnsy();//开启异步线程查询
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Hides the soft keyboard of the focused view before handling the result.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null) {
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                //省
                String province = regeocodeAddress.getProvince();
                //市
                String city = regeocodeAddress.getCity();
                //区
                String district = regeocodeAddress.getDistrict();
                // Strips the province, city and district names from the formatted address, e.g. P,
                // C, D plus Road leaves Road.
                String deleteProvinceCityDist = result.getRegeocodeAddress().getFormatAddress().replace(province, "").replace(city, "").replace(district, "");
            } else {
                // A success code with no address shows a no-result toast; any other code shows a
                // network error toast.
                ToastUtil.show(this, R.string.no_result);
            }
        } else {
            ToastUtil.show(this, R.string.error_network);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Non-success codes and empty lists do nothing, leaving Gpslat null so saving stays
        // blocked.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                // Only the first geocode match is used as the fence centre.
                endlatitude = address.getLatLonPoint().getLatitude();
                endlongitude = address.getLatLonPoint().getLongitude();
                mEndPoint = new LatLonPoint(endlatitude, endlongitude);
                String city = address.getCity();
                String str = address.getFormatAddress();

                SetStudentPositioning(endlongitude,endlatitude);
                Log.v("Lag", endlatitude + "-----" + endlongitude);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the address search result with resultCode 5 is handled; it carries the chosen text
        // under the key name.
        if (requestCode == 1 && resultCode == 5) {
            returnData = data.getStringExtra("name"); //将value值读取出来
            adress.setText("" + returnData);
            Gpslat = null;//新地址的坐标查到前不能保存
            DistrictSearch search = new DistrictSearch(this);
            DistrictSearchQuery query = new DistrictSearchQuery();
            // Fixed district keyword; its adcode scopes the geocode of returnData in
            // onDistrictSearched.
            query.setKeywords("郑州市");//传入关键字
            query.setShowBoundary(true);//是否返回边界值
            search.setQuery(query);
            search.setOnDistrictSearchListener(this);//绑定监听器
            search.searchDistrictAnsy();//开启异步线程查询
        }
    }


    @Override
    public void onDistrictSearched(DistrictResult result) {
        // A null or failed result stops here, so no geocode runs and Gpslat stays null.
        if (result == null || result.getAMapException().getErrorCode() != AMapException.CODE_AMAP_SUCCESS) {
            //未搜索得内容
            return;
        }
        // The first matched district's adcode limits where the chosen address text is geocoded.
        adcCode = result.getDistrict().get(0).getAdcode();
        // 通过地址名称和区域编码进行地理编码
        GeocodeQuery query = new GeocodeQuery(returnData, adcCode);
        // 异步查询
        geocoderSearch.getFromLocationNameAsyn(query);

    }

    /**
     * 选择安全范围距离
     *
     * @param activity
     */
    public void showStudent(Activity activity) {
        // Offers radii from 100 to 1000 m in steps of 100; index 0, the 100 m entry, starts
        // selected and the wheel loops.
        try {
            List distanceList = new ArrayList();
            distanceList.clear();
            distanceList.add("100");
            distanceList.add("200");
            distanceList.add("300");
            distanceList.add("400");
            distanceList.add("500");
            distanceList.add("600");
            distanceList.add("700");
            distanceList.add("800");
            distanceList.add("900");
            distanceList.add("1000");
            //条目选择器
            SinglePicker<String> picker = new SinglePicker<>(activity, distanceList);
            picker.setCanLoop(true);//不禁用循环
            picker.setLineVisible(true);//显示横线
            picker.setTextSize(15);
            picker.setSelectedIndex(0);
            picker.setWheelModeEnable(false);
            picker.setWeightEnable(true);
            picker.setSubmitText("确定");
            picker.setWeightWidth(1);
            // Selected and unselected entries use two different colour resources.
            picker.setSelectedTextColor(getResources().getColor(R.color.line3));//影响字体颜色
            picker.setUnSelectedTextColor(getResources().getColor(R.color.line5));
            picker.setOnSingleWheelListener(new OnSingleWheelListener() {
                @Override
                public void onWheeled(int index, String item) {
                }


            });
            // Picking 500 shows 500米, stores 500 for the request and draws a 500 m circle through
            // setLocationStyleHide.
            picker.setOnItemPickListener(new OnItemPickListener<String>() {
                @Override
                public void onItemPicked(int index, final String item) {
                    address_distance.setText(item + "米");
                    addressDistance = item;
                    setLocationStyleHide(item);
                }
            });
            picker.show();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    private void Logins() {
        // Re-reads the name so edits made after the address search are included.
        AdressName = name.getText().toString().trim();

        //Map集合盛放我们的请求参数
        Map<String, String> params = new HashMap<String, String>();

        // Multipart POST with a bearer token; longitude and latitude come from Gpslon and Gpslat,
        // and size from addressDistance, the bare picker number.
        PostRequest postRequest = OkGo.post("https://fence.example:8080/position/fence/addFence")//上传服务器的地址
                .headers("Authorization", "Bearer " + App_token)
                .params("signId", SignId)
                .params("fenceName", AdressName)
                .params("longitude", Gpslon)
                .params("latitude", Gpslat)
                .params("size", addressDistance)
                .tag(this)//请求的 tag, 主要用于取消对应的请求
                .params(params)//上传额外的参数

                .isMultipart(true);//强制使用 multipart/form-data 表单上传

        //发送请求
        postRequest.execute(new StringCallback() {
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }


            @Override
            public void onSuccess(String response, Call call, Response response2) {
                try {
                    // Parsed before the empty check; an empty body returns before bean is read.
                    Position1Bean bean = gson.fromJson(response,Position1Bean.class);
                    if (TextUtils.equals("", response) || TextUtils.isEmpty(response)){
                        return;
                    }else {
                        // Only code 200 closes the screen; any other code, and the onError path,
                        // show the same save-failed toast.
                        if (bean.getCode()==200){
                            finish();
                        }else {
                            Toast.makeText(SecurityFenceSettingActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    // JSON or other errors while handling the reply are only logged.
                    e.printStackTrace();
                    Log.v("GZM_Exception", "" + e);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network or HTTP failures leave the screen open so the user can retry.
                Toast.makeText(SecurityFenceSettingActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
