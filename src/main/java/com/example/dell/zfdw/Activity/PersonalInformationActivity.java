/*
 * Shows the user's profile screen. initView reads the saved token and user id from
 * SharedPreferencesUtil, finds the text views and then starts SendImages right away. SendImages
 * posts the user id with a bearer Authorization header, and its callback parses the JSON reply
 * into UserMessageBean. A code of 200 fills the name, the phone and, when a student entry exists,
 * a school-class-student line. A code of 401 clears the stored preferences and returns to
 * LogingActivity, and any other code shows a toast. Tapping the view with id setting closes the
 * screen.
 */
package com.example.dell.zfdw.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dell.zfdw.Base.BaseActivityMvp;
import com.example.dell.zfdw.Base.BasePresenter;
import com.example.dell.zfdw.Bean.UserMessageBean;
import com.example.dell.zfdw.Presenter.LoginPresenter;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class PersonalInformationActivity extends BaseActivityMvp {



    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView add;
    private RelativeLayout setting;
    private SharedPreferencesUtil perferncesUtils;
    private String App_token;
    private String UserId;
    private Gson gson;
    private String Username;



    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.setting:
                finish();
                break;

        }
    }


    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        gson = new Gson();
        //实例化个人信息
        perferncesUtils = new SharedPreferencesUtil(this);
        // Missing keys fall back to empty strings, so the request below is still sent even when
        // nothing is stored; the server's reply code then decides the outcome.
        App_token = perferncesUtils.getValue("App_token","");
        UserId = perferncesUtils.getValue("UserId","");
        Username = perferncesUtils.getValue("Username","");
         tv1 = (TextView) findViewById(R.id.tv1);
         tv2 = (TextView) findViewById(R.id.tv2);
         tv3 = (TextView) findViewById(R.id.tv3);
         tv4 = (TextView) findViewById(R.id.tv4);
         tv5 = (TextView) findViewById(R.id.tv5);
         add = (TextView) findViewById(R.id.adds);
         setting = (RelativeLayout) findViewById(R.id.setting);

        // Runs only after every view is found, because the asynchronous callback writes into tv1,
        // tv2 and tv3.
        SendImages();
    }

    @Override
    public void setListener() {
        setting.setOnClickListener(this);
        add.setOnClickListener(this);
    }

    /*请求个人信息并显示*/
    private void SendImages() {
        // isMultipart(true) sends the userId parameter as a multipart form body instead of a
        // URL-encoded one.
        PostRequest postRequest = OkGo.<String>post("https://api.example:8080/position/personal/message").tag(this)
                .headers("Authorization", "Bearer "+App_token)
                .params("userId", UserId)
                .isMultipart(true);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.v("GZM_image", s);
                UserMessageBean userMessageBean = gson.fromJson(s, UserMessageBean.class);
                // Appending "" turns the code into text so it can be compared with the literal
                // "200" through TextUtils.equals.
                if (TextUtils.equals("200", userMessageBean.getCode() + "")) {

                    // Only the first student entry is shown. For example, school "A", class "3"
                    // and student "B" display as "A-3-B"; with an empty list tv3 keeps its layout
                    // text.
                    if (userMessageBean.getData().getStudent().size() > 0) {
                        String stude = userMessageBean.getData().getStudent().get(0).getStuName();
                        String classname = userMessageBean.getData().getStudent().get(0).getClassName();
                        String schoolname = userMessageBean.getData().getStudent().get(0).getSchoolName();
                        tv3.setText(schoolname+"-"+classname+"-"+stude);
                    }
                    // Appending "" hands setText a String; a null name or phone would show as the
                    // text "null".
                    tv1.setText(userMessageBean.getData().getPersion().getName()+"");
                    tv2.setText(userMessageBean.getData().getPersion().getPhone()+"");

                } else if (TextUtils.equals("401", userMessageBean.getCode() + "")) {
                    // Clearing the preferences removes the stored token and user id, and finish
                    // drops this screen so Back does not return to it.
                    startActivity(new Intent(PersonalInformationActivity.this, LogingActivity.class));
                    perferncesUtils.clearData();
                    finish();
                }else {

                    Toast.makeText(PersonalInformationActivity.this,"你所在部门没有管理员!",Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

                // Shown for any transport or HTTP failure; the exception itself is not reported.
                Toast.makeText(PersonalInformationActivity.this,"服务器崩溃，错误代码 10059!",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }


    @Override
    protected void HuaWeiVirtualButton() {

    }


    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.personalinfiormation_activity;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

}
