/*
 * Runs a registration screen where the user picks a student through four chained server lookups,
 * requests an SMS code and submits the form. Tapping pwd4 starts the chain: postByOkGos9 loads
 * areas, postByOkGos2 loads schools, postByOkGos loads classes and postByOkGos4 loads students.
 * Each response is turned into parallel name and id lists and passed to showStudent, whose picker
 * stores the chosen id and starts the next request. The final student id in MyBranchIdList,
 * together with the text fields, is sent by postByOkGo once widgetClick's login check passes. A
 * 20-second countdown locks the SMS button between sends.
 */
package com.example.dell.zfdw.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.example.dell.zfdw.Base.BaseActivityMvp;
import com.example.dell.zfdw.Base.BasePresenter;
import com.example.dell.zfdw.Bean.BranchOfficeBean;
import com.example.dell.zfdw.Bean.MsgBean;
import com.example.dell.zfdw.Bean.PositionsBean;
import com.example.dell.zfdw.Bean.RegisterBean;
import com.example.dell.zfdw.Bean.SelectBean;
import com.example.dell.zfdw.Bean.SendRegisterBean;
import com.example.dell.zfdw.Presenter.LoginPresenter;
import com.example.dell.zfdw.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends BaseActivityMvp {

    /**
     * Input fields, mapped to the registration request in postByOkGo: name goes out as "username",
     * pwd as "pwd", pwd2 as "pwdRepeat", phone_num as "vcode" and pwd5 as "name".
     */
    private EditText name,pwd,pwd2,pwd5,phone_num;
    /**
     * Shows the label of the latest picker choice and starts the lookup chain when tapped; the
     * login check compares its text with the placeholder string.
     */
    private TextView pwd4;
    private Button msgs;
    private LinearLayout login;
    /**
     * Values read from the inputs at click time and later sent as request params; phones_num is
     * set by both the SMS and the login branches.
     */
    private String PhoneName,PwdNum,Pwd2Num,pwd3Num,pwd4Num,pwd5Num,phones_num;
    /**
     * Class names and their ids, filled in the same order so that index i of one list matches
     * index i of the other.
     */
    private List<String> footlist;
    private ArrayList<String> cateList;
    private Gson gson;
    /**
     * Screen size in pixels, read in initView; showStudent uses the width for item width and a
     * third of the height for the picker.
     */
    private int width;
    private int height;
    private RelativeLayout setting;
    /**
     * Student names and ids from postByOkGos4, kept in parallel order.
     */
    private List<String> BranchList;
    private List<String> BranchIdList;
    /**
     * Selected student id; it must be non-empty before registration is sent, and choosing a new
     * area sets it back to null.
     */
    private String MyBranchIdList;
    /**
     * School names and ids from postByOkGos2, kept in parallel order.
     */
    private ArrayList<String> PositionList;
    private ArrayList<String> PositionIdList;
    /**
     * School id chosen in the type 2 picker, sent as "schoolId" when classes are loaded.
     */
    private String PositionIdListId;
    private String DepartmentId;
    /**
     * Class id chosen in the type 1 picker, sent as "classId" when students are loaded.
     */
    private String DepartmentIdListId;
    private String TypeWorkListId;
    private ArrayList<String> TypeWorkList;
    private ArrayList<String> TypeWorkListIdList;
    private TextView zc;
    private String MyPosition;

    @Override
    public View bindView() {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void HuaWeiVirtualButton() {

    }

    @Override
    public int bindLayout() {
        return R.layout.register_activity;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        pwd4 = findViewById(R.id.pwd4);
        login = findViewById(R.id.login);
        name = findViewById(R.id.name);
        pwd5 = findViewById(R.id.pwd5);
        phone_num = findViewById(R.id.phone_num);
        pwd = findViewById(R.id.pwd);
        pwd2 = findViewById(R.id.pwd2);
        msgs = findViewById(R.id.msgs_times);
        setting = findViewById(R.id.setting);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        gson = new Gson();
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        // Dispatches on view id; only the four views registered in setListener reach this method.
        switch (v.getId()) {
           case R.id.pwd4:
                // Starts the area → school → class → student chain again from the top.
                postByOkGos9();
                break;
            case R.id.setting:
                this.finish();
                break;
            case R.id.login:
                PhoneName = name.getText().toString().trim();
                PwdNum = pwd.getText().toString().trim();
                Pwd2Num = pwd2.getText().toString().trim();
                phones_num = phone_num.getText().toString().trim();
                pwd4Num = pwd4.getText().toString().trim();
                pwd5Num = pwd5.getText().toString().trim();
                // Registration needs all five text fields non-empty, pwd4 showing a real choice
                // rather than the placeholder, and a student id from the type 3 picker; if any of
                // these fails, only a toast is shown.
                if(!TextUtils.isEmpty(PhoneName)&&!TextUtils.isEmpty(PwdNum)&&!TextUtils.isEmpty(Pwd2Num)&&!TextUtils.isEmpty(pwd5Num)&&!TextUtils.isEmpty(phones_num)&&!TextUtils.equals(pwd4Num,"请选择绑定人员")&&!TextUtils.isEmpty(MyBranchIdList)) {
                    postByOkGo();
                }else {
                    Toast.makeText(this,"注册项不能为空!",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.msgs_times:
                // The SMS number is read from the name field and stored in phones_num, which
                // postByOkGos3 sends as "phone".
                phones_num = name.getText().toString().trim();
                if (!TextUtils.isEmpty(phones_num)) {
                    // The timer starts before the request is sent, so the button locks right away;
                    // postByOkGos3 resets it if the send fails.
                    myCountDownTimer.start();
                    postByOkGos3();
                } else {
                    Toast.makeText(this,"手机号不能为空!",Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }


    @Override
    public void setListener() {
        pwd4.setOnClickListener(this);
        login.setOnClickListener(this);
        msgs.setOnClickListener(this);
        setting.setOnClickListener(this);
    }

    /**
     * Counts down 20000 ms in 1000 ms steps, about twenty ticks, to throttle SMS requests.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(20000, 1000);

    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            //millisInFuture:总时长
            //countDownInterval:间隔时间
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程
            msgs.setClickable(false);//防止重复点击
            // Integer division floors the seconds, so a tick with 15400 ms left shows 15.
            msgs.setText(millisUntilFinished / 1000 + "s后获取");
        }

        @Override
        public void onFinish() {
            //计时完毕时触发
            msgs.setText("重新获取验证码");
            // Makes the button clickable again; onError in postByOkGos3 also calls this directly
            // to unlock the button early.
            msgs.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no tick or finish updates msgs after the activity is gone.
        myCountDownTimer.cancel();
    }

    /**
     * Area names and codes for the type 4 picker, kept in parallel order.
     */
    private ArrayList<String> SelectAllList = new ArrayList<>();
    private ArrayList<String> SelectAllIdList = new ArrayList<>();
    /**
     * Area code chosen in the type 4 picker, sent as "code" when schools are loaded.
     */
    private String SelectId;

    private void postByOkGos9() {
        // New lists are created for each call, and the callback refers to the fields, so a
        // response always fills whichever lists are current.
        SelectAllList = new ArrayList<>();
        SelectAllIdList = new ArrayList<>();
        OkGo.<String>post("https://api.example:8080/position/area/selectAll")
                .tag(this)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                SelectBean selectBean = gson.fromJson(s, SelectBean.class);
                                // Clearing first means the picker shows only this response's
                                // areas.
                                SelectAllList.clear();
                                SelectAllIdList.clear();
                                // A null data array is treated like an empty one: the loop does
                                // not run and the empty-list toast is shown instead.
                                for (int i = 0; selectBean.getData() != null && i < selectBean.getData().size(); i++) {
                                    SelectAllList.add(selectBean.getData().get(i).getName());
                                    SelectAllIdList.add(selectBean.getData().get(i).getCode()+"");
                                }
                                if (SelectAllList.size() > 0) {
                                    // Type 4 makes the picker's selection store SelectId and go on
                                    // to load schools.
                                    showStudent(RegisterActivity.this, SelectAllList,SelectAllIdList, 4);
                                } else {
                                    Toast.makeText(RegisterActivity.this,"部门列表为空！",Toast.LENGTH_SHORT).show();
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                        }
                    });
    }

    private void postByOkGos2() {
        PositionList = new ArrayList<>();
        PositionIdList = new ArrayList<>();
        // Loads the schools of the area chosen in the type 4 picker.
        OkGo.<String>post("https://api.example:8080/position/school/selectAll")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("code", SelectId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            PositionsBean positionsBean = gson.fromJson(s, PositionsBean.class);
                            for (int i = 0; positionsBean.getData() != null && i < positionsBean.getData().size(); i++) {
                                PositionList.add(positionsBean.getData().get(i).getSchoolName());
                                PositionIdList.add(positionsBean.getData().get(i).getSchoolId()+"");
                            }
                            if (PositionList.size() > 0) {
                                // Type 2 makes the selection store the school id and go on to load
                                // classes.
                                showStudent(RegisterActivity.this, PositionList,PositionIdList, 2);
                            } else {
                                Toast.makeText(RegisterActivity.this,"部门列表为空！",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private void postByOkGos() {
        footlist = new ArrayList<>();
        cateList = new ArrayList<>();
        // Loads the classes of the school chosen in the type 2 picker; the +"" turns a null id
        // into the text "null".
        OkGo.<String>post("https://api.example:8080/position/class/selectAll")
                .tag(this)
                .params("schoolId",PositionIdListId+"")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            RegisterBean registerBean = gson.fromJson(s, RegisterBean.class);
                            for (int i = 0; registerBean.getData() != null && i < registerBean.getData().size(); i++) {
                                footlist.add(registerBean.getData().get(i).getClassName());
                                cateList.add(registerBean.getData().get(i).getClassId()+"");
                            }
                            if (footlist.size() > 0) {
                                // Type 1 makes the selection store the class id and go on to load
                                // students.
                                showStudent(RegisterActivity.this, footlist,cateList, 1);
                            } else {
                                Toast.makeText(RegisterActivity.this,"部门列表为空！",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private void postByOkGos4() {
        BranchList = new ArrayList<>();
        BranchIdList = new ArrayList<>();
        OkGo.<String>post("https://api.example:8080/position/student/selectAll")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("classId",DepartmentIdListId+"")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                           BranchOfficeBean branchOfficeBean = gson.fromJson(s, BranchOfficeBean.class);
                            // Students are read only when the body's code is 200; any other code
                            // does nothing, with no toast.
                            if(branchOfficeBean.getCode()==200) {
                                for (int i = 0; i < branchOfficeBean.getData().size(); i++) {
                                    BranchList.add(branchOfficeBean.getData().get(i).getStuName());
                                    BranchIdList.add(branchOfficeBean.getData().get(i).getStuId()+"");
                                }
                                if (BranchList.size() > 0) {
                                    // Type 3 is the last step: the selection sets MyBranchIdList
                                    // and starts no new request.
                                    showStudent(RegisterActivity.this, BranchList,BranchIdList, 3);
                                } else {
                                    Toast.makeText(RegisterActivity.this,"部门列表为空！",Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }


    private void postByOkGos3() {
        // Asks the server to send a verification SMS to phones_num.
        OkGo.<String>post("https://api.example:8080/position/sms/send")
                .tag(this)
               .cacheMode(CacheMode.NO_CACHE)
                .params("phone",phones_num)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            MsgBean msgBean = gson.fromJson(s, MsgBean.class);
                            // A code of 200 shows the server's own message; any other code shows a
                            // fixed failure toast, and in that case the countdown keeps running.
                            if(msgBean.getCode()==200){
                                Toast.makeText(RegisterActivity.this,""+msgBean.getMsg(),Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(RegisterActivity.this,"短信验证码发送失败，请检查网络是否正常!",Toast.LENGTH_SHORT).show();
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Cancels the running countdown and then calls onFinish by hand, because
                        // cancel alone would leave the button locked with the countdown text.
                        myCountDownTimer.cancel();
                        myCountDownTimer.onFinish();
                        Toast.makeText(RegisterActivity.this,"短信验证码发送失败，请检查网络是否正常!",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void postByOkGo() {
        // Sends the registration form; the fields were read in widgetClick just before this call.
        OkGo.<String>post("https://api.example:8080/position/user/register")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("username",PhoneName)
                .params("pwd",PwdNum)
                .params("pwdRepeat",Pwd2Num)
                .params("vcode",phones_num)
                .params("name",pwd5Num)
                .params("stuId",MyBranchIdList)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            SendRegisterBean sendRegisterBean = gson.fromJson(s, SendRegisterBean.class);
                            // The code is compared as text through ""+getCode(), so 200 closes the
                            // screen and 1001, 1034, 1003 and 1004 each get their own toast. Any
                            // other code shows nothing.
                            if(TextUtils.equals("200",""+sendRegisterBean.getCode())){
                                Toast.makeText(RegisterActivity.this,"注册成功!",Toast.LENGTH_SHORT).show();
                                RegisterActivity.this.finish();
                            }else if(TextUtils.equals("1001",""+sendRegisterBean.getCode())){
                                Toast.makeText(RegisterActivity.this,"注册失败,请检查填写是否正确或手机号已经存在!",Toast.LENGTH_SHORT).show();
                            }else if(TextUtils.equals("1034",""+sendRegisterBean.getCode())){
                                Toast.makeText(RegisterActivity.this,"非法用户,不是本公司员工禁止注册!",Toast.LENGTH_SHORT).show();
                            }else if(TextUtils.equals("1003",""+sendRegisterBean.getCode())){
                                // For 1003 the server's msg is shown as is, not a fixed text.
                                Toast.makeText(RegisterActivity.this,""+sendRegisterBean.getMsg().toString(),Toast.LENGTH_SHORT).show();
                            }else if(TextUtils.equals("1004",""+sendRegisterBean.getCode())){
                                Toast.makeText(RegisterActivity.this,"该公司不存在此员工!",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            // A body that is not valid JSON is reported with the same network
                            // toast as a failed request.
                            e.printStackTrace();
                            Toast.makeText(RegisterActivity.this,"网络异常,请检查后，重新操作",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(RegisterActivity.this,"网络异常,请检查后，重新操作",Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Shows a single-wheel picker over footlist, with cateList as the ids in the same order, and
     * type choosing what a pick does next: 4 area, 2 school, 1 class, 3 student.
     */
    public void showStudent(final Activity activity, final List<String> footlist,final List<String> cateList,final int type) {
        Log.v("GZM",footlist.toString());
        // The picker opens only if the list is non-empty and its first entry is neither null nor
        // the text "null"; otherwise the call does nothing.
        if(footlist.size()>0) {
            if (footlist.get(0) != null) {
                if(!TextUtils.equals("null",footlist.get(0))) {
                    SinglePicker<String> picker = new SinglePicker<>(activity, footlist);
                    picker.setCanLoop(true);//不禁用循环
                    picker.setLineVisible(true);
                    picker.setTextSize(12);
                    // The wheel starts on the first entry and can loop past either end.
                    picker.setSelectedIndex(0);
                    picker.setWheelModeEnable(false);
                    picker.setWeightEnable(true);
                    // Each item is as wide as the screen and the picker is a third of the screen
                    // tall; for example, a 1080×1920 screen gives 1080 px items and a 640 px
                    // picker.
                    picker.setItemWidth(width);
                    picker.setWeightWidth(1);
                    picker.setHeight(height / 3);
                    picker.setSelectedTextColor(0xFF000000);//选中项文字颜色
                    picker.setUnSelectedTextColor(getResources().getColor(R.color.home_activity));//未选中项文字颜色
                    picker.setOnSingleWheelListener(new OnSingleWheelListener() {
                        @Override
                        public void onWheeled(int index, String item) {
                        }
                    });
                    picker.setOnItemPickListener(new OnItemPickListener<String>() {
                        @Override
                        public void onItemPicked(int index, String item) {
                            if (type == 1) {
                                // The same index reads cateList and footlist, which relies on both
                                // lists having been filled in the same order.
                                DepartmentId = cateList.get(index);
                                pwd4.setText(footlist.get(index));
                                DepartmentIdListId = cateList.get(index);
                                postByOkGos4();
                            } else if (type == 2) {
                                MyPosition = footlist.get(index);
                                pwd4.setText(footlist.get(index));
                                PositionIdListId = cateList.get(index);
                                postByOkGos();
                            } else if (type == 3) {
                                pwd4.setText(footlist.get(index));
                                MyBranchIdList = cateList.get(index);
                            } else if (type == 4) {
                                pwd4.setText(footlist.get(index));
                                SelectId = cateList.get(index);
                                // Choosing a new area clears the chosen student, so registration
                                // stays blocked until the chain reaches type 3 again.
                                MyBranchIdList = null;
                                postByOkGos2();
                            }
                        }
                    });
                    // The dismiss listener is set after show() and does nothing, so closing
                    // without a choice keeps the current pwd4 text and ids.
                    picker.show();
                    picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
            }
        }
    }

}
