/*
 * Shows the detail of one notice. initView reads the saved token and the "id" extra, prepares the
 * WebView and calls Login, which posts that id as noticeId. Gson parses the reply into
 * SchoolShow3Bean. On code 200 the title goes to tv_title and the HTML body is rendered by
 * setHtml, which builds colours and sizes from the theme through getIdRes, toHtmlColor and
 * toHtmlPx and fills the R.string.html template in wrapHtml. On code 401 preferences are cleared
 * and the login screen replaces this one, and the setting view closes the page.
 */
package com.example.dell.zfdw.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dell.zfdw.Base.BaseActivity;
import com.example.dell.zfdw.Bean.SchoolShow3Bean;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SchoolShow3Activity extends BaseActivity {
    private RelativeLayout setting;
    private TextView tv,contitle,times;
    private WebView textView,webView,wv;
    private String jumpid,ordertype,contents = "",time = "",orderId,title = "",type = "",loginurl = "",id = "",sends = "";
    private Gson gson;
    private SharedPreferencesUtil perferncesUtils;
    private String App_token;
    private TextView tv_title;
    private WebView web_view;
    /**
     * Format for six upper-case, zero-padded hex digits, used after the alpha byte is stripped so
     * every colour prints with exactly six digits.
     */
    private static final String FORMAT_HTML_COLOR = "%06X";

    @Override
    public int bindLayout() {
        return R.layout.activity_school_show;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        gson = new Gson();
        perferncesUtils = new SharedPreferencesUtil(this);
        App_token = perferncesUtils.getValue("App_token","");
        tv = (TextView) findViewById(R.id.tv);
        contitle = (TextView) findViewById(R.id.con);
        times = (TextView) findViewById(R.id.times);
        tv_title = (TextView) findViewById(R.id.tv_title);
        setting = (RelativeLayout) findViewById(R.id.setting);
        web_view = (WebView) findViewById(R.id.web_view);

        web_view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条一点空间
        //滚动条在WebView内侧显示
        web_view.setVerticalScrollBarEnabled(false);
        web_view.setHorizontalScrollBarEnabled(false);
        // Zoom buttons stay hidden, while setHtml enables built-in zoom, so pinch gestures still
        // zoom the content.
        web_view.getSettings().setDisplayZoomControls(false);

        Bundle b = getIntent().getExtras();
        // The caller must put the notice id in the Intent's "id" extra; Login sends it as
        // noticeId.
        orderId = b.getString("id");

        Login ();
    }

    @Override
    public void setListener() {
        setting.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                finish();
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    protected void HuaWeiVirtualButton() {

    }
    //得到内容数据
    private void Login (){
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("noticeId", orderId);
        // Multipart POST carrying noticeId and an Authorization header built from "Bearer " and
        // the stored token; tag(this) lets OkGo cancel requests by this activity's tag.
        OkGo.post("https://api.example:8080/position/notice/selectById")
                .tag(this)
                .params(param)
                .isMultipart(true)
                .headers("Authorization","Bearer "+App_token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        Log.v("HomePageBean",data);
                        SchoolShow3Bean schoolShoWBean = gson.fromJson(data,SchoolShow3Bean.class);
                        // Only code 200 with non-null data updates the screen; 401 is handled
                        // below, and any other code is ignored without feedback.
                        if (schoolShoWBean.getCode() ==200 && schoolShoWBean.getData() != null){
                            //通知通告
                            {
                                contents = schoolShoWBean.getData().getContent();
                                tv_title.setText(""+schoolShoWBean.getData().getTitle());
                                // Both a real null and the literal string "null" skip rendering;
                                // an empty string passes here, but setHtml then returns early.
                                if (contents!=null && !contents.equals("null")){
                                    setHtml(web_view, contents, android.R.attr.colorBackground, android.R.attr.textColorTertiary, android.R.attr.textColorLink, getResources().getDimension(R.dimen.text_size), getResources().getDimension(R.dimen.activity_horizontal_margin));
                                    contitle.setText(title);
                                }
                            }
                        } else if (schoolShoWBean.getCode() == 401){
                            Toast.makeText(SchoolShow3Activity.this,"登陆过期!",Toast.LENGTH_SHORT).show();
                            perferncesUtils.clearData();
                            startActivity(new Intent(SchoolShow3Activity.this,LogingActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network or HTTP errors only produce a toast; there is no retry and the
                        // page keeps its empty state.
                        Toast.makeText(SchoolShow3Activity.this, "网络异常,请检查后，重新操作", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });
    }

    @SuppressLint("ResourceType")
    private void setHtml(WebView textView, String html, @AttrRes int colorBackground, @AttrRes int textColorTertiary, @AttrRes int textColorLink, float textSize, float padding) {
        if (TextUtils.isEmpty(html))
            return;
        //设置网页背景颜色
        textView.setBackgroundColor(ContextCompat.getColor(textView.getContext(), getIdRes(textView.getContext(), colorBackground)));
        textView.getSettings().setBuiltInZoomControls(true);
        textView.loadDataWithBaseURL(null, wrapHtml(textView.getContext(), html, textColorTertiary, textColorLink, textSize, padding), "text/html", "UTF-8", null);
    }

    private String wrapHtml(Context context, String html, @AttrRes int textColorTertiary, @AttrRes int textColorLink, float textSize, float padding) {
        // R.string.html is filled positionally with body, text colour, link colour, font size and
        // padding, so this argument order must match the template.
        return context.getString(R.string.html,
                html,
                toHtmlColor(context, textColorTertiary),//文本字体颜色
                toHtmlColor(context, textColorLink),//超链接颜色
                toHtmlPx(context, textSize),
                toHtmlPx(context, padding));
    }

    @SuppressLint("ResourceType")
    private String toHtmlColor(Context context, @AttrRes int id) {
        // Theme attribute to colour, then masking keeps only the RGB bytes: 0xFF336699 becomes
        // 336699, and 0xFF0000FF keeps its leading zeros as 0000FF.
        return String.format(FORMAT_HTML_COLOR, 0xFFFFFF & ContextCompat.getColor(context, getIdRes(context, id)));
    }

    private float toHtmlPx(Context context, float pixel) {
        // Divides device pixels by screen density to get density-independent units, e.g. 48 px at
        // density 3.0 gives 16.
        return pixel / context.getResources().getDisplayMetrics().density;
    }

    @IdRes
    private int getIdRes(Context context, @AttrRes int id) {
        // Resolves the attribute against the current theme and returns the referenced resource id,
        // or 0 if the attribute is not a reference; the TypedArray is recycled before returning.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{id});
        @IdRes int idRes = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return idRes;
    }
}
