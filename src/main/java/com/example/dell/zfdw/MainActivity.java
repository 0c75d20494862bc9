/*
 * Hosts the app's main tabbed screen. onCreate reads the saved token and user name, finds the
 * pager and bottom bar, and fills the pager with three fragments. It then hooks up tab selection
 * and asks for the storage and fine-location permissions. The order of the fragment list fixes the
 * page order, and the bottom bar is bound to the pager so the two stay in step.
 */
package com.example.dell.zfdw;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.example.dell.zfdw.Adapter.MyAdapter;
import com.example.dell.zfdw.Fragment.TabFragment;
import com.example.dell.zfdw.Fragment.TabFragment1;
import com.example.dell.zfdw.Fragment.TabFragment2;
import com.example.dell.zfdw.Utils.CustomScrollViewPager;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private String App_token;
    private String Username;
    private SharedPreferencesUtil perferncesUtils;
    private List<Fragment> mFragmentList = new ArrayList<>();//fragment主页的list
    private CustomScrollViewPager vpContent;
    private BottomBarLayout mBottomBarLayout;
    private Gson gson;
    private RelativeLayout rl;
    private TextView tv6;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        gson=new Gson();
        perferncesUtils = new SharedPreferencesUtil(this);
        App_token=perferncesUtils.getValue("App_token","");
        Username = perferncesUtils.getValue("Username","");
        vpContent = (CustomScrollViewPager) findViewById(R.id.vp_content);
        mBottomBarLayout = (BottomBarLayout) findViewById(R.id.bbl);
        // ADJUST_PAN shifts the window so the focused field stays visible when the keyboard opens,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        rl = (RelativeLayout)findViewById(R.id.rl);
        tv6 = (TextView) findViewById(R.id.tv6);
        initData();
        initListener();
        checkPermissionRequest(this);
    }

    public void checkPermissionRequest(MainActivity context) {
        // When several permissions are requested, RxPermissions.request emits one Boolean that is
        // true only if all of them are granted, so refusing either one shows the toast.
        RxPermissions rxPermission =new RxPermissions(context);
        rxPermission.setLogging(true);
        // android.Manifest is imported by name, and a single-type import shadows the same-package
        // Manifest class, so these are the platform permission names.
        rxPermission.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (!granted) {
                            Toast.makeText(MainActivity.this, "定位功能需要您,开启定位权限才能使用!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }
    private void initData() {

        TabFragment tab1 = new TabFragment();
        // A newly constructed fragment is not added yet, so each of the three is appended, and
        // their order here becomes page indexes 0, 1 and 2.
        if (!tab1.isAdded()) {
            mFragmentList.add(tab1);
        }
        TabFragment1 tab2 = new TabFragment1();
        if (!tab2.isAdded()) {
            mFragmentList.add(tab2);
        }

        TabFragment2 tab3 = new TabFragment2();
        if (!tab3.isAdded()) {
            mFragmentList.add(tab3);
        }
        vpContent.setAdapter(new MyAdapter(getSupportFragmentManager(), mFragmentList));
        mBottomBarLayout.setViewPager(vpContent);

    }

    private void initListener() {


        mBottomBarLayout.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition) {
                // currentPosition is the index of the newly selected item; positions 0 to 3 all
                // hide rl, and any other position leaves its visibility unchanged.
                Log.i("MainActivity", "position: " + currentPosition);
                if (currentPosition == 0) {


                    rl.setVisibility(View.GONE);
                } else if (currentPosition == 1) {
                    rl.setVisibility(View.GONE);
                } else if (currentPosition == 2) {
                    rl.setVisibility(View.GONE);
                } else if (currentPosition == 3) {
                    rl.setVisibility(View.GONE);
                }


            }
        });

    }


}
