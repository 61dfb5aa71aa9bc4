/*
 * Lets the user pick a city from grouped lists, jump between groups with a side bar, or filter by
 * keyword, and returns the chosen city to the caller. onCreate wires the views and starts loading.
 * backgroundTask stores the city response in result, and bind, run on completion, copies the
 * groups into list, gives the side bar one entry per group code and refreshes the adapter. Typing
 * runs keyWordWatcher, which builds a filtered copy of the groups for the adapter, or restores the
 * full list when the box is empty. Choosing a city returns it with result code 1 and closes the
 * screen.
 */
package com.ralrenor.travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenor.travel.Adapter.TicketCityChoiceAdapter;
import com.ralrenor.travel.Api.BusinessApi;
import com.ralrenor.travel.Api.NetworkErrorException;
import com.ralrenor.travel.Base.BaseActivity;
import com.ralrenor.travel.Control.SideBar;
import com.ralrenor.travel.Model.MCity;
import com.ralrenor.travel.Model.MCityInfo;
import com.ralrenor.travel.Model.MCityResult;
import com.ralrenor.travel.Tool.BackgroundTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TicketCityChoiceActivity extends BaseActivity implements View.OnClickListener, TicketCityChoiceAdapter.OnCityChoiceListener {
    private ListView lvList;
    private SideBar sideBar;
    private EditText txtKeyWord;
    private TextView dialog;
    private TicketCityChoiceAdapter adapter;

    private MCityResult result;
    /**
     * This holds every loaded group. Filtering builds new lists and never changes this one, which
     * is why clearing the keyword can hand it straight back to the adapter.
     */
    private ArrayList<MCity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_city_choice);

        findViewById(R.id.activity_ticket_city_choice_llGoBack).setOnClickListener(this);

        sideBar = (SideBar) findViewById(R.id.activity_ticket_city_choice_tvSideBar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s, int position) {
                // An empty letter hides the popup after 500 ms, so it stays visible briefly. Any
                // other letter shows it at once, and scrolls the list unless position is -1.
                if (s.isEmpty()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setVisibility(View.GONE);
                        }
                    }, 500);
                } else {
                    dialog.setText(s);
                    dialog.setVisibility(View.VISIBLE);
                    if (position != -1) {
                        lvList.setSelection(position);
                    }
                }
            }
        });
        txtKeyWord = (EditText) findViewById(R.id.activity_ticket_city_choice_txtKey);
        txtKeyWord.addTextChangedListener(keyWordWatcher);
        // lvList is assigned after the side bar listener is registered. That is fine because the
        // listener only reads lvList when a letter is touched.
        lvList = (ListView) findViewById(R.id.activity_ticket_city_choice_lvList);
        list = new ArrayList<>();
        adapter = new TicketCityChoiceAdapter(list, this);
        adapter.setOnCityChoiceListener(this);
        lvList.setAdapter(adapter);

        doBackground(BackgroundTask.GET_TICKET_CITIES);
    }

    @Override
    protected void backgroundTask(int taskCode) {
        try {
            // The activity is passed in as the context for the request.
            result = BusinessApi.getTicketCities(this);
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            result = null;
        }
    }

    protected void bind() {
        if (result == null) {
            showNetworkError(true, false, BackgroundTask.GET_TICKET_CITIES);
        } else if (!result.getSuccessed()) {
            showError(result.getError());
        } else {
            // The loop reads the first size entries of list. These equal result.Cities only while
            // list was empty before addAll, which holds for one load per screen.
            int size = result.Cities.size();
            list.addAll(result.Cities);
            ArrayList<String> codes = new ArrayList<>();
            for (int i=0; i<size; i++) {
                codes.add(list.get(i).Code);
            }
            // The side bar gets one code per group, in the same order as the groups.
            sideBar.setCharsets(codes.toArray(new String[codes.size()]));
            // The adapter must be notified because list was changed in place rather than replaced.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        bind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_ticket_city_choice_llGoBack: {
                finish();
            }
            break;
        }
    }

    @Override
    public void OnCityChoice(MCityInfo city) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("city", city);
        intent.putExtras(bundle);
        // The caller receives result code 1 with the chosen city under the extra "city".
        this.setResult(1, intent);
        this.finish();
    }

    private TextWatcher keyWordWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Matching compares prefixes with the upper-cased keyword, so a stored field only
            // matches where its letters share that case. For example, a Pinyin of "ABC" matches
            // "a", "ab" or "abc" typed, but not "bc".
            String keyword = s.toString().toUpperCase();
            if (keyword != null && !keyword.isEmpty()) {
                // Matches are regrouped by group Code into new MCity objects, so the groups held
                // in list are never modified. LinkedHashMap keeps insertion order, so the filtered
                // groups come out in their order in list.
                LinkedHashMap<String, MCity> dataList = new LinkedHashMap<>();
                // Pinned groups are added here first, and the matched groups are added at the end.
                // So pinned groups lead the result wherever they sit in list, and they are shown
                // even when nothing matches.
                ArrayList<MCity> newArray = new ArrayList<MCity>();
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    // Hot cities and history groups are always kept unfiltered
                    if (list.get(i).Code.equals("热门城市") || list.get(i).Code.equals("历史选择")) {
                        newArray.add(list.get(i));
                    } else {
                        MCity cityList = list.get(i);
                        int size = cityList.CityInfoList.size();
                        for (int j = 0; j < size; j++) {
                            Log.d("Initials:::", cityList.CityInfoList.get(j).Initials);
                            Log.d("CityName:::", cityList.CityInfoList.get(j).CityName);
                            Log.d("Pinyin:::", cityList.CityInfoList.get(j).Pinyin);
                            // A city is kept when any one of its three fields starts with the
                            // keyword. Each match goes into the group with the same Code, created
                            // the first time that Code matches.
                            if (cityList.CityInfoList.get(j).Initials.startsWith(keyword) || cityList.CityInfoList.get(j).CityName.startsWith(keyword) || cityList.CityInfoList.get(j).Pinyin.startsWith(keyword)) {
                                if (dataList.containsKey(cityList.Code)) {
                                    dataList.get(cityList.Code).add(cityList.CityInfoList.get(j));
                                } else {
                                    MCity temp = new MCity();
                                    temp.Code = cityList.Code;
                                    temp.add(cityList.CityInfoList.get(j));
                                    dataList.put(cityList.Code, temp);
                                }
                            }
                        }
                    }
                }
                newArray.addAll(dataList.values());
                // The side bar keeps the full set of codes from bind. It is not rebuilt for the
                // filtered groups.
                adapter.updateListView(newArray);
            } else {
                adapter.updateListView(list);
            }
        }
    };
}
