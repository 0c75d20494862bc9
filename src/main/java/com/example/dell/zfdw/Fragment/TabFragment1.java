/*
 * Shows one student's tracked device on an AMap map and lets the user bind a new device by
 * scanning a code. When the view is created, the stored token, card id and student id are read
 * from shared preferences, the map is set up, and Logins asks the server which card belongs to the
 * student. A 200 reply stores that card and hands it to Login, which fetches the latest position,
 * battery and name, draws a marker and starts a reverse geocode whose callback fills the address
 * text. A scan result goes through Login1, which binds the card and, on success, also ends in
 * Login. SignId, cid and App_token are shared by all three requests and have to be loaded before
 * any of them runs.
 */
package com.example.dell.zfdw.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dell.zfdw.Activity.AlarmListActivity;
import com.example.dell.zfdw.Activity.HistoricalTrackActivity;
import com.example.dell.zfdw.Activity.LogingActivity;
import com.example.dell.zfdw.Activity.SecurityFenceListActivity;
import com.example.dell.zfdw.Base.AdressBean;
import com.example.dell.zfdw.Base.BaseFragment1;
import com.example.dell.zfdw.Bean.IdCardBean;
import com.example.dell.zfdw.Bean.StudentCardBean;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.BatteryView;
import com.example.dell.zfdw.Utils.LoadingDialog;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.example.dell.zfdw.zxing.android.CaptureActivity;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as the click listener for its own views and as the geocoder listener, so button taps and
 * reverse-geocode results both come back to this instance.
 */
