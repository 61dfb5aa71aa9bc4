/*
 * Lists the flights for one route and one day and lets the user step the day back or forward. Each
 * step reloads the list. backgroundTask stores the API reply in result, and
 * backgroundTaskCompleted turns it into list rows or an error. Tapping a flight rewrites the city
 * names for a few city codes and opens the seat screen. The route, date and reason are carried in
 * the intent and saved with the instance state.
 */
package com.ralrenor.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrenor.control.BaseListActivity;
import com.ralrenor.control.RalrenorToolBar;
import com.ralrenor.core.WeekCalc;
import com.ralrenor.core.api.NetworkErrorException;
import com.ralrenor.ticket.adapter.QueryFlightListAdapter;
import com.ralrenor.ticket.api.TicketApi;
import com.ralrenor.ticket.model.FlightQueryResult;
import com.ralrenor.ticket.model.MCityInfo;
import com.ralrenor.ticket.model.MFlightChoice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class QueryFlightActivity extends BaseListActivity<MFlightChoice>
		implements AdapterView.OnItemClickListener, View.OnClickListener {
	private final int QUERY_FLIGHT_LIST = 0;
	private final int GET_TICKET_ORDER_LIST = 1;

	/**
	 * Written by backgroundTask and read by backgroundTaskCompleted; null means the request threw
	 * NetworkErrorException.
	 */
	private FlightQueryResult result;
	private MCityInfo fromCity;
	private MCityInfo arriveCity;
	private String takeoffDate;
	private int reason;
	private TextView tvTakeoffDate;

	private ArrayList<MFlightChoice> list;
	private QueryFlightListAdapter adapter;

	/**
	 * dateFormat both parses and produces the takeoffDate string sent to the API, while
	 * simpleDateFormat only formats the month-day shown in the header. from holds the parsed day
	 * that the before and after buttons step from.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
	private Date from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_flight);

		findViewById(R.id.activity_query_flight_list_tvBefore)
				.setOnClickListener(this);
		findViewById(R.id.activity_query_flight_list_tvAfter)
				.setOnClickListener(this);

		list = new ArrayList<MFlightChoice>();
		adapter = new QueryFlightListAdapter(list, this);
		init(R.id.activity_query_flight_list_lvFlights, adapter);
		// Both pull gestures are off, so the list is loaded only from onCreate and from the before
		// and after buttons.
		setPullRefreshEnabled(false);
		setPullLoadEnabled(false);

		pullListView.listView.setOnItemClickListener(this);
		pullListView.listView.setDivider(null);
		pullListView.listView.setDividerHeight(0);

		// fromCity, arriveCity and takeoffDate are read from the intent and used right below; a
		// recreated screen takes the day that before/after moved to from the saved state.
		// reason defaults to 0 and is only passed on to the next screen.
		Intent i = getIntent();
		if (i != null) {
			fromCity = (MCityInfo) i.getSerializableExtra("fromCity");
			arriveCity = (MCityInfo) i.getSerializableExtra("arriveCity");
			takeoffDate = i.getStringExtra("takeoffDate");
			reason = i.getIntExtra("reason", 0);
		}
		if (savedInstanceState != null) {
			takeoffDate = savedInstanceState.getString("takeoffDate");
		}
		((RalrenorToolBar) findViewById(R.id.toolBar)).setTitle(fromCity.CityName
				+ "-" + arriveCity.CityName);
		tvTakeoffDate = (TextView) findViewById(R.id.activity_query_flight_list_tvTakeoffDate);
		try {
			from = dateFormat.parse(takeoffDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tvTakeoffDate.setText(simpleDateFormat.format(from) + " "
				+ WeekCalc.get(from));

		// Starts the first query for the chosen route and day; its result is handled in
		// backgroundTaskCompleted.
		doBackground(getListTaskCode());
	}

	/**
	 * This runs after onCreate, which has already read takeoffDate from the saved state for the
	 * header and the first query. The restored fields affect later queries and clicks.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d("QueryFlightActivity", "savedInstanceState");

		fromCity = (MCityInfo) savedInstanceState.getSerializable("fromCity");
		arriveCity = (MCityInfo) savedInstanceState
				.getSerializable("arriveCity");
		takeoffDate = savedInstanceState.getString("takeoffDate");
		reason = savedInstanceState.getInt("reason");
		// taskCode is inherited from BaseListActivity and is saved and restored along with the
		// route.
		taskCode = savedInstanceState.getInt("taskCode");

		Log.d("fromCityCode", fromCity.CityCode);
		Log.d("arriveCityCode", arriveCity.CityCode);
		Log.d("takeoffDate", takeoffDate);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("taskCode", taskCode);
		outState.putSerializable("fromCity", fromCity);
		outState.putSerializable("arriveCity", arriveCity);
		outState.putString("takeoffDate", takeoffDate);
		outState.putInt("reason", reason);
	}

	@Override
	protected int getListTaskCode() {
		return QUERY_FLIGHT_LIST;
	}

	@Override
	protected void backgroundTask(int taskCode) {
		try {
			// Any NetworkErrorException becomes a null result, which lets backgroundTaskCompleted
			// tell a network failure apart from an error reported in the reply.
			result = TicketApi.queryFlights(fromCity.CityCode,
					arriveCity.CityCode, takeoffDate);
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			result = null;
		}
	}

	@Override
	protected void backgroundTaskCompleted(int taskCode) {
		if (result == null) {
			showNetworkError(true, false, RESULT_FIRST_USER);
		} else if (!result.getSuccessed()) {
			showError(result.getError());
		} else {
			// Flights are appended, not replaced. Only the before and after clicks clear the list
			// before a new query. onRefreshCompleted receives true only when at least one flight
			// was added.
			if (result.Flights != null && result.Flights.size() > 0) {
				list.addAll(result.Flights);
				onRefreshCompleted(true);
			} else {
				onRefreshCompleted(false);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			Intent i = new Intent(this, QueryFlightBenefitActivity.class);
			// position indexes list directly, so list and the adapter must hold the same rows.
			MFlightChoice benefit = list.get(position);
			i.putExtra("benefit", benefit);
			// For the four codes below, the city name becomes the city plus the chosen flight's
			// departure airport; other codes keep their names. This changes the shared fromCity
			// object, which is also what onSaveInstanceState writes and what the seat screen shows
			// in its title.
			switch (fromCity.CityCode) {
			case "SHA":
				fromCity.CityName = "上海(" + benefit.FromCityAirport + ")";
				break;
			case "PVG":
				fromCity.CityName = "上海(" + benefit.FromCityAirport + ")";
				break;
			case "PEK":
				fromCity.CityName = "北京(" + benefit.FromCityAirport + ")";
				break;
			case "NAY":
				fromCity.CityName = "北京(" + benefit.FromCityAirport + ")";
				break;
			default:
				break;
			}
			// The same rewrite for the arrival side, using the flight's ToCityAirport.
			switch (arriveCity.CityCode) {
			case "SHA":
				arriveCity.CityName = "上海(" + benefit.ToCityAirport + ")";
				break;
			case "PVG":
				arriveCity.CityName = "上海(" + benefit.ToCityAirport + ")";
				break;
			case "PEK":
				arriveCity.CityName = "北京(" + benefit.ToCityAirport + ")";
				break;
			case "NAY":
				arriveCity.CityName = "北京(" + benefit.ToCityAirport + ")";
				break;
			default:
				break;
			}
			i.putExtra("fromCity", fromCity);
			i.putExtra("arriveCity", arriveCity);
			i.putExtra("takeoffDate", takeoffDate);
			i.putExtra("reason", reason);
			this.startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_query_flight_list_tvBefore:
			// The previous day's flights are dropped and the adapter is notified before the new
			// query starts, so they are not shown under the new date.
			list.clear();
			adapter.notifyDataSetChanged();
			Calendar calendar = Calendar.getInstance();// 日历对象
			// Calendar handles month and year rollover; for example, one day back from the first
			// of a month gives the last day of the previous month. takeoffDate is then rewritten
			// as yyyy-MM-dd so that both the query and the saved state use the new day.
			calendar.setTime(from);// 设置当前日期
			calendar.add(Calendar.DATE, -1);// 前一天
			from = calendar.getTime(); // 这个时间就是日期往前推一天的结果
			takeoffDate = dateFormat.format(from);
			tvTakeoffDate.setText(simpleDateFormat.format(from) + " "
					+ WeekCalc.get(from));
			doBackground(getListTaskCode());
			break;
		case R.id.activity_query_flight_list_tvAfter:
			list.clear();
			adapter.notifyDataSetChanged();
			Calendar calendar2 = Calendar.getInstance();// 日历对象
			calendar2.setTime(from);// 设置当前日期
			// Same steps as the before case, but one day forward; no bound is placed on how far
			// the date can move.
			calendar2.add(Calendar.DATE, 1);// 后一天
			from = calendar2.getTime(); // 这个时间就是日期往后推一天的结果
			takeoffDate = dateFormat.format(from);
			tvTakeoffDate.setText(simpleDateFormat.format(from) + " "
					+ WeekCalc.get(from));
			doBackground(getListTaskCode());
			break;
		default:
			break;
		}

	}

}
