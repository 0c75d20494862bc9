/*
 * Handles the password reset reached from the login screen's link, using the same steps as the
 * change-password screen. The user asks for an SMS code with the phone field filled, which starts
 * a 60-second lockout on the send button. The user then submits the phone, code, new password and
 * repeat to the change-password endpoint. A result code of 200 shows the server message and
 * returns to the caller. The shared countdown timer is started on click, reset from the SMS error
 * callback and cancelled in onDestroy. This means initView must assign msg_time before any timer
 * tick runs.
 */
package com.example.dell.zfdw.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.dell.zfdw.Base.BaseActivityMvp;
import com.example.dell.zfdw.Base.BasePresenter;
import com.example.dell.zfdw.Bean.MsgBean;
import com.example.dell.zfdw.Bean.NewPasswordBean;
import com.example.dell.zfdw.Presenter.LoginPresenter;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class NewPasswordActivity extends BaseActivityMvp {
    private LinearLayout login;
    private RelativeLayout setting, msg;
    private EditText phone, phone_num, pwd, pwds;
    private Button msg_time;
    /**
     * The timer covers 60000 ms in 1000 ms steps. It is a final field built with the activity, and
     * its callbacks touch msg_time, which initView sets.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
    private SharedPreferencesUtil perferncesUtils;
    /**
     * App_token is read from the preferences written at login. The remaining strings hold the
     * trimmed form values captured at submit time.
     */
    private String App_token, phonenumber, phonenum, password, passwords;
    private Gson gson;

    @Override
    public int bindLayout() {
        return R.layout.activity_newpassword;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                finish();
                break;
            case R.id.msg_time:
                // An empty phone field shows a toast and leaves through the early break, so
                // neither the timer nor the request starts.
                String mobile = phone.getText().toString().trim();
                if (mobile.equals("")) {
                    Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Starting the timer before the post locks the button immediately. This prevents
                // repeated taps from sending several SMS requests.
                myCountDownTimer.start();
                sendMsg(mobile);
                break;
            case R.id.login:
                phonenumber = phone.getText().toString().trim();
                phonenum = phone_num.getText().toString().trim();
                password = pwd.getText().toString().trim();
                passwords = pwds.getText().toString().trim();
                // This only guards against blank fields. The new password and its repeat go to the
                // server unchanged and are not compared here.
                if (phonenumber.equals("") || phonenum.equals("") || password.equals("") || passwords.equals("")) {
                    Toast.makeText(this, "不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    send(phonenumber, phonenum, password, passwords);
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
        gson = new Gson();
        perferncesUtils = new SharedPreferencesUtil(this);
        App_token = perferncesUtils.getValue("App_token", "");
        login = findViewById(R.id.login);
        setting = findViewById(R.id.setting);
        msg = findViewById(R.id.msg);
        msg_time = findViewById(R.id.msg_time);
        phone = findViewById(R.id.phone);
        phone_num = findViewById(R.id.phone_num);
        pwd = findViewById(R.id.pwd);
        pwds = findViewById(R.id.pwds);

    }

    @Override
    public void setListener() {
        login.setOnClickListener(this);
        setting.setOnClickListener(this);
        msg.setOnClickListener(this);
        msg_time.setOnClickListener(this);

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Counts down the wait before another SMS code can be requested. While it runs the button
     * shows the seconds left, and it is re-enabled when the countdown finishes.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            msg_time.setClickable(false);
            msg_time.setText(l / 1000 + "s后获取");
        }

        @Override
        public void onFinish() {
            msg_time.setText("重新获取验证码");
            msg_time.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from updating views after the activity has been destroyed.
        myCountDownTimer.cancel();
    }

    /**
     * Sends the phone number to the SMS endpoint. A code of 200 shows the returned message, while
     * other codes or a network error show a failure toast.
     */
    private void sendMsg(String mobile) {
        OkGo.post("https://app.example:8080/position/sms/send")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("phone", mobile)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            MsgBean msgBean = gson.fromJson(s, MsgBean.class);
                            if (msgBean.getCode() == 200) {
                                Toast.makeText(NewPasswordActivity.this, msgBean.getMsg() + "", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(NewPasswordActivity.this, "短信验证码发送失败，请检查网络是否正常!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // cancel() does not trigger onFinish, so onFinish is called directly to
                        // restore the button text and clickability.
                        myCountDownTimer.cancel();
                        myCountDownTimer.onFinish();
                        Toast.makeText(NewPasswordActivity.this, "短信验证码发送失败，请检查网络是否正常!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Maps the form to request parameters: the phone goes in "username", the verification code
     * (msg) in "vcode", and the two passwords in "newPassword" and "newPwdRepeat".
     */
    private void send(String phone, String msg, String pwd, String repwd) {
        OkGo.post("https://app.example:8080/position/user/changePwd")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("username", phone)
                .params("newPassword", pwd)
                .params("newPwdRepeat", repwd)
                .params("vcode", msg)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            NewPasswordBean newPasswordBean = gson.fromJson(s, NewPasswordBean.class);
                            // The code is compared as text, so a numeric 200 matches "200". Only
                            // that value closes the screen, and every other code shows a generic
                            // failure toast.
                            if (TextUtils.equals("200", "" + newPasswordBean.getCode())) {
                                Toast.makeText(NewPasswordActivity.this, "" + newPasswordBean.getMsg().toString(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(NewPasswordActivity.this, "修改密码失败!", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }

                    // On a transport or HTTP error the screen stays open with its inputs, ready
                    // for another submit.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(NewPasswordActivity.this, "网络异常,请检查后，重新操作", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
