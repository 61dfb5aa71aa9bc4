/*
 * Lists flights for one origin, destination and takeoff date, and lets the user step the date one
 * day back or forward or open a chosen flight. onCreate takes the cities, date and purchase reason
 * from saved state and then from the intent, shows the date and starts the QUERY_FLIGHT_LIST load.
 * backgroundTask calls BusinessApi.queryFlights and backgroundTaskCompleted appends the flights it
 * gets. The date buttons move from by a day, rewrite takeoffDate from it and reload. A row tap
 * relabels two-airport cities with the flight's airport and forwards the flight, cities, date and
 * reason to QueryFlightBenefitActivity.
 */
package com.ralrenor.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrenor.travel.Adapter.QueryFlightListAdapter;
import com.ralrenor.travel.Api.BusinessApi;
import com.ralrenor.travel.Api.NetworkErrorException;
import com.ralrenor.travel.Base.BaseListActivity;
import com.ralrenor.travel.Control.RalrenorToolBar;
import com.ralrenor.travel.Model.FlightQueryResult;
import com.ralrenor.travel.Model.MCityInfo;
import com.ralrenor.travel.Model.MFlightChoice;
import com.ralrenor.travel.Tool.BackgroundTask;
import com.ralrenor.travel.Tool.WeekCalc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class QueryFlightActivity extends BaseListActivity<MFlightChoice> implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Previous Status MCityInfo Object
     **/
    private static MCityInfo fromCityBack = null, arriveCityBack = null;
    /**
     * 查询结果
     **/
    private FlightQueryResult result;
    /**
     * 航班列表
     **/
    private ArrayList<MFlightChoice> list;
    /**
     * 适配器
     **/
    private QueryFlightListAdapter adapter;

    /**
     * These objects are also referenced by the static back-ups set in onCreate, so renaming them
     * in onItemClick is seen there too.
     */
    private MCityInfo fromCity, arriveCity;
    /**
     * 起飞日期
     **/
    private String takeoffDate;

    /**
     * 购买机票原因
     **/
    private int reason;

    /**
     * Parsed takeoff date; the day buttons shift it and derive takeoffDate from it, keeping the
     * two in step.
     */
    private Date from;

    private TextView tvTakeoffDate;

    /**
     * Parses the incoming takeoffDate and formats it again after each day step, so the query
     * always gets year-month-day text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Display-only form without the year, shown before WeekCalc.get's text for the same date.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");

    /**
     * 起飞日期
     **/
    private String takeoffDateBack = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_flight);

        findViewById(R.id.activity_query_flight_list_tvBefore).setOnClickListener(this);
        findViewById(R.id.activity_query_flight_list_tvAfter).setOnClickListener(this);

        list = new ArrayList<MFlightChoice>();
        adapter = new QueryFlightListAdapter(list, this);
        init(R.id.activity_query_flight_list_lvFlights, adapter);
        setPullRefreshEnabled(false);
        setPullLoadEnabled(false);

        pullListView.setViewType(2);
        pullListView.listView.setOnItemClickListener(this);

        pullListView.listView.setDivider(null);
        pullListView.listView.setDividerHeight(0);

        Intent intent = getIntent();
        // Intent values are read after saved ones and replace them; a missing extra gives null, or
        // 0 for reason.
        if (savedInstanceState != null) {
            fromCity = (MCityInfo) savedInstanceState.getSerializable("fromCity");
            arriveCity = (MCityInfo) savedInstanceState.getSerializable("arriveCity");
            takeoffDate = savedInstanceState.getString("takeoffDate");
            reason = savedInstanceState.getInt("reason");
        }
        if (intent != null) {
            fromCity = (MCityInfo) intent.getSerializableExtra("fromCity");
            arriveCity = (MCityInfo) intent.getSerializableExtra("arriveCity");
            takeoffDate = intent.getStringExtra("takeoffDate");
            reason = intent.getIntExtra("reason", 0);
        }
        // Static fields keep these cities for onRestart, even across instances of this screen.
        fromCityBack = fromCity;
        arriveCityBack = arriveCity;
        ((RalrenorToolBar) findViewById(R.id.toolBar)).setTitle(fromCity.CityName + "-" + arriveCity.CityName);
        tvTakeoffDate = (TextView) findViewById(R.id.activity_query_flight_list_tvTakeoffDate);
        // A parse failure is only printed; from keeps whatever it held.
        try {
            from = dateFormat.parse(takeoffDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tvTakeoffDate.setText(simpleDateFormat.format(from) + " " + WeekCalc.get(from));
        doBackground(getListTaskCode());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("fromCity", fromCity);
        outState.putSerializable("arriveCity", arriveCity);
        outState.putString("takeoffDate", takeoffDate);
        outState.putInt("reason", reason);
    }

    @Override
    protected int getListTaskCode() {
        return BackgroundTask.QUERY_FLIGHT_LIST;
    }

    @Override
    protected void backgroundTask(int taskCode) {
        try {
            // Uses the cities' codes, not their display names, so the relabelling in onItemClick
            // does not change later queries.
            result = BusinessApi.queryFlights(fromCity.CityCode, arriveCity.CityCode, takeoffDate);
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            result = null;
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        if (result == null) {
            showNetworkError(true, false, BackgroundTask.QUERY_FLIGHT_LIST);
        } else if (!result.getSuccessed()) {
            showError(result.getError());
        } else if (result.Flights != null && result.Flights.size() > 0) {
            // Flights are appended, which is why each date step and onRestart empty list before a
            // new load.
            list.addAll(result.Flights);
            onRefreshCompleted(true);
        } else {
            onRefreshCompleted(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, QueryFlightBenefitActivity.class);
        MFlightChoice model = list.get(position);
        intent.putExtra("benefit", model);
        // Only these four codes are relabelled; e.g. CityCode "PVG" with FromCityAirport "X"
        // becomes "上海(X)", and any other code keeps its name. The change is made on the shared
        // object, so it stays after returning here.
        switch (fromCity.CityCode) {
            case "SHA":
                fromCity.CityName = "上海(" + model.FromCityAirport + ")";
                break;
            case "PVG":
                fromCity.CityName = "上海(" + model.FromCityAirport + ")";
                break;
            case "PEK":
                fromCity.CityName = "北京(" + model.FromCityAirport + ")";
                break;
            case "NAY":
                fromCity.CityName = "北京(" + model.FromCityAirport + ")";
                break;
        }
        switch (arriveCity.CityCode) {
            case "SHA":
                arriveCity.CityName = "上海(" + model.ToCityAirport + ")";
                break;
            case "PVG":
                arriveCity.CityName = "上海(" + model.ToCityAirport + ")";
                break;
            case "PEK":
                arriveCity.CityName = "北京(" + model.ToCityAirport + ")";
                break;
            case "NAY":
                arriveCity.CityName = "北京(" + model.ToCityAirport + ")";
                break;
        }
        intent.putExtra("fromCity", fromCity);
        intent.putExtra("arriveCity", arriveCity);
        intent.putExtra("takeoffDate", takeoffDate);
        intent.putExtra("reason", reason);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activity_query_flight_list_tvBefore:
                // Old rows are removed first because backgroundTaskCompleted appends to list.
                list.clear();
                adapter.notifyDataSetChanged();

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(from);
                // Calendar rolls over months: stepping back from the 1st lands on the last day of
                // the previous month, and stepping forward behaves the same way at month end.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                from = calendar.getTime();

                takeoffDate = dateFormat.format(from);
                tvTakeoffDate.setText(simpleDateFormat.format(from) + " " + WeekCalc.get(from));

                doBackground(getListTaskCode());
                break;

            case R.id.activity_query_flight_list_tvAfter:
                list.clear();
                adapter.notifyDataSetChanged();

                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(from);
                calendar2.add(Calendar.DAY_OF_MONTH, +1);
                from = calendar2.getTime();

                takeoffDate = dateFormat.format(from);
                tvTakeoffDate.setText(simpleDateFormat.format(from) + " " + WeekCalc.get(from));
                doBackground(getListTaskCode());

                break;

        }
    }

    @Override
    protected void onRestart() {

        //判断数据是否已经变更
        if ((arriveCityBack != null && fromCityBack != null) && !takeoffDateBack.equals("")) {
            arriveCity = arriveCityBack;
            fromCity = fromCityBack;
            takeoffDate = takeoffDateBack;
        }
        list.clear();
        adapter.notifyDataSetChanged();

        // Sets the inherited taskCode to the flight-list code before super.onRestart, after the
        // old rows were cleared so a new load does not append to them.
        taskCode = getListTaskCode();
        super.onRestart();
    }
}
