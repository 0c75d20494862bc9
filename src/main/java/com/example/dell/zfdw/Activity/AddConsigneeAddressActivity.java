/*
 * Lets a logged-in user bind a student to their account by working down a chain of server lists:
 * areas, then the schools in the chosen area, then the classes in the chosen school, then the
 * students in the chosen class. Each level is fetched with an OkGo POST and parsed with Gson into
 * a list of names and a list of ids at the same indexes. showStudent shows those names in a
 * single-wheel picker. Its pick handler switches on a type code, stores the chosen id and fires
 * the request for the next level. tv2 shows the name from the latest pick, and the save button
 * sends the final student id with the user id and token read from shared preferences at start-up.
 */
package com.example.dell.zfdw.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.example.dell.zfdw.Bean.PositionsBean;
import com.example.dell.zfdw.Bean.ReceiptsBean;
import com.example.dell.zfdw.Bean.RegisterBean;
import com.example.dell.zfdw.Bean.SelectBean;
import com.example.dell.zfdw.Presenter.LoginPresenter;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 绑定学生
 */
public class AddConsigneeAddressActivity extends BaseActivityMvp {

    //保存
    private TextView save;
    //点击滑动
    private LinearLayout sj1;
    /**
     * Holds the R.id.sj1 view, whose click starts the area request; the field named sj1 holds the
     * R.id.sj view instead.
     */
    private LinearLayout sj2;
    //返回
    private RelativeLayout setting;
    //SharedPreferences创建
    private SharedPreferencesUtil perferncesUtils;
    //token，userId
    private String AppToken;
    private String UserId;
    //获取得数据集合
    private ArrayList<String> PositionList;
    //学校id集合
    private ArrayList<String> PositionIdList;
    //点击获取的id
    private String PositionIdListId;
    //选中的学生id
    private String MyBranchIdList;
    //填入id
    private String DepartmentIdListId;
    //选中的地区代码
    private String SelectId;
    /**
     * Class names from the last class request; cateList holds their class ids at the same indexes.
     */
    private List<String> footlist;
    private ArrayList<String> cateList;
    /**
     * Name of the school picked at the type-2 level.
     */
    private String MyPosition;
    /**
     * Student names of the picked class, with BranchIdList holding their student ids at the same
     * indexes.
     */
    private List<String> BranchList;
    private List<String> BranchIdList;
    /**
     * Id of the picked class; set to the same value as DepartmentIdListId.
     */
    private String DepartmentId;
    /**
     * Shared by every response parser; it is created in initView, so no request may run before
     * initView.
     */
    private Gson gson;
    /**
     * Name input: save requires it to be non-empty, but its text is not sent with the bind
     * request.
     */
    private EditText tv1;
    /**
     * Shows the name picked at the most recent level of the chain.
     */
    private TextView tv2;
    /**
     * Screen size in pixels, read once in initView and used to size every picker.
     */
    private int width;
    private int height;
    /**
     * Area names and their codes at the same indexes; both lists are replaced at the start of each
     * area request.
     */
    private ArrayList<String> SelectAllList=new ArrayList<>();
    private ArrayList<String> SelectAllIdList=new ArrayList<>();



    @Override
    public int bindLayout() {
        return R.layout.addconsigneestudent_activity;
    }

    @Override
    public void initParms(Bundle parms) {


    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void setListener() {
        // Only save is registered here, and the area row and back button are registered in
        // initView; save must already be assigned by initView, or this call throws a
        // NullPointerException.
        save.setOnClickListener(this);
    }


    @Override
    protected void HuaWeiVirtualButton() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        // Handles clicks from every view that uses this activity as its listener; an id with no
        // case is ignored.
        switch (v.getId()) {
            case R.id.save:
                String string = tv1.getText().toString();
                String branch = tv2.getText().toString();
                // All three values must be set: the typed name, the label in tv2 and a student id.
                // The same toast appears whichever check fails. An area pick resets the student id
                // to null, so save stays blocked until a student is picked again.
                if (TextUtils.isEmpty(string)||TextUtils.isEmpty(branch)||TextUtils.isEmpty(MyBranchIdList)) {
                    Toast.makeText(this, "请填写绑定人姓名!", Toast.LENGTH_SHORT).show();
                } else {
                    SendImages();
                }
                break;
            case R.id.setting:
                finish();
                break;

            // This id belongs to the view held in sj2, not to the sj1 field.
            case R.id.sj1:
                postByOkGos9();
                break;
        }
    }

//创建
    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }


