/*
 * Shows the about screen and acts on its taps: one row opens a fixed web page, the view with id
 * setting closes the screen, and another row places a phone call. The call path checks the
 * CALL_PHONE runtime permission first. If a rationale is due, it sends the user to this app's
 * system settings page. Otherwise it asks for the permission with request code 1, and
 * onRequestPermissionsResult makes the call once it is granted.
 */
package com.example.dell.zfdw.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dell.zfdw.Base.BaseActivityMvp;
import com.example.dell.zfdw.Base.BasePresenter;
import com.example.dell.zfdw.Presenter.LoginPresenter;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;

public class AboutActivity extends BaseActivityMvp {

    private RelativeLayout retuen;
    private SharedPreferencesUtil perferncesUtils;
    private Gson gson;
    private String App_token;
    private LinearLayout sj2, ll_gys, sjs;
    private ImageView iv;
    private TextView tv2;


    @Override
    protected void HuaWeiVirtualButton() {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_about;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.ll_gys:
                // ACTION_VIEW on an http URI lets the system choose a browser; startActivity
                // throws ActivityNotFoundException if no app can handle it.
                Uri uri = Uri.parse("http://policy.example:8080/yszc.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.setting:
                finish();
                break;
            case R.id.sj2:
                // ACTION_CALL dials with no confirmation and needs CALL_PHONE granted at run time,
                // so the grant is checked before CallPhone is reached.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // True when the user has denied the request before without choosing not to be
                    // asked again; in that case the app settings page opens instead of a new
                    // prompt.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(AboutActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                        Intent it = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package: URI with this app's package name picks its details page in
                        // system settings.
                        Uri uri1 = Uri.fromParts("package", getPackageName(), null);
                        it.setData(uri1);
                        startActivity(it);
                    } else {
                        //申请权限
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                } else {
                    CallPhone();
                }

                break;
            default:
                break;
        }

    }
    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }
    /**
     * Starts a direct call; callers must make sure CALL_PHONE is granted, because ACTION_CALL
     * without it throws SecurityException.
     */
    private void CallPhone()    {
        // 直接拨打
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:000-0000-0000"));
        startActivity(intent);
    }

    /**
     * Matched in onRequestPermissionsResult to tell this request apart from any other permission
     * request.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {


            // grantResults can be empty when the request is interrupted, so the length is checked
            // first; only one permission was asked for, so index 0 is CALL_PHONE.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CallPhone();
            } else {
                Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        perferncesUtils = new SharedPreferencesUtil(this);
        App_token = perferncesUtils.getValue("App_token","");
        gson = new Gson();
        retuen = (RelativeLayout) findViewById(R.id.setting);
        sj2 = (LinearLayout) findViewById(R.id.sj2);
        ll_gys = (LinearLayout)findViewById(R.id.ll_gys);
        sjs = (LinearLayout)findViewById(R.id.sjs);
        iv  = (ImageView) findViewById(R.id.iv);
        tv2 = (TextView)findViewById(R.id.tv2);

    }

    @Override
    public void setListener() {
        // These views are assigned in initView, so initView must have run before this or these
        // calls throw NullPointerException.
        retuen.setOnClickListener(this);
        sj2.setOnClickListener(this);
        sjs.setOnClickListener(this);
        ll_gys.setOnClickListener(this);
        iv.setOnClickListener(this);
        tv2.setOnClickListener(this);

    }

    @Override
    public void doBusiness(Context mContext) {

    }

}
