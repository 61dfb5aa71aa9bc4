/*
 * Shows the list of cities that can be chosen for a flight ticket and hands the chosen city back
 * to the activity that opened this one. onCreate wires the side bar, keyword box and list, then
 * starts the GET_TICKET_CITIES task. backgroundTask stores the server answer in result, and
 * backgroundTaskCompleted passes it to bind, which fills the shared list and the side bar letters.
 * The keyword watcher builds filtered copies of that list for the adapter and never changes the
 * list itself. Picking a city in the adapter calls OnCityChoice, which sets the activity result
 * and closes.
 */
package com.ralrenor.ticket;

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

import com.ralrenor.control.BaseActivity;
import com.ralrenor.core.api.NetworkErrorException;
import com.ralrenor.ticket.adapter.TicketCityChoiceAdapter;
import com.ralrenor.ticket.api.TicketApi;
import com.ralrenor.ticket.control.SideBar;
import com.ralrenor.ticket.model.MCity;
import com.ralrenor.ticket.model.MCityInfo;
import com.ralrenor.ticket.model.MCityResult;

import java.util.ArrayList;
import java.util.HashMap;

public class TicketCityChoiceActivity extends BaseActivity implements View.OnClickListener, TicketCityChoiceAdapter.OnCityChoiceListener {

    /**
     * 标识获取机票可选城市任务
     */
    private final int GET_TICKET_CITIES = 0x00;

    /**
     * 获取机票可选城市结果
     */
    private MCityResult result;

    /**
     * Index bar whose letters are the section Codes set in bind; touching a letter scrolls lvList
     * to the index it reports.
     */
    private SideBar sideBar;

    /**
     * Overlay that shows the letter currently under the finger on the side bar.
     */
    private TextView dialog;

    private EditText txtKeyWord;

    private ListView lvList;

    private TicketCityChoiceAdapter adapter;

    /**
     * Full, unfiltered list of sections, filled in bind and given to the adapter at creation; the
     * keyword filter only reads it.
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
            public void onTouchingLetterChanged(String s, int index) {
                // An empty letter marks the end of a touch; the overlay is hidden 500 ms later
                // rather than at once.
                if (s.isEmpty()) {
                    // 松开后延时隐藏字母提示
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setVisibility(View.GONE);
                        }
                    }, 500);
                    return;
                }
                dialog.setText(s);
                dialog.setVisibility(View.VISIBLE);
                // An index of -1 means no section matches the letter, so the list is left where it
                // is.
                if (index != -1) {
                    lvList.setSelection(index);
                }
            }
        });

        txtKeyWord = (EditText) findViewById(R.id.activity_ticket_city_choice_txtKey);
        txtKeyWord.addTextChangedListener(keyWordWatcher);

        lvList = (ListView) findViewById(R.id.activity_ticket_city_choice_lvList);
        list = new ArrayList<MCity>();
        adapter = new TicketCityChoiceAdapter(list, this);
        adapter.setOnCityChoiceListener(this);
        lvList.setAdapter(adapter);

        doBackground(GET_TICKET_CITIES);
    }

    @Override
    protected void backgroundTask(int taskCode) {
        try {
            result = TicketApi.getTicketCities(this);
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            result = null;
        }
    }

    protected void bind() {
        if (result == null) {
            // A null result means the request threw NetworkErrorException; the retry is tied to
            // GET_TICKET_CITIES so the same task runs again.
            showNetworkError(true, false, GET_TICKET_CITIES);
        } else if (!result.getSuccessed()) {
            showError(result.getError());
        } else {
            int size = result.Cities.size();
            list.addAll(result.Cities);
            // Each section's Code becomes one side bar letter, in the same order as the sections
            // in the list.
            ArrayList<String> codes = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                codes.add(list.get(i).Code);
            }
            sideBar.setCharsets(codes.toArray(new String[codes.size()]));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        bind();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.activity_ticket_city_choice_llGoBack) {
            finish();

        }
    }

    private TextWatcher keyWordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Matching with startsWith is case-sensitive, so the keyword is uppercased: typing
            // "bj" can match an Initials value beginning with "BJ". When the box is cleared, the
            // full list comes back.
            String keyword = s.toString().toUpperCase();
            if (keyword == null || keyword.isEmpty()) {
                adapter.updateListView(list);
            } else {
                HashMap<String,MCity> dataList = new HashMap<String, MCity>();
                ArrayList<MCity> newArray = new ArrayList<MCity>();

                for (int i = 0, count = list.size(); i < count; i++) {
                    // The sections coded 热门城市 and 历史选择 are kept whole, whatever the keyword.
                    if(list.get(i).Code.equals("热门城市") || list.get(i).Code.equals("历史选择")){
                        newArray.add(list.get(i));
                        continue;
                    }
                    MCity cityList = list.get(i);
                    for(int j = 0,size = cityList.CityInfoList.size(); j < size; j ++){
                        Log.d("Initials:::", cityList.CityInfoList.get(j).Initials);
                        Log.d("CityName:::",cityList.CityInfoList.get(j).CityName);
                        Log.d("Pinyin:::",cityList.CityInfoList.get(j).Pinyin);
                        // A city matches when its Initials, CityName or Pinyin starts with the
                        // keyword. For example, "SH" matches every city whose Initials begin with
                        // "SH".
                        if(cityList.CityInfoList.get(j).Initials.startsWith(keyword) ||
                                cityList.CityInfoList.get(j).CityName.startsWith(keyword) ||
                                cityList.CityInfoList.get(j).Pinyin.startsWith(keyword)){
                            // Matches are regrouped into new MCity objects keyed by section Code.
                            // This keeps each section at most once in the result and leaves the
                            // original sections untouched.
                            if(dataList.containsKey(cityList.Code)){
                                dataList.get(cityList.Code).add(cityList.CityInfoList.get(j));
                            }
                            else{
                                MCity temp = new MCity();
                                temp.Code = cityList.Code;
                                temp.add(cityList.CityInfoList.get(j));
                                dataList.put(cityList.Code,temp);
                            }

                        }
                    }
                }
                // HashMap values have no defined order, so the filtered sections come after the
                // kept special sections in no fixed order.
                newArray.addAll(dataList.values());

                adapter.updateListView(newArray);
            }
        }
    };

    @Override
    public void OnCityChoice(MCityInfo city) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("city", city);
        intent.putExtras(bundle);
        setResult(1, intent);
        finish();
    }
}
