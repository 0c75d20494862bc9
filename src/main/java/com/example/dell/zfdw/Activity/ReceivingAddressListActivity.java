/*
 * Lists the people bound to the current user and lets the user add, switch or unbind them.
 * SendImages fetches the list and runs from initView and again on every onResume, so returning
 * from AddConsigneeAddressActivity refreshes it. Each fetch parses the reply into ReceiptBean,
 * copies it into footlist and shows it through a new ReceivingAddressAdapter. The adapter reports
 * row actions to onItemActionClick, which chooses postByOkGo, DelByOkGo1 or DelByOkGo by action
 * type. Every request carries the bearer token and user id read from SharedPreferencesUtil.
 */
package com.example.dell.zfdw.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dell.zfdw.Adapter.ReceivingAddressAdapter;
import com.example.dell.zfdw.Base.BaseActivityMvp;
import com.example.dell.zfdw.Base.BasePresenter;
import com.example.dell.zfdw.Bean.ReceiptBean;
import com.example.dell.zfdw.Bean.SetdefaultBean;
import com.example.dell.zfdw.Bean.SetdefaultsBean;
import com.example.dell.zfdw.Presenter.LoginPresenter;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ReceivingAddressListActivity extends BaseActivityMvp {

    private RelativeLayout setting;
    private TextView save;
    private RecyclerView rv;
    private Gson gson;
    private SharedPreferencesUtil perferncesUtils;
    private String AppToken;
    private String UserId;
    private ReceivingAddressAdapter receivingAddressAdapter;
    /**
     * Receives the list parsed from the server on each fetch.
     */
    private List<ReceiptBean.DataBean> cateList = new ArrayList<ReceiptBean.DataBean>();
    /**
     * Holds the rows the adapter displays; positions reported by the adapter index into this list.
     */
    private List<ReceiptBean.DataBean> footlist = new ArrayList<ReceiptBean.DataBean>();

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                startActivity(new Intent(ReceivingAddressListActivity.this, AddConsigneeAddressActivity.class));
                break;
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
        perferncesUtils = new SharedPreferencesUtil(this);
        AppToken = perferncesUtils.getValue("App_token", "");
        UserId = perferncesUtils.getValue("UserId", "");
        gson = new Gson();





        setting = (RelativeLayout) findViewById(R.id.setting);
        save = (TextView) findViewById(R.id.save);
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);

        /*加载绑定人员列表*/
        SendImages();
    }

    /**
     * Rereads the token and user id before fetching, so values changed while another screen was in
     * front, such as after a switch or a new login, are used.
     */
    @Override
    protected void onResume() {
        super.onResume();

        perferncesUtils = new SharedPreferencesUtil(this);
        AppToken = perferncesUtils.getValue("App_token", "");
        UserId = perferncesUtils.getValue("UserId", "");
        gson = new Gson();
        SendImages();

    }

    @Override
    public void setListener() {
        setting.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    /*请求绑定人员列表并显示*/
    private void SendImages() {
        PostRequest postRequest = OkGo.<String>post("https://api.example:8080/position/personal/sutdentList").tag(this)
                .headers("Authorization", "Bearer " + AppToken)
                .params("userId", UserId)
                .isMultipart(true);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.v("GZM_image", s);

                ReceiptBean receiptBean = gson.fromJson(s, ReceiptBean.class);
                // Any code other than 200 or 401 is ignored without a message.
                if (receiptBean.getCode()==200) {
                    cateList.clear();
                    footlist.clear();
                    // cateList is replaced by the parsed list, so the clear above empties only the
                    // previous list object; footlist is then rebuilt from the new one.
                    cateList = receiptBean.getData();

                    // For example, three entries give footlist three items, and a fresh adapter is
                    // built on footlist and attached together with the action listener.
                    if (cateList.size() > 0) {
                        for (int j = 0; j < cateList.size(); j++) {
                            footlist.add(cateList.get(j));
                        }
                        receivingAddressAdapter = new ReceivingAddressAdapter(ReceivingAddressListActivity.this, footlist);
                        receivingAddressAdapter.setHasStableIds(true);
                        receivingAddressAdapter.notifyDataSetChanged();
                        rv.setAdapter(receivingAddressAdapter);
                        // 绑定监听器
                        receivingAddressAdapter.setOnPlayClickListener(onItemActionClick);
                    } else if (receivingAddressAdapter != null) {
                        receivingAddressAdapter.notifyDataSetChanged();
                    }
                } else if (receiptBean.getCode()==401) {
                    // Preferences are cleared before LogingActivity opens, so the login screen
                    // starts without the old token.
                    perferncesUtils.clearData();
                    startActivity(new Intent(ReceivingAddressListActivity.this, LogingActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Log.v("GZM_e",e+"");
                // The toast includes the exception's text.
                Toast.makeText(ReceivingAddressListActivity.this, "失败！"+e, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }


    /**
     * 业务功能监听器
     */
    ReceivingAddressAdapter.OnPlayClickListener onItemActionClick = new ReceivingAddressAdapter.OnPlayClickListener() {
        // Type 1 sets the default address with Id. Type 2 switches the bound person, and type 3
        // unbinds one. Both type 2 and type 3 first check that the row at position in footlist
        // does not have status 1, which marks the current bound person, and toast instead if it
        // does.
        @Override
        public void onItemClick(int type, int position, String Id, int status) {

            if (type == 1) {
                postByOkGo(Id);//设置为默认
            } else if (type == 2) {//切换绑定人员
                if (footlist.get(position).getStatus() == 1) {
                    Toast.makeText(ReceivingAddressListActivity.this, "此人已是当前绑定人员!", Toast.LENGTH_SHORT).show();
                } else {
                    DelByOkGo1(Id, position);
                }
            }else if (type == 3) {//删除人员
                if (footlist.get(position).getStatus() == 1) {
                    Toast.makeText(ReceivingAddressListActivity.this, "当前绑定人不能删除!", Toast.LENGTH_SHORT).show();
                } else {
                    DelByOkGo(Id, position);
                }
            }
        }
    };


    /*修改默认值*/
    private void postByOkGo(String Id) {
        // On code 200 the list is fetched again so the new default shows. On other codes a failure
        // toast appears. Transport errors only reach the base handler and show nothing.
        PostRequest postRequest = OkGo.<String>post("https://api.example:8080/position/deliveryAddress/setdefault").tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .headers("Authorization", "Bearer " + AppToken)
                .params("userId", UserId)
                .params("addressId", Id + "");// 将事件id传过来
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                SetdefaultBean setdefaultBean = gson.fromJson(s, SetdefaultBean.class);
                if (setdefaultBean.getCode() == 200) {
                    Toast.makeText(ReceivingAddressListActivity.this, "设置成功!", Toast.LENGTH_SHORT).show();
                    SendImages();
                } else {
                    Toast.makeText(ReceivingAddressListActivity.this, "设置失败!", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /*删除*/
    private void DelByOkGo(String Id, final int pos) {

        // pos is final because the callback reads it. On success the row is removed locally and
        // the list is not fetched again.
        PostRequest postRequest = OkGo.<String>post("https://api.example:8080/position/student/unbindStudent").tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .headers("Authorization", "Bearer " + AppToken)
                .params("userId", UserId)
                .params("stuId", Id + "");// 将事件id传过来
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                SetdefaultBean setdefaultBean = gson.fromJson(s, SetdefaultBean.class);
                if (setdefaultBean.getCode() == 200) {
                    Toast.makeText(ReceivingAddressListActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                    // Relies on footlist still holding the clicked row at pos when the reply
                    // arrives.
                    footlist.remove(pos);
                    receivingAddressAdapter.notifyItemRemoved(pos);
                    receivingAddressAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(ReceivingAddressListActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    private void DelByOkGo1(String Id, int pos) {

        PostRequest postRequest = OkGo.<String>post("https://api.example:8080/position/student/switchStudent").tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .headers("Authorization", "Bearer " + AppToken)
                .params("userId", UserId)
                .params("stuId", Id + "");// 将事件id传过来
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                // The reply is parsed as SetdefaultsBean, which, unlike SetdefaultBean, carries
                // the switched person's details in its data.
                SetdefaultsBean setdefaultBean = gson.fromJson(s, SetdefaultsBean.class);

                if (setdefaultBean.getCode() == 200) {
                    Toast.makeText(ReceivingAddressListActivity.this, "切换成功!", Toast.LENGTH_SHORT).show();

                    int schoolId = setdefaultBean.getData().getSchoolId();
                    String signId = setdefaultBean.getData().getSignId();
                    String stuName = setdefaultBean.getData().getStuName();
                    int SutId = setdefaultBean.getData().getStuId();
                    // The numbers are saved as text. Later reads of SchoolId, SignId, StuName and
                    // SutId through the preferences then return the newly switched person.
                    perferncesUtils.setValue("SchoolId", schoolId+"");// 学校
                    perferncesUtils.setValue("SignId", signId+"");
                    perferncesUtils.setValue("StuName", stuName+"");// 人员
                    perferncesUtils.setValue("SutId", SutId+"");// 人员id

                    // Fetching again moves the status flag to the new current person in the
                    // displayed list.
                    SendImages();

                } else {
                    Toast.makeText(ReceivingAddressListActivity.this, "切换失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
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
        return R.layout.recrivingaddress_activity;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

}