//绑定学生
    private void SendImages() {

        // Sends the user id and the picked student id as multipart form fields, with the stored
        // token as a Bearer Authorization header.
        PostRequest post = OkGo.post("https://api.campus.example:8080/position/student/bindStudent")
                .tag(this)
                .headers("Authorization", "Bearer " + AppToken)
                .params("userId", UserId)
                .params("stuId", MyBranchIdList)
                .isMultipart(true);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Only three reply codes are handled. 200 closes the screen with a success toast,
                // 1009 reports that the student is already bound, and 401 clears the saved
                // preferences and opens the login screen. Any other code leaves the screen as it
                // is, with no message.
                ReceiptsBean receiptsBean = gson.fromJson(s, ReceiptsBean.class);
                if (receiptsBean.getCode() == 200) {
                    finish();
                    Toast.makeText(AddConsigneeAddressActivity.this, "绑定成功!", Toast.LENGTH_SHORT).show();
                }else  if (receiptsBean.getCode() == 1009) {
                    Toast.makeText(AddConsigneeAddressActivity.this, "此人已绑定!", Toast.LENGTH_SHORT).show();
                } else if (receiptsBean.getCode() == 401){
                    perferncesUtils.clearData();
                    startActivity(new Intent(AddConsigneeAddressActivity.this, LogingActivity.class));
                    finish();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The exception is logged and its text is added to the failure toast.
                Log.v("GZM_e", e + "");
                Toast.makeText(AddConsigneeAddressActivity.this, "失败！" + e, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }


        });

    }
