/*
 * Shows the seat classes offered on one chosen flight and passes the picked seat on to booking.
 * onCreate fills the flight, both cities, the takeoff date and reason from the launching Intent,
 * or on re-creation from the Bundle written by onSaveInstanceState. initViews then draws the
 * flight header from those values and starts the load. backgroundTask stores the seat response in
 * the shared result field, and backgroundTaskCompleted reads that field to fill the adapter's
 * list. A tapped seat comes back through onChoiceSeatClass, which forwards it with the same trip
 * context.
 */
package com.ralrenor.travel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenor.travel.Adapter.QueryFlightBenefitListAdapter;
import com.ralrenor.travel.Api.BusinessApi;
import com.ralrenor.travel.Api.NetworkErrorException;
import com.ralrenor.travel.Base.BaseListActivity;
import com.ralrenor.travel.Control.AirlineIcon;
import com.ralrenor.travel.Control.RalrenorToolBar;
import com.ralrenor.travel.Model.MCityInfo;
import com.ralrenor.travel.Model.MFlightChoice;
import com.ralrenor.travel.Model.MSeatChoice;
import com.ralrenor.travel.Model.SeatChooiceResult;
import com.ralrenor.travel.Tool.BackgroundTask;

import java.util.ArrayList;

public class QueryFlightBenefitActivity extends BaseListActivity<MSeatChoice> implements QueryFlightBenefitListAdapter.OnChoiceSeatClassListener {
    private QueryFlightBenefitListAdapter adapter;
    private ArrayList<MSeatChoice> list;
    /**
     * Written by backgroundTask and read by backgroundTaskCompleted. null means the request failed
     * with a network error.
     */
    SeatChooiceResult result;

    private MFlightChoice benefit;
    private MCityInfo fromCity;
    private MCityInfo arriveCity;
    private String takeoffDate;
    /**
     * Only carried through to the booking screen. It is 0 when no extra or saved value exists.
     */
    private int reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_flight_benefit);

        // A null bundle means a first launch, so values come from the Intent. Otherwise the keys
        // must match those in onSaveInstanceState exactly, so renaming one key means renaming
        // both.
        if (savedInstanceState == null) {
            Log.d("QueryFlightBenefit", "fromIntentData");
            Intent intent = getIntent();
            benefit = (MFlightChoice) intent.getSerializableExtra("benefit");
            fromCity = (MCityInfo) intent.getSerializableExtra("fromCity");
            arriveCity = (MCityInfo) intent.getSerializableExtra("arriveCity");
            takeoffDate = intent.getStringExtra("takeoffDate");
            reason = intent.getIntExtra("reason", 0);
        } else {
            Log.d("QueryFlightBenefit", "fromSavedInstanceData");
            benefit = (MFlightChoice) savedInstanceState.getSerializable("benefit");
            fromCity = (MCityInfo) savedInstanceState.getSerializable("fromCity");
            arriveCity = (MCityInfo) savedInstanceState.getSerializable("arriveCity");
            takeoffDate = savedInstanceState.getString("takeoffDate");
            reason = savedInstanceState.getInt("reason", 0);
        }
        // This must come after the fields are set, because initViews dereferences fromCity,
        // arriveCity and benefit. A missing extra leaves one of them null and fails at the toolbar
        // title.
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("benefit", benefit);
        outState.putSerializable("fromCity", fromCity);
        outState.putSerializable("arriveCity", arriveCity);
        outState.putString("takeoffDate", takeoffDate);
        outState.putInt("reason", reason);
    }

    private void initViews() {
        // The list is given to the adapter and later filled in place with addAll rather than
        // replaced, so later code keeps using this same object.
        list = new ArrayList<>();
        adapter = new QueryFlightBenefitListAdapter(list, this);

        init(R.id.activity_query_flight_benefit_lvBenefits, adapter);
        pullListView.setViewType(1);
        // Refresh and load-more are both off because the seats are fetched once when the screen
        // opens.
        setPullRefreshEnabled(false);
        setPullLoadEnabled(false);
        pullListView.listView.setDivider(null);
        pullListView.listView.setDividerHeight(0);
        adapter.setOnChoiceSeatClassListener(this);

        RalrenorToolBar toolBar = (RalrenorToolBar) findViewById(R.id.toolBar);
        toolBar.setTitle(fromCity.CityName + "-" + arriveCity.CityName);

        ((ImageView) findViewById(R.id.activity_query_flight_benefit_ivAirline)).setImageResource(AirlineIcon.Get(benefit.Carrier));
        ((TextView) findViewById(R.id.activity_query_flight_benefit_tvFlight)).setText(benefit.CarrierName + " " + benefit.FlightNO);
        ((TextView) findViewById(R.id.activity_query_flight_benefit_tvPlatType)).setText(benefit.Code);

        ((TextView)findViewById(R.id.activity_query_flight_benefit_tvStopOverTitle)).setText(" ");
        ((TextView)findViewById(R.id.activity_query_flight_benefit_tvStopOver)).setText(" ");

        ((TextView) findViewById(R.id.activity_query_flight_benefit_tvTakeoffDate)).setText(benefit.TakeOffDay);
        ((TextView) findViewById(R.id.activity_query_flight_benefit_tvTakeoffTime)).setText(benefit.TakeOffDate);
        ((TextView) findViewById(R.id.activity_query_flight_benefit_tvTakeoffCity)).setText(fromCity.CityName + " " + benefit.FromCityAirport + benefit.FromCityTerminal);
        ((TextView) findViewById(R.id.activity_query_flight_benefit_tvArriveDate)).setText(benefit.ArriveDay);
        ((TextView) findViewById(R.id.activity_query_flight_benefit_tvArriveTime)).setText(benefit.ArriveDate);
        ((TextView) findViewById(R.id.activity_query_flight_benefit_tvArriveCity)).setText(arriveCity.CityName + " " + benefit.ToCityAirport + benefit.ToCityTerminal);

        // This uses the same code that getListTaskCode returns and that the network-error path
        // passes back.
        doBackground(getListTaskCode());
    }

    @Override
    protected int getListTaskCode() {
        return BackgroundTask.QUERY_FLIGHT_BENEFIT_LIST;
    }

    @Override
    protected void backgroundTask(int taskCode) {
        try {
            // On a network exception, result is set to null explicitly so that an older response
            // is not shown as if it were new.
            result = BusinessApi.querySeats(benefit.BenefitCode);
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            result = null;
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        // There are four outcomes. null shows a network error for this task. An unsuccessful reply
        // shows the server's error text. A non-empty Seats list is appended and reported as a
        // refresh with data. A null or empty Seats list is reported as a refresh without data.
        if (result == null) {
            showNetworkError(true, false, BackgroundTask.QUERY_FLIGHT_BENEFIT_LIST);
        } else if (!result.getSuccessed()) {
            showError(result.getError());
        } else if (result.Seats != null && result.Seats.size() > 0) {
            list.addAll(result.Seats);
            onRefreshCompleted(true);
        } else {
            onRefreshCompleted(false);
        }
    }

    @Override
    public void onChoiceSeatClass(MSeatChoice seat) {
        Intent intent = new Intent(this, BookTicketActivity.class);
        intent.putExtra("benefit", seat);
        intent.putExtra("fromCity", fromCity);
        intent.putExtra("arriveCity", arriveCity);
        intent.putExtra("takeoffDate", takeoffDate);
        intent.putExtra("reason", reason);
        startActivity(intent);
    }
}
