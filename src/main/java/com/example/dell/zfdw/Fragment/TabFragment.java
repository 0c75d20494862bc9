/*
 * Shows a home screen with an image banner and a list of notices, both filled from one server
 * request. initView binds the views and sizes the banner, and setListener connects the shortcut
 * rows and the loading layout's retry action. lazyLoad creates the Gson parser and the preferences
 * helper, reads the stored token and school id, sets the title and calls GetBanner. GetBanner
 * posts the request and handles the result: code 200 fills the banner and list, 401 clears the
 * stored values and opens the login screen, and any other code shows the empty state. Parse errors
 * and request errors show the failure state, and retrying runs onReLoad, which reloads the stored
 * values and calls GetBanner again.
 */
package com.example.dell.zfdw.Fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.dell.zfdw.Activity.LogingActivity;
import com.example.dell.zfdw.Activity.SchoolShow3Activity;
import com.example.dell.zfdw.Activity.ShowData1Activity;
import com.example.dell.zfdw.Activity.ShowDataActivity;
import com.example.dell.zfdw.Adapter.MeetAdapter;
import com.example.dell.zfdw.Base.BaseFragment;
import com.example.dell.zfdw.Base.BasePresenter;
import com.example.dell.zfdw.Bean.HomeDataBean;
import com.example.dell.zfdw.Presenter.LoginPresenter;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.MyListView;
import com.example.dell.zfdw.Utils.NetworkImageHolderView;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import tech.michaelx.loadinglibrary.LoadingLayout;

/**
 * The fragment acts as its own listener for three sources: banner item taps, clicks on the three
 * shortcut rows, and the retry action of the loading layout.
 */
public class TabFragment extends BaseFragment implements OnItemClickListener, View.OnClickListener, LoadingLayout.OnRetryLoadListener {
    private ConvenientBanner convenientBanner;
    /**
     * Banner image URLs, cleared and refilled from each successful response before they are handed
     * to the banner.
     */
    private ArrayList<String> hdList = new ArrayList<>();
    private MyListView rv;
    private MeetAdapter adapter;
    /**
     * cateList is replaced by the notice list from the response, while footlist is the copy that
     * the adapter shows and that list taps index into.
     */
    private List<HomeDataBean.DataBean.NoticeBean> cateList = new ArrayList<>();
    private List<HomeDataBean.DataBean.NoticeBean> footlist = new ArrayList<>();
    private Gson gson;
    private ScrollView slv;
    private LoadingLayout mLoadingLayout;
    private TextView tv;
    private LinearLayout ll1, ll2, ll3;
    private SharedPreferencesUtil perferncesUtils;