//地区
    private void postByOkGos9() {
        // First level of the chain: fetches every area with no parameters and skips the OkGo
        // cache, so each click gets fresh data.
        PostRequest post = OkGo.post("https://api.campus.example:8080/position/area/selectAll")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE);
        // New lists for each request, so a picker still holding the previous lists is not appended
        // to.
        SelectAllList = new ArrayList<>();
        SelectAllIdList = new ArrayList<>();
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    SelectBean selectBean = gson.fromJson(s, SelectBean.class);
                    SelectAllList.clear();
                    SelectAllIdList.clear();
                    // A missing data array gives zero items and the empty-list toast instead of an
                    // exception. For example, items named A and B with codes 11 and 12 give names
                    // [A, B] and ids ["11", "12"], so picking index 1 selects code 12.
                    for (int i = 0; selectBean.getData() != null && i < selectBean.getData().size(); i++) {
                        SelectAllList.add(selectBean.getData().get(i).getName());
                        SelectAllIdList.add("" + selectBean.getData().get(i).getCode());
                    }
                    if (SelectAllList.size() > 0) {
                        showStudent(AddConsigneeAddressActivity.this, SelectAllList, SelectAllIdList,4);
                    } else {
                        Toast.makeText(AddConsigneeAddressActivity.this, "列表为空！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(AddConsigneeAddressActivity.this, "网络异常,请检查后，重新操作", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only this level shows a toast on a transport error; the school, class and
                // student requests fail without a message.
                Toast.makeText(AddConsigneeAddressActivity.this, "网络异常,请检查后，重新操作", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //学生
    private void postByOkGos4(String id) {
        // Fourth level of the chain: loads the students of the class whose id is passed in.
        PostRequest post = OkGo.post("https://api.campus.example:8080/position/student/selectAll")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("classId", "" + id);
        BranchList = new ArrayList<>();
        BranchIdList = new ArrayList<>();
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BranchOfficeBean branchOfficeBean = gson.fromJson(s, BranchOfficeBean.class);
                    // Students are listed only when the reply code is 200; any other code shows
                    // neither a picker nor a message.
                    if (branchOfficeBean.getCode() == 200) {
                        for (int i = 0; i < branchOfficeBean.getData().size(); i++) {
                            BranchList.add(branchOfficeBean.getData().get(i).getStuName());
                            BranchIdList.add("" + branchOfficeBean.getData().get(i).getStuId());
                        }
                        if (BranchList.size() > 0) {
                            showStudent(AddConsigneeAddressActivity.this, BranchList, BranchIdList,3);
                        } else {
                            Toast.makeText(AddConsigneeAddressActivity.this, "列表为空！", Toast.LENGTH_SHORT).show();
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
//班级
    private void postByOkGos(String id) {
        // Sends as schoolId the field PositionIdListId, not the id argument. Its only caller, the
        // type-2 pick, sets that field to the same value just before the call.
        PostRequest post = OkGo.post("https://api.campus.example:8080/position/class/selectAll")
                .tag(this)
                .params("schoolId", "" + PositionIdListId)
                .cacheMode(CacheMode.NO_CACHE);
        footlist = new ArrayList<>();
        cateList = new ArrayList<>();
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    RegisterBean departmentBean = gson.fromJson(s, RegisterBean.class);
                    for (int i = 0; departmentBean.getData() != null && i < departmentBean.getData().size(); i++) {
                        footlist.add(departmentBean.getData().get(i).getClassName());
                        cateList.add("" + departmentBean.getData().get(i).getClassId());
                    }
                    if (footlist.size() > 0) {
                        showStudent(AddConsigneeAddressActivity.this, footlist, cateList, 1);
                    } else {
                        Toast.makeText(AddConsigneeAddressActivity.this, "列表为空！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    // Parse errors are only printed, so the user sees neither a picker nor a
                    // message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }


    //学校
    private void postByOkGos2(String id) {
        // Second level of the chain: loads the schools for the area code chosen in the area
        // picker.
        PostRequest post = OkGo.post("https://api.campus.example:8080/position/school/selectAll")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("code",id);
        PositionList = new ArrayList<>();
        PositionIdList = new ArrayList<>();
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    PositionsBean positionsBean = gson.fromJson(s, PositionsBean.class);
                    for (int i = 0; positionsBean.getData() != null && i < positionsBean.getData().size(); i++) {
                        PositionList.add(positionsBean.getData().get(i).getSchoolName());
                        PositionIdList.add("" + positionsBean.getData().get(i).getSchoolId());
                    }
                    if (PositionList.size() > 0) {
                        showStudent(AddConsigneeAddressActivity.this, PositionList, PositionIdList,2);
                    } else {
                        Toast.makeText(AddConsigneeAddressActivity.this, "列表为空！", Toast.LENGTH_SHORT).show();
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


















    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        // Missing token or user id are read as empty strings.
        perferncesUtils = new SharedPreferencesUtil(this);
//创建   ,token，userId
        gson = new Gson();
        AppToken = perferncesUtils.getValue("App_token", "");
        UserId = perferncesUtils.getValue("UserId", "");
//点击获取得值
        sj1 = (LinearLayout)findViewById(R.id.sj);
        sj2 = (LinearLayout)findViewById(R.id.sj1);
        tv1 = (EditText) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        save = (TextView)findViewById(R.id.save);

//定义返回键
        setting = (RelativeLayout)findViewById(R.id.setting);
        //获取宽高
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Read once here and used to size every picker.
        width = m.getDefaultDisplay().getWidth();
        height = m.getDefaultDisplay().getHeight();
//点击获取地区
        sj2.setOnClickListener(this);
        setting.setOnClickListener(this);

    }


    //弹出选择器，type：1班级 2学校 3学生 4地区
    public void showStudent(Activity mContext, List<String> mList, List<String> idList , int type) {
        // Logs the offered names. No picker is shown when the list is empty or its first entry is
        // null or the text "null".
        Log.v("GZM",mList.toString());
        if (mList.size() > 0) {
            if (mList.get(0) != null && !TextUtils.equals("null", mList.get(0))) {
                final SinglePicker<String> picker = new SinglePicker<>(mContext, mList);
                picker.setCanLoop(true);//不禁用循环
                picker.setLineVisible(true);//显示横线
                picker.setTextSize(12);
                picker.setSelectedIndex(0);
                picker.setWheelModeEnable(false);
                picker.setWeightEnable(true);
                // Full screen width with weight 1 gives a single column across the dialog. The
                // height is a third of the screen height, for example 640 on a screen 1920 pixels
                // tall.
                picker.setItemWidth(width);
                picker.setWeightWidth(1);
                picker.setHeight(height / 3);
                picker.setSelectedTextColor(0xFF000000);//显示不同选择的颜色
                picker.setUnSelectedTextColor(getResources().getColor(R.color.home_activity));
                picker.setOnSingleWheelListener(new OnSingleWheelListener() {
                    @Override
                    public void onWheeled(final int index, String item) {

                    }
                });
                picker.setOnItemPickListener(new OnItemPickListener<String>() {
                    @Override
                    public void onItemPicked(int index, String item) {
                        // mList and idList share indexes, so the picked index maps a name to its
                        // id. For example, names [A, B] with ids [10, 20] and index 1 put B in tv2
                        // and use 20. Types 1, 2 and 4 fire the request for the next level, while
                        // type 3 ends the chain by storing the student id that save sends.
                        if (type == 1) {
                            DepartmentId = idList.get(index);
                            tv2.setText(mList.get(index));
                            DepartmentIdListId = idList.get(index);
                            postByOkGos4(DepartmentIdListId);
                        } else if (type == 2) {
                            MyPosition = mList.get(index);
                            tv2.setText(mList.get(index));
                            PositionIdListId = idList.get(index);
                            postByOkGos(PositionIdListId);
                        } else if (type == 3) {
                            tv2.setText(mList.get(index));
                            MyBranchIdList = idList.get(index);
                        }else if (type==4){
                              tv2.setText(mList.get(index));
                            SelectId = idList.get(index);
                            // Clearing the student id means a new student must be picked before
                            // save passes its check.
                            MyBranchIdList = null;
                            postByOkGos2(SelectId);
                        }

                    }
                });
                // The dismiss listener is attached after show, and its body is empty.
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
