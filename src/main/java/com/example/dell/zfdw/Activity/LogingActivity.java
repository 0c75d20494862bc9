/*
 * Runs the login screen: the phone number and password fields are checked for content, then sent
 * with the push registration ID to the login endpoint while a loading dialog is shown. initView
 * creates the preferences helper, the views, the Gson parser and the dialog, and setListener
 * routes their clicks to widgetClick, so initView has to run first. On result code 200 the
 * callback copies the user fields from the parsed response into shared preferences, opens
 * MainActivity and finishes this screen. The codes 1005, 1006 and 1007 each get their own toast,
 * and any other code gets a general failure toast. Two other links open the password reset and
 * registration screens.
 */
package com.example.dell.zfdw.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.dell.zfdw.Base.BaseActivityMvp;
import com.example.dell.zfdw.Base.BasePresenter;
import com.example.dell.zfdw.Bean.LogingBean;
import com.example.dell.zfdw.MainActivity;
import com.example.dell.zfdw.Presenter.LoginPresenter;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.LoadingDialog;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Layout and presenter come from bindLayout and createPresenter. The fields after the views mostly
 * hold copies of the login response until they are written to preferences.
 */
public class LogingActivity extends BaseActivityMvp {
    private TextView zc, newpassword;
    private EditText phonenumber, password;
    private LinearLayout login, ll_gys;
    /**
     * Created in initView. The same preferences file is read by the other screens, for example
     * under the key "App_token".
     */
    private SharedPreferencesUtil perferncesUtils;
    private Gson gson;
    private String APP_token,Privacy;
    /**
     * typeId starts at 1. SchoolId and SutId are filled only from a successful login response.
     */
    private int SchoolId, SutId, typeId = 1,EmployeeId,CompanyId;
    private String Name,DeptIds,CompanyName,SignId,StuName,UserId,Username,ImageUrl;
    private boolean type = false;
    private ImageView iv;
    /**
     * Shown when a login request starts. The request callbacks dismiss it on each response branch,
     * on a JSON parse failure and on a network error.
     */
    private LoadingDialog loadingDialog;//等待Dialog
    private String puid;
    private int Id;
    @Override
    public int bindLayout() {
        return R.layout.loging_activity;
    }

    @Override
    public View bindView() {
        return null;
    }

    /**
     * Handles the click registered for each view in setListener by matching the view id. Ids with
     * no case, such as the image view, do nothing here.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ll_gys:

                break;
            case R.id.newpassword:
                Intent intent = new Intent(LogingActivity.this, NewPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.zc:
                Intent intent1 = new Intent(LogingActivity.this, RegisterActivity.class);
                startActivity(intent1);
                break;
            case R.id.login:

                // Both inputs are trimmed, so an entry of only spaces counts as empty and is
                // rejected below without sending a request.
                String phone = phonenumber.getText().toString().trim();
                String pasd = password.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pasd)) {
                    Toast.makeText(this, "账号和密码不能为空!", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is shown before the asynchronous post so it covers the whole time
                    // the request is running.
                    loadingDialog.show();
                    postByOkGo(phone, pasd);
                }
                break;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void HuaWeiVirtualButton() {
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Must be created before the next lines, since the Privacy value is read through it.
        perferncesUtils = new SharedPreferencesUtil(this);
        zc = findViewById(R.id.zc);
        newpassword = findViewById(R.id.newpassword);
        phonenumber = findViewById(R.id.name);
        Privacy = perferncesUtils.getValue("Privacy", "");
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        ll_gys = findViewById(R.id.ll_gys);
        iv = findViewById(R.id.iv);
        gson = new Gson();
        // The dialog is built here, so a login click before initView would find it null.
        loadingDialog = new LoadingDialog(this, "登陆中...", R.mipmap.ic_dialog_loading);

    }

    /**
     * Uses this activity as the listener for every view, which sends each click into widgetClick.
     * The views must already have been found in initView.
     */
    @Override
    public void setListener() {
        zc.setOnClickListener(this);
        login.setOnClickListener(this);
        ll_gys.setOnClickListener(this);
        newpassword.setOnClickListener(this);
        iv.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Fetches the push registration ID on each attempt and posts it with the credentials. The
     * request goes out with no cache, and tag(this) ties it to this activity so it can be
     * cancelled by tag.
     */
    private void postByOkGo(String name, String pwd) {
        puid = JPushInterface.getRegistrationID(this);
        OkGo.post("https://app.example:8080/position/user/login")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("username", name)
                .params("pwd", pwd)
                .params("pushId", puid + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            LogingBean logingBean = gson.fromJson(s, LogingBean.class);
                            // The code is turned into a string before the comparison, so this
                            // works whether getCode returns a number or a String. For example, a
                            // code of 200 becomes "200" and matches.
                            if (TextUtils.equals("200", logingBean.getCode() + "")) {
                                APP_token = logingBean.getData().getToken();
                                SchoolId = logingBean.getData().getSchoolId();
                                SignId = logingBean.getData().getSignId();
                                StuName = logingBean.getData().getStuName();
                                SutId = logingBean.getData().getSutId();
                                UserId = logingBean.getData().getUserId() + "";
                                Username = logingBean.getData().getUserName();
                                ImageUrl = logingBean.getData().getAvatar();
                                // Each value is stored as text. The + "" means a missing field is
                                // saved as the string "null", not skipped. Later screens read
                                // these keys back.
                                perferncesUtils.setValue("App_token", APP_token + "");
                                perferncesUtils.setValue("SchoolId", SchoolId + "");
                                perferncesUtils.setValue("SignId", SignId + "");
                                perferncesUtils.setValue("StuName", StuName + "");
                                perferncesUtils.setValue("SutId", SutId + "");
                                perferncesUtils.setValue("UserId", UserId + "");
                                perferncesUtils.setValue("Username", Username + "");
                                perferncesUtils.setValue("ImageUrl", ImageUrl + "");
                                // The dialog is closed before this activity finishes and
                                // MainActivity takes over.
                                loadingDialog.dismiss();
                                Toast.makeText(LogingActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(LogingActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (TextUtils.equals("1006", "" + logingBean.getCode())) {
                                loadingDialog.dismiss();
                                Toast.makeText(LogingActivity.this, "手机号或密码错误，请重新输入!", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals("1005", "" + logingBean.getCode())) {
                                loadingDialog.dismiss();
                                Toast.makeText(LogingActivity.this, "手机号未注册!", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals("1007", "" + logingBean.getCode())) {
                                loadingDialog.dismiss();
                                Toast.makeText(LogingActivity.this, "手机格式错误!", Toast.LENGTH_SHORT).show();
                            } else {
                                loadingDialog.dismiss();
                                Toast.makeText(LogingActivity.this, "登录失败!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                        }
                    }

                    // A transport or HTTP failure closes the dialog without a message.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadingDialog.dismiss();
                    }
                });

    }
}
