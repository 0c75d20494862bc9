/*
 * Lets the user type a keyword and lists matching places from an AMap POI search limited to one
 * fixed city. Tapping a row returns its region and name to the caller. Each text change starts a
 * new asynchronous search, and onPoiSearched rebuilds the rows only when the response belongs to
 * the latest query.
 */
package com.example.dell.zfdw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.dell.zfdw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InputtipsActivity extends Activity implements TextWatcher, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {
    private AutoCompleteTextView mKeywordText;
    /**
     * Every search is limited to this city.
     */
    private String city="郑州市";
    private String newText;
    private ListView minputlist;
    private PoiSearch.Query query;
    ArrayList<PoiItem> list;
    private SimpleAdapter aAdapter;
    /**
     * Backs both the adapter and the click handler; it is cleared and refilled in place for each
     * accepted response.
     */
    private ArrayList<HashMap<String, String>> listString = new ArrayList<HashMap<String, String>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputtip);
        minputlist = (ListView) findViewById(R.id.inputlist);
        mKeywordText = (AutoCompleteTextView) findViewById(R.id.input_edittext);
        mKeywordText.addTextChangedListener(this);// 添加文本输入框监听事件
    }



    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke starts a new search with the trimmed text, and the latest search's
        // response replaces the rows.
        newText = s.toString().trim();
        search();
    }

    public void search() {
        // With the POI type left empty, the keyword alone selects the results.
        query = new PoiSearch.Query(newText, "", city); //keyWord表示搜索字符串，第二个参数表示POI搜索类型，二者选填其一，第三个代表POI搜索城市，也可以是城市码。
        query.setPageSize(50);//设置每页最多返回多少条poiitem
        query.setPageNum(0);//设置查询页码
        // Keeps results inside the given city instead of letting the search move to other cities.
        query.setCityLimit(true);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Rows are rebuilt from the latest search's response; a failed or older one leaves the shown
        // rows. The click handler reads listString at click time, so it always uses the latest rows.
        if (result != null && query.equals(result.getQuery())) {  // 搜索poi的结果
            listString.clear();
            ArrayList<PoiItem> list = result.getPois();
            for (int i = 0; i < list.size(); i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("name", list.get(i).getTitle());
                // The second line of each row joins province, city and district names with no
                // separator.
                item.put("address", list.get(i).getProvinceName() + list.get(i).getCityName() + list.get(i).getAdName());
                listString.add(item);
            }
            aAdapter = new SimpleAdapter(getApplicationContext(),
                    listString, R.layout.item_layout, new String[]{"name", "address"}, new int[]{R.id.poi_field_id,
                    R.id.poi_value_id});
            minputlist.setAdapter(aAdapter);
            aAdapter.notifyDataSetChanged();
        }
        // The listener is set again on every response, including failed ones, so taps still work
        // while the old rows remain.
        minputlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The returned text is the row's region followed by its name.
                String address = listString.get(position).get("address") + listString.get(position).get("name");
                Intent mIntent = new Intent();
                mIntent.putExtra("name",address);
                // The caller receives result code 5 with the text under the "name" extra.
                InputtipsActivity.this.setResult(5,mIntent);
                finish();
                // The soft keyboard is hidden through the window of the view that currently has
                // focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    @Override
    public void onGetInputtips(List<Tip> list, int i) {

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
