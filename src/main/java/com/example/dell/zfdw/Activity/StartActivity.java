/*
 * Splash screen that runs a five-second countdown ring, asks for privacy consent on the first
 * launch, requests runtime permissions, and then opens the login or main screen. The stored
 * Privacy value decides the path: empty shows the consent dialog, otherwise the countdown listener
 * is attached and permissions are requested. When the countdown completes, or skip is tapped,
 * GetJurisdiction opens login or main depending on the cached token. isClick blocks that jump
 * after a skip tap or once the activity is destroyed. ShowPrivacy and ShowPrivacy1 call each
 * other: declining the first opens the second, which either exits or reopens the first.
 */
package com.example.dell.zfdw.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.dell.zfdw.Base.BaseActivity;
import com.example.dell.zfdw.MainActivity;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.CircleProgressbar;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

import okhttp3.Cookie;

import rx.Subscription;

/**
 * 主界面之前的启动页面
 */
public class StartActivity extends BaseActivity {
    /**
     * Once true, the countdown listener ignores completion. It is set by the skip tap and by
     * onDestroy.
     */
    private boolean isClick = false;
    private CircleProgressbar mCircleProgressbar;
    /**
     * IMToken holds the cached value of the "App_token" key read in initView. GetJurisdiction
     * branches on IMToken, not on App_token.
     */
    private String sid,Tell,usernames,phone,SutId,stuname,cid,smack,IMtoken,Privacy,IMToken,App_token,userId,SignId,myuserId;
    private List<Cookie> allCookies;
    private Cookie myCookies;
    private Gson gson;
    private SharedPreferencesUtil perferncesUtils;
    private Subscription subscribe;
    private boolean type;
    private int typeId;
    /**
     * Set to false when the badge provider call in setBadgeNum throws.
     */
    private boolean mIsSupportedBade = true;
    private PersistentCookieStore Cookies;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_start;
    }
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // The listener is called before isClick is set. Setting isClick first would make the
            // listener ignore this call and the skip would do nothing. When Privacy is empty, this
            // call shows the consent dialog again.
            case R.id.tv_red_skip:
                //跳过: 与倒计时结束时相同, 再标记已点击, 倒计时结束时不再跳转
                progressListener.onProgress(1, 100);
                isClick = true;
                break;
            default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the screen as clicked so a countdown finishing after destruction does not start
        // another activity.
        isClick = true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        gson = new Gson();
        perferncesUtils = new SharedPreferencesUtil(this);
        // IMToken is "" when no token has been cached, which later sends the user to login.
        IMToken = perferncesUtils.getValue("App_token","");
        SignId = perferncesUtils.getValue("SignId","");
        SutId = perferncesUtils.getValue("SutId","");
        Privacy = perferncesUtils.getValue("Privacy","");
        // The tv_red_skip view is both the countdown ring and the skip button, since its clicks go
        // to widgetClick.
        mCircleProgressbar = (CircleProgressbar) findViewById(R.id.tv_red_skip);
        // 设置外圆环的颜色
        mCircleProgressbar.setOutLineColor(Color.TRANSPARENT);
        // 设置内圆的颜色
        mCircleProgressbar.setInCircleColor(Color.parseColor("#505559"));
        // 设置进度条颜色
        mCircleProgressbar.setProgressColor(Color.parseColor("#1BB079"));
        // 设置进度条宽度
        mCircleProgressbar.setProgressLineWidth(5);
        // 设置进度类型
        mCircleProgressbar.setProgressType(CircleProgressbar.ProgressType.COUNT);
        // 总进度是5秒
        mCircleProgressbar.setTimeMillis(5000);
        mCircleProgressbar.setOnClickListener(this);
        // The countdown starts before the privacy check, so the ring also runs on a first launch.
        mCircleProgressbar.reStart();
     
        // The first-launch branch does not attach progressListener, so the countdown ending does
        // nothing there. Only the dialog buttons lead on.
        if (TextUtils.isEmpty(Privacy)) {
            //第一次进入应用,请求隐私协议
            ShowPrivacy();
        } else {
            // The 1 passed here is the what value that progressListener checks for.
            mCircleProgressbar.setCountdownProgressListener(1, progressListener);
            checkPermissionRequest(StartActivity.this);
        }
    }
/**
 * 获取缓存的 App_token
 */
private void GetSpData() {
    
    // GetJurisdiction calls this just before navigating. The screen switch itself uses IMToken.
    App_token = perferncesUtils.getValue("App_token","");
}