public class TabFragment1 extends BaseFragment1 implements View.OnClickListener,
        GeocodeSearch.OnGeocodeSearchListener {
    private AMap aMap;
    private MapView mapView;
    private View view;
    private TextView address;
    private String userId;
    private ImageView iv1, iv2, iv3, iv4,iv5;
    private RelativeLayout setting;
    private TextView battery_level,positioning_student;
    private GeocodeSearch geocoderSearch;
    private LinearLayout ll1;
    private RelativeLayout rl2;
    /**
     * Adrress_lat and Adrress_lon keep the raw GPS coordinates of the last position reply; they
     * are converted for the marker but passed unconverted to the reverse geocoder.
     */
    private Double Adrress_lat, Adrress_lon,Dimension,Accuracy;
    private SharedPreferencesUtil perferncesUtils;
    private UiSettings uiSettings;
    private Gson gson;
    private double lat, lon;
    private CoordinateConverter converter;
    /**
     * SignId is the current card id: set by Logins and Login1 on success, sent by the refresh
     * button, and cleared in preferences when Login gets code 1021 or 1022. cid holds the value
     * stored under SutId and is sent as stuId in every request.
     */
    private String StuName,name,cid,sid,App_token,SignId;
    private LocationSource.OnLocationChangedListener mListener;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    private boolean isFirstLoc = true;
    private UiSettings mUiSettings;  //定义一个UiSettings对象
    private MyLocationStyle myLocationStyle;
    private BatteryView drawView;
    /**
     * Shown while a scanned card is being bound; every branch of Login1's callback dismisses it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Request code for the scanner activity; onActivityResult only acts on results that carry this
     * code.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    private TextView btn_scan;
    /**
     * Extra key under which the scanner's returned intent carries the decoded text, read in
     * onActivityResult.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    @SuppressLint("WrongViewCast")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_rientationo_map, container, false);
        mapView = view.findViewById(R.id.map);
        // mapView.onCreate runs here, before SetMap asks the view for its map, and receives the
        // saved state so the map view can restore itself.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        gson=new Gson();
        perferncesUtils=new SharedPreferencesUtil(mActivity);
        // These preference reads come before SetMap because SetMap ends with Logins, whose request
        // uses App_token and cid; an absent key yields the empty default.
        App_token=perferncesUtils.getValue("App_token","");
        SignId=perferncesUtils.getValue("SignId","");
        sid=perferncesUtils.getValue("SchoolId","");
        cid=perferncesUtils.getValue("SutId","");
        // The dialog is built once with the binding message and reused for every scan.
        loadingDialog=new LoadingDialog(mActivity,"设备绑定中...",R.mipmap.ic_dialog_loading);
        name=perferncesUtils.getValue("studentname","");
        //以选中的学生定位
        positioning_student=view.findViewById(R.id.positioning_student);
        //标题
        setting = view.findViewById(R.id.setting);
        //电量
        battery_level=view.findViewById(R.id.battery_level);
        iv1=view.findViewById(R.id.iv1);
        iv2=view.findViewById(R.id.iv2);
        iv3=view.findViewById(R.id.iv3);
        iv4=view.findViewById(R.id.iv4);
        iv5=view.findViewById(R.id.iv5);
        //没有设备布局
        ll1=view.findViewById(R.id.ll1);
        //有设备布局
        rl2=view.findViewById(R.id.rl2);
        address=view.findViewById(R.id.address);
        btn_scan=view.findViewById(R.id.btn_scan);

        // Only setting, iv1, iv2, iv3, iv5 and btn_scan are wired to onClick, where a switch on
        // the view id picks the action.
        iv5.setOnClickListener(this);
        drawView=view.findViewById(R.id.battery);
        setting.setOnClickListener(this);
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        btn_scan.setOnClickListener(this);
        // SetMap runs last so every view field is assigned before the first network reply can
        // touch them.
        SetMap();
        return view;
    }
    //条形码和二维码的获取
    private void goScan(){
        // The decoded text comes back through onActivityResult, matched by REQUEST_CODE_SCAN.
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    private void SetMap() {
        // The map object and its UiSettings are fetched only once; later calls reuse them.
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
        }
        uiSettings.setMyLocationButtonEnabled(false);
        // initAMap uses uiSettings, so it has to run after the block above has assigned it.
        initAMap();
        converter = new CoordinateConverter(mActivity);
        geocoderSearch = new GeocodeSearch(mActivity);
        // With this fragment as listener, reverse-geocode answers arrive in onRegeocodeSearched.
        geocoderSearch.setOnGeocodeSearchListener(this);
        // Starts the request chain last, because Login uses both the converter and the geocoder
        // when the position reply arrives.
        Logins();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                // The title bar closes the host activity instead of navigating inside the
                // fragment.
                mActivity.finish();
                break;
            case R.id.iv1:
                startActivity(new Intent(mActivity, HistoricalTrackActivity.class));
                break;
            case R.id.iv2:
                startActivity(new Intent(mActivity, AlarmListActivity.class));
                break;
            case R.id.iv3:
                startActivity(new Intent(mActivity, SecurityFenceListActivity.class));
                break;
            case R.id.iv5://刷新

                // Refresh re-queries the position with the card id currently held in the field,
                // which Logins, Login1 or the startup read may have set; an empty id is sent as it
                // is.
                Login(SignId);
                break;
            case R.id.btn_scan://扫描二维码
                // If camera permission is missing, it is requested with code 1 and
                // onRequestPermissionsResult opens the scanner once it is granted.
                if (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    goScan();
                }

                break;

        }
    }
    /**
     * Fetches the latest report for a card and redraws the map. Clearing the map first removes the
     * previous marker, so each refresh leaves one student marker at most.
     */
    private void  Login(final String  signId){
        aMap.clear();
        Map<String, String> params = new HashMap<>();
        // The form is sent as multipart with signId and stuId plus the bearer token header; the
        // tag groups the request under this fragment in OkGo.
        OkGo.<String>post("https://api.example:8080/position/message/accept")
                .headers("Authorization","Bearer "+App_token)
                .params("signId",signId)
                .params("stuId",cid)
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // Parse failures or a null body land in the catch below, which only
                            // logs, so the layouts keep their previous state.
                            AdressBean bean=gson.fromJson(s,AdressBean.class);
                            // Code 200 means a device record exists, so the device layout is shown
                            // before the position is even checked.
                            if (bean.getCode() == 200) {
                                //有设备
                                rl2.setVisibility(View.VISIBLE);
                                ll1.setVisibility(View.GONE);
                                // A latitude of exactly 0 is treated as no position and switches
                                // back to the no-device layout, even though the code was 200.
                                if (bean.getData().getLatitude() != 0) {
                                    //设置电量
                                    int  power=bean.getData().getPower();
                                    drawView.setPower(power);
                                    battery_level.setText(power+"%");
                                    // Battery at or below 10 percent is shown in red: power 10
                                    // gives a red "10%", power 11 uses the line3 colour.
                                    if (power <= 10) {
                                        battery_level.setTextColor(getResources().getColor(R.color.red));

                                    } else {
                                        battery_level.setTextColor(getResources().getColor(R.color.line3));
                                    }
                                    String  stuName=bean.getData().getStuName();
                                    positioning_student.setText(stuName);
                                    Adrress_lat=bean.getData().getLatitude();
                                    Adrress_lon=bean.getData().getLongitude();
                                    // The reply's coordinates are GPS coordinates and are
                                    // converted into the map's coordinate system so the marker
                                    // lines up with the tiles; the shared converter gets its
                                    // source type set again on each call.
                                    converter.from(CoordinateConverter.CoordType.GPS);
                                    LatLng lng = new LatLng(Adrress_lat,Adrress_lon);
                                    converter.coord(lng);
                                    LatLng desLatLng = converter.convert();

                                    SetStudentPositioning(desLatLng);
                                    // SetStudentPositioning has already moved and zoomed the
                                    // camera; this re-centres on the same point without changing
                                    // the zoom.
                                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(desLatLng));
                                    LatLonPoint latLonPoint = new LatLonPoint(Adrress_lat, Adrress_lon);
                                    // The geocoder gets the unconverted point, tagged as GPS, with
                                    // a 200 metre search radius; the answer arrives asynchronously
                                    // in onRegeocodeSearched.
                                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.GPS);
                                    geocoderSearch.getFromLocationAsyn(query);
                                } else {
                                    //没有设备
                                    rl2.setVisibility(View.GONE);
                                    ll1.setVisibility(View.VISIBLE);
                                }
                            } else if(bean.getCode() == 1021) {
                                //没有设备
                                rl2.setVisibility(View.GONE);
                                ll1.setVisibility(View.VISIBLE);
                                // Codes 1021 and 1022 are handled alike: the stored card id is
                                // cleared in preferences and the server's message is shown,
                                // trimmed.
                                perferncesUtils.setValue("SignId", "");
                                Toast.makeText(mActivity, "" + bean.getMsg().trim(), Toast.LENGTH_SHORT).show();
                            }else if(bean.getCode() == 1022){
                                //没有设备
                                rl2.setVisibility(View.GONE);
                                ll1.setVisibility(View.VISIBLE);
                                perferncesUtils.setValue("SignId", "");
                                Toast.makeText(mActivity, "" + bean.getMsg().trim(), Toast.LENGTH_SHORT).show();
                            } else if (bean.getCode() == 401) {
                                // On 401 all preferences are wiped and the login screen is opened;
                                // Privacy is written after clearData so that it survives the wipe.
                                perferncesUtils.clearData();
                                startActivity(new Intent(mActivity, LogingActivity.class));
                                mActivity.finish();
                                perferncesUtils.setValue("Privacy", "true");
                            } else {
                                //没有设备
                                rl2.setVisibility(View.GONE);
                                // Any other code shows the no-device layout.
                                ll1.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.v("GZM_Exception", "" + e);
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network errors only reach the base handler; the views keep their
                        // previous state.
                        super.onError(call, response, e);
                    }
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });
    }

    /**
     * Renders the marker_runningman layout to a bitmap icon, places it at the given converted
     * point, then moves the camera there with zoom 40, tilt 0 and bearing 0.
     */
    private void SetStudentPositioning(LatLng latLng) {
        //设置显示的自定义布局
        View marker_view = LayoutInflater.from(mActivity).inflate(R.layout.marker_runningman, mapView, false);
        MarkerOptions markerOption = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromView(marker_view));
        markerOption.title("当前位置");
        aMap.addMarker(markerOption);
        markerOption.setFlat(false);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 40f, 0, 0)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView receives the fragment's resume, pause and destroy events through these three
        // overrides.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        //销毁地图资源
        super.onDestroyView();
        // Releases the map view's resources when the fragment's view goes away.
        mapView.onDestroy();
    }

    @Override
    protected void initView(View view) {


    }


    @Override
    protected void setListener() {


    }

    @Override
    protected int setLayoutResouceId() {
        // Returns 0; this fragment inflates activity_rientationo_map itself in onCreateView.
        return 0;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {

    }

    @Override
    protected void getLoadData() {
        // Re-reads the stored values so the requests use whatever preferences hold now, then
        // repeats the card lookup; StuName is assigned only here.
        App_token=perferncesUtils.getValue("App_token","");
        SignId=perferncesUtils.getValue("SignId","");
        sid=perferncesUtils.getValue("SchoolId","");
        cid=perferncesUtils.getValue("SutId","");
        StuName=perferncesUtils.getValue("StuName","");
        Logins();
    }

    @Override
    protected void initData() {

    }

    /**
     * 初始化amap对象
     */

    private void initAMap() {
        // Stroke and fill with alpha 0 make the accuracy circle invisible; the 2000 ms interval
        // applies only in continuous location mode.
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(2.0f);// 设置圆形的边框粗细
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Zoom 27 is the starting zoom; once a position arrives, SetStudentPositioning sets zoom
        // 40.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(27));

        uiSettings.setMyLocationButtonEnabled(false);//隐藏默认的定位按钮
        uiSettings.setScaleControlsEnabled(true);//控制比例尺控件是否显示
        // The location layer stays off, so the style configured above is attached but its dot is
        // not drawn.
        aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.getUiSettings().setMyLocationButtonEnabled(false);


    }


    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        //查询失败(如没有网络)时结果为空, 地址清空
        String formatAddress = result != null && result.getRegeocodeAddress() != null
                ? result.getRegeocodeAddress().getFormatAddress() : "";
        // rCode is only logged, not checked: any non-null result with an address is shown whatever
        // the code.
        Log.e("formatAddress", "formatAddress:" + formatAddress);
        Log.e("formatAddress", "rCode:" + rCode);
        address.setText(formatAddress);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        // Code 1 matches the camera request from onClick; a grant opens the scanner, while a
        // denial or an empty result array shows a toast.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goScan();
                } else {
                    Toast.makeText(mActivity,
                            "你拒绝了权限申请，可能无法打开相机扫码哟！",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            // Cancelled scans and a missing result intent are ignored; otherwise the dialog is
            // shown before the bind request, and Login1's callbacks dismiss it.
            if (Activity.RESULT_OK == resultCode && data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                loadingDialog.show();
                Login1(content);
            }
        }
    }
    /**
     * Binds the scanned card to the student stored under SutId. The parameter s is the scanned
     * text, and the reply body arrives as s1, so the two stay apart.
     */
    private void Login1(final String s) {
        Map<String, String> params = new HashMap<>();
        OkGo.<String>post("https://api.example:8080/position/student/bindLocade")
                .headers("Authorization","Bearer "+App_token)
                .params("stuId",cid)
                .params("signId",s)
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s1, Call call, Response response) {
                        try {
                            IdCardBean bean=gson.fromJson(s1,IdCardBean.class);
                            if (bean.getCode() == 200) {
                                loadingDialog.dismiss();
                                //绑定的卡成为当前卡, 刷新和轨迹等页面都用它
                                SignId = s;
                                perferncesUtils.setValue("SignId", s);
                                // Login then loads the newly bound card's position; the dialog was
                                // dismissed first so it does not cover the map.
                                Login(s);

                            } else if(bean.getCode() == 1000) {
                                loadingDialog.dismiss();
                                Toast.makeText(mActivity, "无效卡号!", Toast.LENGTH_SHORT).show();

                            }else {
                                loadingDialog.dismiss();
                                Toast.makeText(mActivity, "无效卡号!", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse errors also dismiss the dialog, so it does not stay open after
                            // a reply.
                            loadingDialog.dismiss();
                            Log.v("GZM_Exception", "" + e);
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network failures dismiss the dialog without showing any message.
                        loadingDialog.dismiss();
                    }
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });
    }
    /*
     根据sutId查询该学生绑定信息
         */
    private void Logins(){
        // Looks up the card bound to the student and, on 200, stores it and starts Login. A null
        // data value ends up in preferences as the text "null", because it is concatenated with an
        // empty string.
        Map<String, String> params = new HashMap<>();
        OkGo.<String>post("https://api.example:8080/position/student/selectStuSign")
                .headers("Authorization","Bearer "+App_token)
                .params("stuId",cid)
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            StudentCardBean bean=gson.fromJson(s,StudentCardBean.class);
                            if (bean.getCode() == 200) {
                                String data=bean.getData();
                                //查到的卡成为当前卡, 刷新时用它
                                SignId = data;
                                perferncesUtils.setValue("SignId",""+data);
                                Login(data);

                            } else {
                                //没有设备
                                rl2.setVisibility(View.GONE);
                                ll1.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.v("GZM_Exception", "" + e);
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network errors leave the layouts as they are.
                        super.onError(call, response, e);
                    }
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });
    }



}
