/*
 * Screen that fetches a list of regions over HTTP and lets the user pick one, then finishes and
 * hands the choice back. onCreate prepares the data holders before it builds the views, and
 * initView ends by starting the request. The response replaces contactLists with the parsed cities
 * in pinyin order, and updateData pushes that list into the adapter. Each edit in the filter box
 * filters contactLists again, and touching a side-bar letter scrolls the list to that section.
 */
package com.teldania.golf.near;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.add.MemberAddActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.City;
import com.teldania.golf.sidebar.CharacterParser;
import com.teldania.golf.sidebar.CityPinyinComparator;
import com.teldania.golf.sidebar.CitySortAdapter;
import com.teldania.golf.sidebar.SideBar;
import com.teldania.golf.thread.parent.ExecutionThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 地区选择
 *
 */
public class AreaActivity extends HeadActivity implements Const, RefreshListView.IXListViewListener {
    public static final String TAG = "AreaActivity";
    private RefreshListView sortListView;
    private EditText mClearEditText;
    private ArrayList<City> contactLists;
    private CitySortAdapter adapter;
    private SideBar sideBar;
    private TextView dialog;
    private CharacterParser characterParser;
    private CityPinyinComparator pinyinComparator;
    private ExecutionThread executionThread;
    private String action;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.sidebar_main);
        initBar();
        // initData has to run before initView, because initView builds the adapter on contactLists
        // and finishes with loadData, which sends action as a request parameter.
        initData();
        initView();
    }

    private void initData() {
        contactLists = new ArrayList<>();
        // The intent's action string is later sent as the country_id query parameter, so the
        // caller has to put the country id there.
        action = getIntent().getAction();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new CityPinyinComparator();
    }

    private void initView() {
        sideBar = (SideBar) getActivity().findViewById(R.id.sidrbar);
        dialog = (TextView) getActivity().findViewById(R.id.dialog);
        mClearEditText = (EditText) getActivity().findViewById(R.id.filter_edit);
        sortListView = (RefreshListView) getActivity().findViewById(R.id.country_lvcountry);
        titleBack.setVisibility(View.VISIBLE);
        titleBar.setText(R.string.select_city);
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // A result of -1 means the adapter has no such section, and the list stays where
                // it is. The +1 is needed because list positions run one ahead of adapter indexes,
                // which the click handler below offsets the other way.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position + 1);
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of adapter indexes, hence position - 1. For a city
                // named "Xiamen", dataManager receives 22, the action "area,Xiamen" and the City
                // itself under the "area" key.
                String action = "area," + ((City) adapter.getItem(position - 1)).getName();
                Bundle bundle = new Bundle();
                bundle.putSerializable("area", ((City) adapter.getItem(position - 1)));
                dataManager.toFinishActivityResult(getActivity(), 22, action, bundle);
            }
        });

        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataManager.toPageActivity(getActivity(), MemberAddActivity.class.getName());
            }
        });
        // Load-more is turned off and only the refresh listener is registered, and both of its
        // callbacks below are empty.
        sortListView.setPullLoadEnable(false);
        sortListView.setXListViewListener(this);

        // The adapter starts on the empty list from initData. What it shows later comes from the
        // updateListView calls in updateData and filterData.
        adapter = new CitySortAdapter(getActivity(), contactLists, dataManager);
        sortListView.setAdapter(adapter);

        mClearEditText.addTextChangedListener(new TextWatcher() {

            // The input is lower-cased before filterData, so on the input side matching ignores
            // case.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 根据输入框输入值的改变来过滤搜索
                filterData(s.toString().toLowerCase());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        loadData();
    }

    private void loadData() {
        getFriendLists(getActivity());
    }

    /**
     * Ignores the message's payload and refreshes the adapter from contactLists, which the
     * response handler has already replaced and sorted.
     */
    @Override
    protected void updateData(Message msg) {
        super.updateData(msg);
        adapter.updateListView(contactLists);
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<City> filterDateList = new ArrayList<>();
        // With empty input the full list is used as it is, without a copy, so the sort below
        // reorders contactLists itself.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = contactLists;
        } else {
            filterDateList.clear();
            for (City sortModel : contactLists) {
                // For example, the input "ab" keeps a city named "Xabc", because "xabc" contains
                // "ab".
                String name = sortModel.getName();
                // Matches a city if the lower-cased name contains the lower-cased input, or if
                // getSelling(name) starts with it.
                if (name.toLowerCase().indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    private ArrayList<City> getFriendLists(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("country_id", action);
        volly.setProgress(true);
        volly.httpGet("/golfcourse/region/list", false, params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                try {
                    ArrayList<City> contactlists = new ArrayList<>();
                    // Reads the "result" string and parses it with fastjson into a list of City,
                    // which replaces the contactLists field. A missing "result" key throws a
                    // JSONException that is only printed, and the old list stays in place.
                    String result = response.getString("result");
                    contactLists = (ArrayList<City>) JSON.parseArray(result, City.class);
                    // 根据a-z进行排序源数据
                    Collections.sort(contactLists, pinyinComparator);
                    dataManager.sendMesage(mHandler, 1, contactlists);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return contactLists;
    }

    /**
     * Pulling to refresh does nothing, so the list is loaded only once, from initView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * These lifecycle overrides only log each step under TAG after the base class has handled it.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }
}