/**
 * Sends the package name, a fixed class name and the count in a Bundle to a launcher content
 * provider's change_badge method. Any exception is swallowed after clearing mIsSupportedBade.
 */
public void setBadgeNum(int badgeNum) {
    try {
        Bundle bunlde = new Bundle();
        bunlde.putString("package", getApplicationContext().getPackageName());
        bunlde.putString("class", "com.chaychan.bottombarlayout.Activity.StartActivity");
        bunlde.putInt("badgenumber", badgeNum);
        this.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bunlde);
    } catch (Exception e) {
         mIsSupportedBade = false;

    }
}

    private CircleProgressbar.OnCountdownProgressListener progressListener = new CircleProgressbar.OnCountdownProgressListener() {
        @Override
        public void onProgress(int what, int progress) {
            // Acts only on completion: what 1 with progress 100, and only while isClick is false.
            // An empty Privacy reopens the consent dialog instead of navigating.
            if (what == 1 && progress == 100 && !isClick) {
                if(TextUtils.isEmpty(Privacy)){
                    //第一次进入应用,请求隐私协议
                    ShowPrivacy();
                }else {
                    //跳转之前先请求权限
                    GetJurisdiction();
                }
            }
        }
    };
/**
 * 权限申请并跳转
 */
private void GetJurisdiction() {

    GetSpData();
    // The permission request returns at once, and the screen switch below happens without waiting
    // for the user's answers.
    checkPermissionRequest(StartActivity.this);

    // A stored literal "null" counts as no token. For example, IMToken "null" opens login, while
    // "abc" opens MainActivity.
    if (IMToken.equals("") || IMToken.equals("null")) {//判断是否存在缓存，有就自动登陆，没有重启登陆
        startActivity(new Intent(StartActivity.this, LogingActivity.class));
        finish();
    } else {
        startActivity(new Intent(StartActivity.this, MainActivity.class));
        finish();
    }
}

      /**
       * Requests seven permissions in one batch. The result flag is ignored, so denying any of
       * them does not change the flow.
       */
      public void checkPermissionRequest(StartActivity activity){
      RxPermissions rxPermission=new RxPermissions(activity);
      rxPermission.setLogging(true);
      rxPermission.request(Manifest.permission.READ_EXTERNAL_STORAGE,

              Manifest.permission.WRITE_EXTERNAL_STORAGE,

              Manifest.permission.CALL_PHONE,

              Manifest.permission.ACCESS_COARSE_LOCATION,

              Manifest.permission.ACCESS_FINE_LOCATION,

              Manifest.permission.RECORD_AUDIO,

              Manifest.permission.CAMERA

              ).subscribe(new Consumer<Boolean>() {
          @Override
          public void accept(Boolean consumer) throws Exception {

          }
      });
  }
/**
 * 弹出对话框*/
    private void ShowPrivacy(){
        AlertDialog dialog = new AlertDialog.Builder(this).create();//创建对话框
        dialog.show();
        // With no window, the dialog stays shown without the custom layout or button handlers.
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setContentView(R.layout.pop_user);//自定义布局应该在这里添加，要在dialog.show()的后面
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancle);
        Button sureButton = (Button) dialog.findViewById(R.id.btn_sure);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining does not exit directly. It opens the second dialog.
                dialog.dismiss();
                ShowPrivacy1();
            }
        });
        tvMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the message opens the policy page in a browser through ACTION_VIEW, and
                // the dialog stays open.
                Uri uri = Uri.parse("http://service.example:8080/location/yszc.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                StartActivity.this.startActivity(intent);
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Storing "true" makes later launches skip the dialogs and attach the countdown
                // listener. The Privacy field of this instance keeps its old empty value.
                perferncesUtils.setValue("Privacy", "true");
                GetJurisdiction();
            }
        });
        return ;
    }
    /**
     * Second dialog, shown after the first is declined. Its buttons either leave the app or return
     * to ShowPrivacy.
     */
    private void ShowPrivacy1(){
        AlertDialog dialog = new AlertDialog.Builder(this).create();//创建对话框
        dialog.show();
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setContentView(R.layout.pop_user1);//自定义布局应该在这里添加，要在dialog.show()的后面
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancle);
        Button sureButton = (Button) dialog.findViewById(R.id.btn_sure);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Declining again closes the splash and resets Privacy to "", so consent is asked
                // again on the next launch.
                finish();
                perferncesUtils.setValue("Privacy", "");
            }
        });
        tvMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Going back reopens the first consent dialog, where accepting leads to
                // GetJurisdiction.
                ShowPrivacy();

            }
        });
        return ;
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    protected void HuaWeiVirtualButton() {

    }
}
