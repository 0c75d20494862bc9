/*
 * Fetches a school's list of entries from the server and shows it in a ListView, opening a detail
 * screen for a tapped row. initView reads the stored token and school id, binds the views, sets
 * the header text and then calls SendImages. SendImages posts a multipart form with a bearer
 * header, and its callback parses the JSON with Gson. The returned code picks the outcome: 200
 * with data fills the list and finishes loading, and 401 clears stored data and goes to login. Any
 * other code shows the empty state, and a parse or network error shows the failure state. The
 * header's setting view closes the screen.
 */
package com.example.dell.zfdw.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dell.zfdw.Adapter.MeetAdapter3;
import com.example.dell.zfdw.Base.BaseActivityMvp;
import com.example.dell.zfdw.Base.BasePresenter;
import com.example.dell.zfdw.Bean.ShowDataList2Bean;
import com.example.dell.zfdw.Presenter.LoginPresenter;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import tech.michaelx.loadinglibrary.LoadingLayout;

public class ShowData1Activity extends BaseActivityMvp {

    private RelativeLayout setting;
    private TextView tv;
    /**
     * App_token and SchoolId are read from preferences in initView before SendImages uses them. A
     * missing key gives "", so the request is still sent with an empty value.
     */
    private String CompanyId,App_token, SchoolId;
    private SharedPreferencesUtil perferncesUtils;
    private LoadingLayout mLoadingLayout;
    private ArrayList<String> hdList = new ArrayList<>();
    private MeetAdapter3 adapter;
    private ListView rv;
    private List<ShowDataList2Bean.DataBean> cateList = new ArrayList<>();
    /**
     * footlist backs both the adapter and the row click handler. cateList only holds the latest
     * response's data, which is then copied into footlist.
     */
    private List<ShowDataList2Bean.DataBean> footlist = new ArrayList<>();

    private Gson gson;

    @Override
    public void widgetClick(View v) {
        // Clicks reach here through the listener registered in setListener. Only the header's
        // setting view is handled, and it finishes the activity.
        switch (v.getId()){

            case R.id.setting:
                finish();
                break;
        }
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_showdata1;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Gson must exist before SendImages runs, because the callback parses with this instance.
        gson = new Gson();
        perferncesUtils = new SharedPreferencesUtil(this);
        App_token = perferncesUtils.getValue("App_token", "");
        SchoolId = perferncesUtils.getValue("SchoolId", "");
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        rv = (ListView) findViewById(R.id.rv);
        setting = (RelativeLayout) findViewById(R.id.setting);
        tv = findViewById(R.id.tv);
        tv.setText("公告");

        // The request starts only after the views are bound, so mLoadingLayout and rv are set when
        // the callback uses them.
        SendImages();
    }

    @Override
    public void setListener() {

        setting.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    protected void HuaWeiVirtualButton() {

    }

    private void SendImages() {

        // tag(this) links the request to this activity for OkGo's tag-based cancelling. An empty
        // token still produces the header value "Bearer ".
        PostRequest request = OkGo.post("https://service.example:8080/position/notice/appList")
                .tag(this)
                .headers("Authorization", "Bearer "+App_token)
                .params("schoolId", SchoolId)
                .isMultipart(true);  // 强制使用 multipart/form-data 表单上传
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                Log.v("GZM_image", s);
                ShowDataList2Bean showDataList2Bean;
                try {
                    // Malformed JSON is caught here: it shows the failure state and stops before
                    // any code check.
                    showDataList2Bean = gson.fromJson(s, ShowDataList2Bean.class);
                } catch (JsonSyntaxException e) {
                    mLoadingLayout.loadFailure();
                    return;
                }
                // Both conditions are needed. {"code":200,"data":null} falls through to the last
                // else and shows the empty state. A 200 with an empty list takes this branch and
                // completes loading with no rows.
                if (showDataList2Bean.getCode() == 200 && showDataList2Bean.getData() != null) {
                    cateList = showDataList2Bean.getData();
                    // Rows are appended, not replaced. A second successful response on the same
                    // activity would add its rows after the first set.
                    for (int i = 0; i < cateList.size(); i++) {

                        footlist.add(cateList.get(i));
                    }

                    // A new adapter wraps footlist on each success, so the adapter and the click
                    // handler read the same list.
                    adapter = new MeetAdapter3(ShowData1Activity.this, footlist);
                    rv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mLoadingLayout.loadComplete();
                    // The item listener is attached only after a successful load. Before that,
                    // taps on the list do nothing.
                    rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            if (footlist.size() > 0){
                                if (footlist != null){
                                    // Rows whose id is 0 are ignored. Any other id is passed on as
                                    // a string, for example 42 becomes "42", together with type
                                    // "3".
                                    if (footlist.get(i).getId() != 0){
                                        Intent intent = new Intent(ShowData1Activity.this, SchoolShow1Activity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", footlist.get(i).getId()+"");
                                        bundle.putString("type", "3");
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    });
                    } else if (showDataList2Bean.getCode() == 401) {
                        // On 401, the stored preferences are cleared so the login screen starts
                        // without a token. This screen then finishes so Back does not return to
                        // it.
                        Toast.makeText(ShowData1Activity.this, "登陆过期!", Toast.LENGTH_SHORT).show();
                        perferncesUtils.clearData();
                        startActivity(new Intent(ShowData1Activity.this, LogingActivity.class));
                        finish();
                    } else {
                        // Any other code, such as 500, ends here with the empty view rather than
                        // the failure view.
                        mLoadingLayout.showEmpty();
                    }

            }
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }


                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    mLoadingLayout.loadFailure();
                }
            });

    }
}
