/*
 * Lets the user look up an address by text within one city and hands the chosen place back to the
 * calling screen. Each edit of the input field, and each editor action or confirm tap, sends an
 * asynchronous input-tips query limited to citycode. onGetInputtips filters the tips and fills
 * lvAddres, and onItemClick returns the matching Address with result code 3. When the field is
 * empty, readRecord instead shows up to maxNum saved search strings from the "seAdRe" preferences
 * in lvRecord. The two lists take turns on screen, and layLoad is shown whenever the visible list
 * has no rows.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.tortetor.base.BaseActivity;
import com.tortetor.model.Address;
import com.tortetor.model.ResultResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索地址
 *
 */
public class AddreSearchActivity extends BaseActivity implements Inputtips.InputtipsListener, AdapterView.OnItemClickListener {
    // 搜索结果集合
    private List<Address> getInputTipsList = null;
    /**
     * lvAddres shows query results and lvRecord shows saved searches; readRecord and
     * onGetInputtips each make their own list visible and hide the other.
     */
    private ListView lvAddres,lvRecord;
    private LinearLayout layLoad;
    private EditText etAddress;// 搜索地址
    /**
     * Every query is limited to this city; it is replaced in init by the starting intent's "city"
     * extra when that is non-empty.
     */
    private String citycode = "0577";// 当前选择的城市编号
    /**
     * Number of record slots, keys "record0" to "record3", read and written in the "seAdRe"
     * preferences.
     */
    private int maxNum = 4;// 搜索记录的最大条数；
    /**
     * In-memory copy of the saved searches, newest first since putRecord inserts at index 0;
     * readRecord rebuilds it from storage.
     */
    private List<String> lsRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addres_search);
        init();
        // Shown first so the placeholder is up before readRecord decides; readRecord hides it
        // again if any record exists.
        showLoadView();
        readRecord();
    }

    public void backbtn(View v) {
        finish();
    }

    /**
     * 点击确认键搜索地址
     *
     * @param v
     */
    public void btnRight(View v) {
        search();
    }

    @SuppressWarnings({"deprecation"})
    public void init() {
        lsRecord = new ArrayList<>();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("city"))) {
            citycode = getIntent().getStringExtra("city");
        } else {
            citycode = "0577";
        }
        lvAddres = (ListView) findViewById(R.id.lvAddres);
        lvRecord = (ListView) findViewById(R.id.lvRecord);
        layLoad = (LinearLayout) findViewById(R.id.layLoad);
        etAddress = (EditText) findViewById(R.id.etAddress);
        // Both listeners can fire for one search: typing already queries through watcher, and an
        // editor action queries again through search.
        etAddress.addTextChangedListener(watcher);
        etAddress.setOnEditorActionListener(oeal);
        // Only the tip list gets a click handler here; rows of lvRecord only display text.
        lvAddres.setOnItemClickListener(AddreSearchActivity.this);
    }

    /**
     * Slots are read in order and empty ones are skipped, so stored values a, empty, b, empty give
     * two rows, a then b, and lsRecord becomes [a, b]. Showing lvRecord and hiding lvAddres here
     * is what returns the screen to the history view whenever the input is cleared.
     */
    public void readRecord() {
        lsRecord.clear();
        ResultResponse config = new ResultResponse();
        SharedPreferences spf = config.readLocalData(getApplicationContext(), "seAdRe");
        List<Map<String, String>> maps = new ArrayList<>();
        String item = "";
        for (int i = 0; i < maxNum; i++) {
            item = spf.getString("record"+i,"");
            if (!TextUtils.isEmpty(item)) {
                Map<String, String> map = new HashMap<>();
                lsRecord.add(item);
                map.put("name", item);
                maps.add(map);
            }
        }
        SimpleAdapter aAdapter = new SimpleAdapter(this,
                maps, R.layout.item_seadre,
                new String[]{"name"},
                new int[]{R.id.tvName});
        lvRecord.setAdapter(aAdapter);
        lvAddres.setVisibility(View.GONE);
        lvRecord.setVisibility(View.VISIBLE);
        if (aAdapter.getCount() > 0) {
            closeLoadView();
        } else {
            showLoadView();
        }
    }

    /**
     * A name already in lsRecord is not moved, and a new one goes to the front. Every slot is
     * blanked before rewriting so a shorter list leaves no stale keys, then at most maxNum entries
     * are saved. With [a, b, c, d] in memory, adding e gives [e, a, b, c, d] and stores e, a, b,
     * c, while d stays only in memory. Returns true in every case.
     */
    public boolean putRecord(String name) {
        ResultResponse config = new ResultResponse();
        if (!lsRecord.contains(name)) {
            lsRecord.add(0, name);
        }
        for (int k = 0; k < maxNum; k++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("record" + k, "");
            config.saveLocalData(getApplicationContext(), "seAdRe", hashMap);
        }
        int len = lsRecord.size() > maxNum ? maxNum : lsRecord.size();
        for (int i = 0; i < len; i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("record" + i, "" + lsRecord.get(i));
            config.saveLocalData(getApplicationContext(), "seAdRe", hashMap);
        }
        return true;
    }

    public void showLoadView() {
        layLoad.setVisibility(View.VISIBLE);
    }

    public void closeLoadView() {
        layLoad.setVisibility(View.GONE);
    }

    /**
     * 搜索地址
     */
    private void search() {
        String adr = etAddress.getText().toString();
        if (!TextUtils.isEmpty(adr)) {
            // trim removes outer whitespace and replaceAll drops every inner space as well, so
            // "Main  St" is queried as "MainSt".
            String newText = adr.trim().replaceAll(" ", "");
            InputtipsQuery inputquery = new InputtipsQuery(newText, citycode);
            // Limits tips to citycode; results arrive asynchronously in onGetInputtips on this
            // activity.
            inputquery.setCityLimit(true);
            Inputtips inputTips = new Inputtips(this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.setQuery(inputquery);
            inputTips.requestInputtipsAsyn();
        } else {
            readRecord();
        }
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any text containing a brace is wiped, and that setText fires afterTextChanged again
            // with empty text, which brings back the history list.
            if (s.toString().trim().indexOf("{") != -1) {
                etAddress.setText("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String newText = "";
            // Runs on every edit, so each keystroke starts a new request; an emptied field goes
            // back to readRecord instead.
            if (!TextUtils.isEmpty(s.toString())) {
                newText = s.toString().trim().replaceAll(" ", "");
                InputtipsQuery inputquery = new InputtipsQuery(newText, citycode);
                inputquery.setCityLimit(true);
                Inputtips inputTips = new Inputtips(AddreSearchActivity.this, inputquery);
                inputTips.setInputtipsListener(AddreSearchActivity.this);
                inputTips.setQuery(inputquery);
                inputTips.requestInputtipsAsyn();
            } else {
                readRecord();
            }
        }
    };

    TextView.OnEditorActionListener oeal = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any editor action runs search, whatever actionId; returning false leaves the
            // keyboard's default handling in place.
            search();
            return false;
        }
    };

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Other result codes are ignored, leaving whichever list was already showing.
        if (rCode == 0) {
            lvRecord.setVisibility(View.GONE);
            lvAddres.setVisibility(View.VISIBLE);
            // This first toggle uses the raw tip count; the check after filtering below decides
            // what finally shows.
            if (tipList.size() > 0) {
                closeLoadView();
            } else {
                showLoadView();
            }
            // A new list is built for each response. getInputTipsList and listems get one entry
            // per kept tip in the same order, which lets onItemClick index getInputTipsList by row
            // position.
            getInputTipsList = new ArrayList<>();
            Address adres = null;
            Map<String, Object> listem = null;
            List<Map<String, Object>> listems = new ArrayList<>();
            for (int i = 0; i < tipList.size(); i++) {
                Tip tip = tipList.get(i);
                if (tip != null) {
                    adres = new Address();
                    if (!TextUtils.isEmpty(tip.getName()) && tip.getPoint() != null) {
                        // Tips without a name or point, or with a latitude or longitude of zero or
                        // below, are dropped: of three tips where one has no point, two rows show.
                        if (tip.getPoint().getLatitude() > 0 && tip.getPoint().getLongitude() > 0) {
                            adres.setName(tip.getName());
                            adres.setDistrict(tip.getDistrict());
                            adres.setLongitude(tip.getPoint().getLongitude());
                            adres.setLatitude(tip.getPoint().getLatitude());
                            getInputTipsList.add(adres);
                            listem = new HashMap<>();
                            listem.put("name", tipList.get(i).getName());
                            listem.put("district", tipList.get(i).getDistrict());
                            listems.add(listem);
                        }
                    }
                }
            }
            SimpleAdapter aAdapter = new SimpleAdapter(this,
                    listems, R.layout.route_inputs,
                    new String[]{"name", "district"},
                    new int[]{R.id.tv_inputs_name, R.id.tv_inputs_district});
            lvAddres.setAdapter(aAdapter);
            if (listems.size() > 0) {
                closeLoadView();
            } else {
                showLoadView();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from lvAddres, whose rows were built alongside getInputTipsList in
        // onGetInputtips.
        if (getInputTipsList != null && getInputTipsList.get(position) != null) {
            Address adres = getInputTipsList.get(position);
            Intent intent = new Intent();
            intent.putExtra("adr", adres);
            // Result code 3 with the Address under "adr" is what the caller receives; leaving
            // through backbtn sets no result.
            setResult(3, intent);
            finish();
        } else {
            showShortToast("地址数据有误！");
        }
    }
}
