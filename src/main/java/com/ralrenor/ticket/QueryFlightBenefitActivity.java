/*
 * Shows the seat classes for one chosen flight. The flight, route, date and reason arrive from the
 * flight list screen, or from the saved state after recreation. initViews fills a fixed flight
 * header and then starts the seat query. The result passes through result into the list. Picking a
 * seat class forwards it, together with the route, to the booking screen.
 */
package com.ralrenor.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenor.control.BaseListActivity;
import com.ralrenor.control.RalrenorToolBar;
import com.ralrenor.core.api.NetworkErrorException;
import com.ralrenor.ticket.adapter.QueryFlightBenefitListAdapter;
import com.ralrenor.ticket.api.TicketApi;
import com.ralrenor.ticket.control.AirlineIcon;
import com.ralrenor.ticket.model.MCityInfo;
import com.ralrenor.ticket.model.MFlightChoice;
import com.ralrenor.ticket.model.MSeatChoice;
import com.ralrenor.ticket.model.SeatChooiceResult;

import java.util.ArrayList;

public class QueryFlightBenefitActivity extends BaseListActivity<MSeatChoice>
		implements QueryFlightBenefitListAdapter.OnChoiceSeatClassListener {
	private final int QUERY_FLIGHT_BENEFIT_LIST = 0;
	private MFlightChoice benefit;
	private MCityInfo fromCity;
	private MCityInfo arriveCity;
	private String takeoffDate;
	private int reason;
	/**
	 * Shared between backgroundTask, which writes it, and backgroundTaskCompleted, which reads it;
	 * null marks a network failure.
	 */
	SeatChooiceResult result;

	private ArrayList<MSeatChoice> list;
	private QueryFlightBenefitListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_query_flight_benefit);

		// Unlike the flight list screen, a recreated screen takes every field from the saved state
		// and ignores the intent.
		if (savedInstanceState == null) {
			Log.d("QueryFlightBenefit", "fromIntentData");
			Intent i = getIntent();
			benefit = (MFlightChoice) i.getSerializableExtra("benefit");
			fromCity = (MCityInfo) i.getSerializableExtra("fromCity");
			arriveCity = (MCityInfo) i.getSerializableExtra("arriveCity");
			takeoffDate = i.getStringExtra("takeoffDate");
			reason = i.getIntExtra("reason", 0);
		} else {
			Log.d("QueryFlightBenefit", "fromSavedInstanceData");
			benefit = (MFlightChoice) savedInstanceState
					.getSerializable("benefit");
			fromCity = (MCityInfo) savedInstanceState
					.getSerializable("fromCity");
			arriveCity = (MCityInfo) savedInstanceState
					.getSerializable("arriveCity");
			takeoffDate = savedInstanceState.getString("takeoffDate");
			reason = savedInstanceState.getInt("reason", 0);
		}

		// initViews reads benefit, fromCity and arriveCity, so it must run after they are set.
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

	/**
	 * Builds the list and the flight header, then starts the seat query. The title and city rows
	 * use CityName, which the flight list screen may already have extended with an airport name.
	 * Airport and terminal strings are joined with no separator.
	 */
	private void initViews() {
		list = new ArrayList<MSeatChoice>();
		adapter = new QueryFlightBenefitListAdapter(list, this);
		init(R.id.activity_query_flight_benefit_lvBenefits, adapter);
		setPullRefreshEnabled(false);
		setPullLoadEnabled(false);

		pullListView.listView.setDivider(null);
		pullListView.listView.setDividerHeight(0);
		// Seat picks come back to this activity through onChoiceSeatClass.
		adapter.setOnChoiceSeatClassListener(this);

		((RalrenorToolBar) findViewById(R.id.toolBar)).setTitle(fromCity.CityName
				+ "-" + arriveCity.CityName);
		((ImageView) findViewById(R.id.activity_query_flight_benefit_ivAirline))
				.setImageResource(AirlineIcon.Get(benefit.Carrier));
		((TextView) findViewById(R.id.activity_query_flight_benefit_tvFlight))
				.setText(benefit.CarrierName + " " + benefit.FlightNO);
		((TextView) findViewById(R.id.activity_query_flight_benefit_tvPlatType))
				.setText(benefit.Code);
		((TextView) findViewById(R.id.activity_query_flight_benefit_tvStopOverTitle))
				.setText(" ");
		((TextView) findViewById(R.id.activity_query_flight_benefit_tvStopOver))
				.setText(" ");

		((TextView) findViewById(R.id.activity_query_flight_benefit_tvTakeoffDate))
				.setText(benefit.TakeOffDay);
		((TextView) findViewById(R.id.activity_query_flight_benefit_tvTakeoffTime))
				.setText(benefit.TakeOffDate);
		((TextView) findViewById(R.id.activity_query_flight_benefit_tvTakeoffCity))
				.setText(fromCity.CityName + " " + benefit.FromCityAirport
						+ benefit.FromCityTerminal);

		((TextView) findViewById(R.id.activity_query_flight_benefit_tvArriveDate))
				.setText(benefit.ArriveDay);
		((TextView) findViewById(R.id.activity_query_flight_benefit_tvArriveTime))
				.setText(benefit.ArriveDate);
		((TextView) findViewById(R.id.activity_query_flight_benefit_tvArriveCity))
				.setText(arriveCity.CityName + " " + benefit.ToCityAirport
						+ benefit.ToCityTerminal);

		// Loads the seats for benefit.BenefitCode; the results are handled in
		// backgroundTaskCompleted.
		doBackground(getListTaskCode());
	}

	@Override
	protected int getListTaskCode() {
		return QUERY_FLIGHT_BENEFIT_LIST;
	}

	@Override
	protected void backgroundTask(int taskCode) {
		try {
			// A NetworkErrorException is turned into a null result so the completion step can show
			// the network error view instead of a reply error.
			result = TicketApi.querySeats(benefit.BenefitCode);
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			result = null;
		}
	}

	@Override
	protected void backgroundTaskCompleted(int taskCode) {
		if (result == null) {
			showNetworkError(true, false, QUERY_FLIGHT_BENEFIT_LIST);
		} else if (!result.getSuccessed()) {
			showError(result.getError());
		} else {
			// Seats are appended to the list, and nothing on this screen clears it.
			if (result.Seats != null && result.Seats.size() > 0) {
				list.addAll(result.Seats);
				onRefreshCompleted(true);
			} else {
				onRefreshCompleted(false);
			}
		}
	}

	@Override
	public void onChoiceSeatClass(MSeatChoice seat) {
			Intent i = new Intent(this, BookTicketActivity.class);
			// The chosen seat goes out under the key benefit, the same key under which this screen
			// reads an MFlightChoice, so the booking screen receives an MSeatChoice there. Route,
			// date and reason are passed on unchanged.
			i.putExtra("benefit", seat);
			i.putExtra("fromCity", fromCity);
			i.putExtra("arriveCity", arriveCity);
			i.putExtra("takeoffDate", takeoffDate);
			i.putExtra("reason", reason);
			this.startActivity(i);
	}
}
