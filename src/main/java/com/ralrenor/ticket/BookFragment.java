/*
 * Shows a flight search form with departure city, arrival city, a takeoff date that defaults to
 * tomorrow, and a trip reason that toggles between business and private. City and date pickers are
 * opened for a result with request codes 1, 2 and 3, and onActivityResult copies the chosen value
 * into its field and label. The city catalogue is parsed from a cached JSON string stored under
 * "ticket_cities", or fetched through TicketApi when that string is empty, and bind then maps the
 * label names back to MCityInfo objects. A query saves city codes to a history set capped at six,
 * stores the last cities and date, and starts QueryFlightActivity.
 */
package com.ralrenor.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrenor.control.BaseFragment;
import com.ralrenor.control.MessageBox;
import com.ralrenor.core.DataUtils;
import com.ralrenor.core.WeekCalc;
import com.ralrenor.core.api.NetworkErrorException;
import com.ralrenor.ticket.api.TicketApi;
import com.ralrenor.ticket.model.MCity;
import com.ralrenor.ticket.model.MCityInfo;
import com.ralrenor.ticket.model.MCityResult;
import com.ralrenor.ticket.model.MyCityString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 自助预定机票盛放界面
 */
public class BookFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Task code passed to doBackground and showNetworkError; backgroundTask ignores its argument,
     * so this is the only task the fragment runs.
     */
    private final int GET_TICKET_CITIES = 0;

    private MCityInfo fromCity;//起飞城市
    private MCityInfo arriveCity;//到达城市
    private Date takeoffDate;//起飞日期

    private TextView tvFromCity;//起飞城市文本
    private TextView tvArriveCity;//到达城市文本
    private TextView tvReason;//事由
    private TextView tvTakeoffDate;//起飞日期
    private TextView tvWeek;//星期

    /**
     * City catalogue, either parsed from the cache or fetched; it is null after a
     * NetworkErrorException, and bind reports that case as a network error.
     */
    private MCityResult result;
    /**
     * Filled from result.Cities with addAll, so each bind call appends every group again rather
     * than replacing the list.
     */
    private ArrayList<MCity> list;

    /**
     * Month and day format used for the on-screen date label; the query intent uses a separate
     * yyyy-MM-dd format.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
    //String类型存放历史记录
    HashSet<String> historySet = new HashSet<>();

    public BookFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_book, container,
                false);

        rootView.findViewById(R.id.fragment_book_btnQueryFlight).setOnClickListener(this);

        // Default cities, so departure and arrival hold codes (CTU, PEK) before a picker or bind
        // replaces them.
        fromCity = new MCityInfo();
        fromCity.CityName = "成都";
        fromCity.CityCode = "CTU";

        arriveCity = new MCityInfo();
        arriveCity.CityName = "北京（首都）";
        arriveCity.CityCode = "PEK";

        tvFromCity = rootView.findViewById(R.id.fragment_book_tvFromCity);
        tvFromCity.setOnClickListener(this);
        tvArriveCity = rootView.findViewById(R.id.fragment_book_tvArriveCity);
        tvArriveCity.setOnClickListener(this);
        rootView.findViewById(R.id.fragment_book_ivSwap).setOnClickListener(
                this);

        tvReason = rootView.findViewById(R.id.fragment_book_tvReason);
        rootView.findViewById(R.id.fragment_book_rlReason).setOnClickListener(
                this);
        rootView.findViewById(R.id.fragment_book_rlTakeoffDate)
                .setOnClickListener(this);

        tvTakeoffDate = rootView.findViewById(R.id.fragment_book_tvTakeoffDate);
        tvWeek = rootView.findViewById(R.id.fragment_book_tvWeek);

        // The takeoff date defaults to tomorrow: Calendar.add moves one day forward and rolls over
        // month and year ends.
        takeoffDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(takeoffDate);
        calendar.add(Calendar.DATE, 1);
        takeoffDate = calendar.getTime();
        tvTakeoffDate.setText(dateFormat.format(takeoffDate));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives the index 0
        // to 6 passed to WeekCalc.get; a Monday gives 1.
        tvWeek.setText(WeekCalc.get(calendar.get(Calendar.DAY_OF_WEEK) - 1));

        // The labels show the city names saved by the last query, which can differ from the
        // default objects above; bind matches these names to catalogue entries once the catalogue
        // is loaded.
        tvFromCity.setText(DataUtils.get(getContext(), "from", "成都").toString());
        tvArriveCity.setText(DataUtils.get(getContext(), "to", "北京(首都)").toString());

        list = new ArrayList<>();
        String json = DataUtils.get(getContext(), "ticket_cities", "").toString();
        // A cached catalogue is parsed and bound at once; an empty cache starts the background
        // download instead.
        if (!json.equals("")) {
            result = new MCityResult(json);
            bind();
        } else {
            doBackground(GET_TICKET_CITIES);
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the departure picker, 2 the arrival picker and 3 the date picker, and
        // result code 1 marks a choice; a missing extra leaves the current value unchanged.
        if (requestCode == 1 && resultCode == 1) {
            MCityInfo city = (MCityInfo) data.getSerializableExtra("city");
            if (city != null) {
                fromCity = city;
                tvFromCity.setText(fromCity.CityName);
            }
        } else if (requestCode == 2 && resultCode == 1) {
            MCityInfo city = (MCityInfo) data.getSerializableExtra("city");
            if (city != null) {
                arriveCity = city;
                tvArriveCity.setText(arriveCity.CityName);
            }
        } else if (requestCode == 3 && resultCode == 1) {
            Date date = (Date) data.getSerializableExtra("takeoffDate");
            if (date != null) {
                takeoffDate = date;
                tvTakeoffDate.setText(dateFormat.format(takeoffDate));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(takeoffDate);
                // Recomputes the weekday label the same way as onCreateView, so the date and the
                // weekday stay in step.
                tvWeek.setText(WeekCalc.get(calendar.get(Calendar.DAY_OF_WEEK) - 1));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fragment_book_btnQueryFlight) {
            // Checks run in the order date, departure, arrival, and only the first missing value
            // is reported.
            if (takeoffDate == null) {
                MessageBox.show(getContext(), "提示", "请选择出发日期~");
            } else if (fromCity == null) {
                MessageBox.show(getContext(), "提示", "请选择出发城市~");
            } else if (arriveCity == null) {
                MessageBox.show(getContext(), "提示", "请选择到达城市~");
            } else {
                // Loads the saved history and passes the current set as the default; if the read
                // throws, history starts from an empty set.
                try {
                    //读取历史记录
                    historySet = (HashSet<String>) DataUtils.getStringSet(getContext(), "history", historySet);
                } catch (Exception e) {
                    e.printStackTrace();
                    historySet = new HashSet<>();
                }

                //构建历史记录选择模型
                MyCityString from = new MyCityString();
                MyCityString to = new MyCityString();
                //存放的为CityCode,之后查询时根据CityCode
                from.city = fromCity.CityCode;
                to.city = arriveCity.CityCode;

                //添加到集合中
                historySet.add(from.city);
                historySet.add(to.city);

                // Debug logging of the set before trimming.
                Iterator<String> iterator = historySet.iterator();
                String object;
                while (iterator.hasNext()) {
                    object = iterator.next();
                    Log.d("集合中的元素：：：：", object);
                }

                // Trims the history to at most 6 codes. HashSet keeps no insertion order, so each
                // pass drops whichever code its iterator yields first, not necessarily the oldest
                // one, but never the two cities of this search.
                while (historySet.size() > 6) {
                    iterator = historySet.iterator();
                    //删除迭代器返回的第一个元素（本次选择的城市除外）
                    object = iterator.next();
                    // With more than six entries and at most two protected codes, a removable code
                    // turns up within three steps, so next() here never runs past the end.
                    while (object.equals(from.city) || object.equals(to.city)) {
                        object = iterator.next();
                    }
                    historySet.remove(object);
                }

                // Debug logging of the set after trimming.
                iterator = historySet.iterator();
                while (iterator.hasNext()) {
                    object = iterator.next();
                    Log.d("集合中的元素2：：：：", object);
                }

                //存入集合
                DataUtils.put(getContext(), "history", historySet);
                DataUtils.put(getContext(), "takeoffDate", tvTakeoffDate.getText().toString());
                DataUtils.put(getContext(), "from", fromCity.CityName);
                DataUtils.put(getContext(), "to", arriveCity.CityName);

                // Local format that shadows the field; the query activity receives the date as
                // yyyy-MM-dd, for example 2024-05-01, rather than the label's month-day form.
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd");
                Intent intent = new Intent(getActivity(),
                        QueryFlightActivity.class);
                intent.putExtra("fromCity", fromCity);
                intent.putExtra("arriveCity", arriveCity);
                intent.putExtra("takeoffDate", dateFormat.format(takeoffDate));
                // The reason is sent as 1 when the label reads business trip and as 2 otherwise.
                intent.putExtra("reason",
                        tvReason.getText().toString().equals("因公出差") ? 1 : 2);
                startActivity(intent);
            }
        } else if (id == R.id.fragment_book_tvFromCity) {
            startActivityForResult(new Intent(getActivity(),
                    TicketCityChoiceActivity.class), 1);
        } else if (id == R.id.fragment_book_tvArriveCity) {
            startActivityForResult(new Intent(getActivity(),
                    TicketCityChoiceActivity.class), 2);
        } else if (id == R.id.fragment_book_ivSwap) {
            // The swap exchanges both the objects and the labels, so codes and names stay paired.
            if (fromCity != null && arriveCity != null) {
                MCityInfo temp = fromCity;
                fromCity = arriveCity;
                arriveCity = temp;
                tvArriveCity.setText(arriveCity.CityName);
                tvFromCity.setText(fromCity.CityName);
            }
        } else if (id == R.id.fragment_book_rlReason) {
            // Each tap flips the label between the two reasons; the query reads only the label
            // text.
            if (tvReason.getText().toString().equals("因公出差")) {
                tvReason.setText("因私出行");
            } else {
                tvReason.setText("因公出差");
            }
        } else if (id == R.id.fragment_book_rlTakeoffDate) {
            startActivityForResult(new Intent(getActivity(),
                    TicketTakeoffDateChoiceActivity.class), 3);
        }
    }

    @Override
    protected void backgroundTask(int taskCode) {
        try {
            // A network failure leaves result null rather than keeping an older catalogue.
            result = TicketApi.getTicketCities(getActivity());
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            result = null;
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        // Binding runs only after the fetch completes, so result has been set or cleared by then.
        bind();
    }

    private void bind() {
        // Three outcomes: null means a network error, an unsuccessful result shows its error text,
        // and a successful one is bound.
        if (result == null) {
            // 网络错误
            showNetworkError(true, false, GET_TICKET_CITIES);
        } else {
            if (!result.getSuccessed()) {
                // 失败
                showError(result.getError());
            } else {
                // 成功
                int size = result.Cities.size();
                list.addAll(result.Cities);
                // Collects each group's Code by index, so citys.get(i) describes the group at
                // list.get(i).
                ArrayList<String> citys = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    citys.add(list.get(i).Code);
                }

                for (int i = 0; i < citys.size(); ++i) {
                    // Skips the hot-city and history groups; the label names are matched against
                    // the regular groups, and a later match overwrites an earlier one, which
                    // recovers full MCityInfo objects, codes included, for the names restored from
                    // preferences.
                    if (!citys.get(i).equals("热门城市") && !citys.get(i).equals("历史选择")) {
                        int len = list.get(i).CityInfoList.size();
                        for (int j = 0; j < len; ++j) {
                            if (tvFromCity.getText().toString().equals((list.get(i).CityInfoList.get(j).CityName))) {
                                fromCity = list.get(i).CityInfoList.get(j);
                            }
                            if (tvArriveCity.getText().toString().equals(list.get(i).CityInfoList.get(j).CityName)) {
                                arriveCity = list.get(i).CityInfoList.get(j);
                            }
                        }
                    }
                }
            }
        }
    }
}