    /**
     * The token goes into the Authorization header and SchoolId becomes the schoolId request
     * parameter; both are read from preferences.
     */
    private String App_token, SchoolId, CompanyId;
    private String CompanyName;

    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.tabfragment;
    }

    @Override
    protected void lazyLoad() {
        // gson and perferncesUtils must exist before GetBanner runs, because its callback parses
        // with gson and its 401 branch clears perferncesUtils.
        gson = new Gson();
        perferncesUtils = new SharedPreferencesUtil(mActivity);
        App_token = perferncesUtils.getValue("App_token", "");
        SchoolId = perferncesUtils.getValue("SchoolId", "");
        CompanyName = perferncesUtils.getValue("CompanyName", "");
        tv.setText("\u9996\u9875");
        GetBanner();
    }


    @Override
    protected void getLoadData() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        rv = (MyListView) findViewById(R.id.rv);

        tv = (TextView) findViewById(R.id.tv);

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll3 = (LinearLayout) findViewById(R.id.ll3);

        slv = (ScrollView) findViewById(R.id.slv);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // Banner height is 9/20 of the screen width, using integer division; for example, a 1080
        // px wide screen gives 1080 * 9 / 20 = 486 px.
        ViewGroup.LayoutParams l = convenientBanner.getLayoutParams();
        l.height = getScreenWidth() * 9 / 20;
        convenientBanner.setLayoutParams(l);

        // Starts the ScrollView at the top and makes the list non-focusable, so the list cannot
        // take focus and cause the ScrollView to scroll to it.
        slv.scrollTo(0, 0);
        rv.setFocusable(false);

    }

    @Override
    protected void setListener() {
        // All three rows go to onClick, which decides what to do from the view id.
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        // The loading layout's retry action calls onReLoad.
        mLoadingLayout.setOnRetryLoadListener(this);
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onClick(View view) {
        // ll1 opens ShowDataActivity and ll2 opens ShowData1Activity; any other id reaches default
        // and starts nothing.
        switch (view.getId()) {
            case R.id.ll1:
                startActivity(new Intent(mActivity, ShowDataActivity.class));
                break;
            case R.id.ll2:
                startActivity(new Intent(mActivity, ShowData1Activity.class));

                break;
            default:
                break;
        }
    }

    //先判断是否有banner数据，有加载banner数据及列表数据
    private void GetBanner() {
        // A POST tagged with this fragment so OkGo can find it by tag; NO_CACHE makes every load
        // go to the server, and the header carries the stored token as a bearer token.
        OkGo.post("https://server.example:8080/position/home/homeList").tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .headers("Authorization", "Bearer " + App_token)
                .params("schoolId", SchoolId + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        try {
                            // Malformed JSON throws JsonSyntaxException, which the catch below
                            // turns into the failure state.
                            final HomeDataBean homeDataBean = gson.fromJson(s, HomeDataBean.class);
                            if (homeDataBean.getCode() == 200 && homeDataBean.getData() != null) {
                                //轮播图
                                convenientBanner.setVisibility(View.VISIBLE);
                                hdList.clear();
                                cateList = homeDataBean.getData().getNotice();
                                // Adds one URL per homeFigure entry, keeping the server's order.
                                for (int i = 0; i < homeDataBean.getData().getHomeFigure().size(); i++) {
                                    hdList.add(homeDataBean.getData().getHomeFigure().get(i).getImgUrl());
                                }

                                // When the response has no images, SetHeadImageview is not called.
                                if (hdList.size() > 0) {
                                    if (hdList != null) {
                                        SetHeadImageview(hdList);
                                    }
                                }
                                //列表
                                footlist.clear();
                                for (int i = 0; i < cateList.size(); i++) {
                                    footlist.add(cateList.get(i));
                                }
                                adapter = new MeetAdapter(mActivity, footlist);
                                rv.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                mLoadingLayout.loadComplete();
                                rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The tap position indexes footlist; an entry with id 0
                                        // opens nothing. Otherwise SchoolShow3Activity gets the id
                                        // as a string (for example, 57 becomes "57") and type "3".
                                        if (footlist.size() > 0 && footlist != null) {
                                            if (footlist.get(position).getId() != 0) {
                                                Intent intent = new Intent(mActivity, SchoolShow3Activity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("id", footlist.get(position).getId() + "");
                                                bundle.putString("type", "3");
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                });
                            } else if (homeDataBean.getCode() == 401) {
                                // On 401 all stored values are cleared, the login screen starts
                                // and the host activity finishes. Privacy is written after the
                                // clear so that the wipe does not remove it.
                                perferncesUtils.clearData();
                                startActivity(new Intent(mActivity, LogingActivity.class));
                                mActivity.finish();
                                perferncesUtils.setValue("Privacy", "true");
                            } else {
                                mLoadingLayout.showEmpty();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            mLoadingLayout.loadFailure();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed request shows the failure state, from which the user can retry.
                        mLoadingLayout.loadFailure();
                    }
                });
    }

    /**
     * Sets up the banner with one NetworkImageHolderView per URL, visible white/gray indicator
     * dots aligned right, automatic page turning every 15000 ms (15 s), manual swiping, and this
     * fragment as the item click listener.
     */
    private void SetHeadImageview(ArrayList<String> hdlist1) {
        if (hdlist1.size() > 0) {

            Log.v("hdList", hdlist1.get(0));
            convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, hdlist1).setPointViewVisible(true).startTurning(15000).setPageIndicator(new int[]{R.mipmap.ic_banner_white, R.mipmap.ic_banner_gray}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).setOnItemClickListener(this).setManualPageable(true);

        }
    }

    /**
     * Returns the width in pixels of the activity's default display; initView uses it to size the
     * banner.
     */
    public int getScreenWidth() {
        WindowManager wm = mActivity.getWindowManager();
        Point out = new Point();
        wm.getDefaultDisplay().getSize(out);
        return out.x;
    }

    /**
     * Same lookup as getScreenWidth, but returns the height.
     */
    public int getScreenHeight() {
        WindowManager wm = mActivity.getWindowManager();
        Point out = new Point();
        wm.getDefaultDisplay().getSize(out);
        return out.y;
    }

    @Override
    public void onReLoad() {
        // Recreates the parser and preferences helper and rereads the stored values, so a retry
        // does not depend on the state left by lazyLoad.
        gson = new Gson();
        perferncesUtils = new SharedPreferencesUtil(mActivity);
        App_token = perferncesUtils.getValue("App_token", "");
        SchoolId = perferncesUtils.getValue("SchoolId", "");
        CompanyId = perferncesUtils.getValue("CompanyId", "");
        CompanyName = perferncesUtils.getValue("CompanyName", "");
        GetBanner();

    }
}
