/*
 * Flight search form that shows a departure and an arrival city, a takeoff date that defaults to
 * tomorrow, and a trip-reason toggle. The city labels start from the names and codes saved in
 * DataContext. The ticket city list is then taken from the cached "ticket_cities" text, or fetched
 * in the background when that text is empty, and bind() swaps in the list entries whose CityName
 * matches each label. The city and date pickers report back through onActivityResult with request
 * codes 1, 2 and 3. Searching saves the choice and a history of city codes capped at six, then
 * opens QueryFlightActivity.
 */
package com.ralrenor.travel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrenor.travel.Api.BusinessApi;
import com.ralrenor.travel.Api.NetworkErrorException;
import com.ralrenor.travel.Base.BaseFragment;
import com.ralrenor.travel.Control.MessageBox;
import com.ralrenor.travel.Model.MCity;
import com.ralrenor.travel.Model.MCityInfo;
import com.ralrenor.travel.Model.MCityResult;
import com.ralrenor.travel.Model.MyCityString;
import com.ralrenor.travel.Model.ViewPagerBean;
import com.ralrenor.travel.Tool.BackgroundTask;
import com.ralrenor.travel.Tool.DataContext;
import com.ralrenor.travel.Tool.WeekCalc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public class BookFragment extends BaseFragment implements View.OnClickListener {

    private MCityInfo fromCity;
    private MCityInfo arriveCity;
    private TextView tvFromCity;
    private TextView tvArriveCity;
    private TextView tvReason;

    private TextView tvTakeoffDate;
    private TextView tvWeek;

    private Date takeoffDate;
    /**
     * Shows only month and day, for example "05月03日"; this same label text is what gets saved
     * under "takeoffDate" on search.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
    /**
     * Holds either the cached list parsed from text or the network result; null means the fetch
     * failed, which bind() reports as a network error.
     */
    private MCityResult result;
    private DataContext dc;
    private ArrayList<MCity> list;
    /**
     * Replaced on each search by the set read from "history"; the set held here only serves as the
     * default for that read.
     */
    HashSet<String> historySet = new HashSet<String>();
    private ArrayList<ViewPagerBean> listBean = new ArrayList();

    public BookFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_book, container, false);


        layout.findViewById(R.id.fragment_book_btnQueryFlight).setOnClickListener(this);

        // Built-in defaults for the city objects. Below they take the saved "from"/"to" names and
        // codes, and bind() later swaps these objects for the list entries whose CityName matches
        // the labels.
        fromCity = new MCityInfo();
        fromCity.CityName = "成都";
        fromCity.CityCode = "CTU";
        arriveCity = new MCityInfo();
        arriveCity.CityName = "北京（首都）";
        arriveCity.CityCode = "PEK";
        tvFromCity = (TextView) layout.findViewById(R.id.fragment_book_tvFromCity);
        tvFromCity.setOnClickListener(this);
        tvArriveCity = (TextView) layout.findViewById(R.id.fragment_book_tvArriveCity);
        tvArriveCity.setOnClickListener(this);
        layout.findViewById(R.id.fragment_book_ivSwap).setOnClickListener(this);

        tvReason = (TextView) layout.findViewById(R.id.fragment_book_tvReason);
        layout.findViewById(R.id.fragment_book_rlReason).setOnClickListener(this);

        layout.findViewById(R.id.fragment_book_rlTakeoffDate).setOnClickListener(this);
        tvTakeoffDate = (TextView) layout.findViewById(R.id.fragment_book_tvTakeoffDate);
        tvWeek = (TextView) layout.findViewById(R.id.fragment_book_tvWeek);

        //获取配置文件
        dc = new DataContext(getActivity(), false);

        //获取当前系统时间
        takeoffDate = new Date();
        // Adding one day to DAY_OF_MONTH makes the default takeoff tomorrow and rolls over month
        // ends, e.g. the 31st of January becomes the 1st of February.
        Calendar c = Calendar.getInstance();
        c.setTime(takeoffDate);
        c.add(Calendar.DAY_OF_MONTH, 1);
        takeoffDate = c.getTime();

        tvTakeoffDate.setText(dateFormat.format(takeoffDate));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives WeekCalc an
        // index from 0 to 6.
        tvWeek.setText(WeekCalc.get(c.get(Calendar.DAY_OF_WEEK) - 1));
        // The labels show the same cities the search uses, even before bind() has run.
        fromCity.CityName = dc.getString("from", "成都");
        fromCity.CityCode = dc.getString("fromCode", fromCity.CityCode);
        arriveCity.CityName = dc.getString("to", "北京(首都)");
        arriveCity.CityCode = dc.getString("toCode", arriveCity.CityCode);
        tvFromCity.setText(fromCity.CityName);
        tvArriveCity.setText(arriveCity.CityName);


        // The list is created fresh here, before bind() appends to it, so its indexes line up with
        // result.Cities.
        list = new ArrayList<MCity>();
        // An empty string means no cached city list, so the network fetch runs and bind() waits
        // for it; otherwise the cached text is parsed and bound right away.
        String temp = dc.getString("ticket_cities", "");
        if (!temp.equals("")) {
            result = new MCityResult(temp);

            bind();
        } else
            doBackground(BackgroundTask.GET_TICKET_CITIES);
        return layout;
    }

    /**
     * Only resultCode 1 is acted on; any other result, or a null extra, leaves the current city or
     * date unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //TicketCityChoiceActivity城市选择返回
        if (requestCode == 1 && resultCode == 1) {
            MCityInfo temp = (MCityInfo) data.getSerializableExtra("city");
            if (temp != null) {
                fromCity = temp;
                tvFromCity.setText(fromCity.CityName);
            }
        } else if (requestCode == 2 && resultCode == 1) {
            MCityInfo temp = (MCityInfo) data.getSerializableExtra("city");
            if (temp != null) {
                arriveCity = temp;
                tvArriveCity.setText(arriveCity.CityName);
            }
        } else if (requestCode == 3 && resultCode == 1) {
            Date temp = (Date) data.getSerializableExtra("takeoffDate");
            if (temp != null) {
                takeoffDate = temp;
                tvTakeoffDate.setText(dateFormat.format(takeoffDate));
                // Recomputes the weekday label the same way onCreateView does, so the date and the
                // weekday always change together.
                Calendar c = Calendar.getInstance();
                c.setTime(takeoffDate);
                tvWeek.setText(WeekCalc.get(c.get(Calendar.DAY_OF_WEEK) - 1));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_book_tvFromCity://fromCity城市选择
                Intent intent = new Intent(getActivity(), TicketCityChoiceActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.fragment_book_ivSwap://交换
                // Swaps the whole MCityInfo objects, so each name stays paired with its code for
                // the search and the saved values.
                if (fromCity != null && arriveCity != null) {
                    MCityInfo temp = fromCity;
                    fromCity = arriveCity;
                    arriveCity = temp;
                    tvArriveCity.setText(arriveCity.CityName);
                    tvFromCity.setText(fromCity.CityName);
                }
                break;
            case R.id.fragment_book_tvArriveCity://arriveCity城市选择
                Intent intent_other = new Intent(getActivity(), TicketCityChoiceActivity.class);
                startActivityForResult(intent_other, 2);
                break;
            case R.id.fragment_book_rlTakeoffDate://选择日期
                Intent intent_time = new Intent(getActivity(), TicketTakeoffDateChoiceActivity.class);
                startActivityForResult(intent_time, 3);
                break;
            case R.id.fragment_book_rlReason://原因
                // Toggles between the two reason texts; any text other than "因公出差" switches to it
                // on the first click.
                if (tvReason.getText().toString().equals("因公出差")) {
                    tvReason.setText("因私出行");
                } else tvReason.setText("因公出差");
                break;
            case R.id.fragment_book_btnQueryFlight://搜索
                // Each failed check shows a message box and breaks before anything is saved or
                // started.
                if (takeoffDate == null) {
                    MessageBox.Create(getContext()).SetIcon(3).SetMessage("请选择出发日期~").SetSureButton("确定", null);
                    break;
                }
                if (fromCity == null) {
                    MessageBox.Create(getContext()).SetIcon(3).SetMessage("请选择出发城市~").SetSureButton("确定", null);
                    break;
                }
                if (arriveCity == null) {
                    MessageBox.Create(getContext()).SetIcon(3).SetMessage("请选择到达城市~").SetSureButton("确定", null);
                    break;
                }

                // Both city codes are added to the stored history, and duplicates are absorbed by
                // the set.
                historySet = (HashSet<String>) dc.getStringSet("history",historySet);
                MyCityString from = new MyCityString();
                MyCityString to = new MyCityString();

                //判断历史记录是否已存在，否则将添加到历史记录
                from.city = fromCity.CityCode;
                to.city = arriveCity.CityCode;
                historySet.add(from.city);
                historySet.add(to.city);
                Iterator<String> iterator = historySet.iterator();
                while (iterator.hasNext()){
                    Log.d("集合中的元素：：：：", iterator.next());
                }
                // While more than six codes remain, the first element in the set's iteration order
                // is removed; for a HashSet that order follows hashing, not insertion.
                while (historySet.size()>6){
                    iterator = historySet.iterator();
                    historySet.remove(iterator.next());
                }

                iterator = historySet.iterator();
                while (iterator.hasNext()){
                    Log.d("集合中的元素2：：：：", iterator.next());
                }

                // These keys are the ones onCreateView reads on the next launch; commit() writes
                // them all together.
                dc.putStringSet("history",historySet);
                dc.putString("takeoffDate", tvTakeoffDate.getText().toString());
                dc.putString("from", fromCity.CityName);
                dc.putString("to", arriveCity.CityName);
                dc.putString("fromCode", fromCity.CityCode);
                dc.putString("toCode", arriveCity.CityCode);
                dc.commit();

                // The activity receives the date as yyyy-MM-dd, unlike the month-day label, and
                // receives reason 1 for "因公出差" and 2 otherwise.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                intent = new Intent(getActivity(), QueryFlightActivity.class);
                intent.putExtra("fromCity", fromCity);
                intent.putExtra("arriveCity", arriveCity);
                intent.putExtra("takeoffDate", sdf.format(takeoffDate));
                intent.putExtra("reason", tvReason.getText().toString().equals("因公出差") ? 1 : 2);
                startActivity(intent);
        }
    }

    @Override
    protected void backgroundTask(int taskCode) {
        try {
            // taskCode is ignored because this fragment runs only one task; a
            // NetworkErrorException leaves result null for bind().
            result = BusinessApi.getTicketCities(getActivity());
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            result = null;
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        bind();
    }

    /**
     * On success, each group except those whose Code is "热门城市" or "历史选择" is scanned for entries
     * whose CityName equals a label. A later match overwrites an earlier one, and with no match
     * the city objects stay as they were.
     */
    private void bind() {
        if (result == null) {
            showNetworkError(true, false, BackgroundTask.GET_TICKET_CITIES);
        } else if (!result.getSuccessed()) {
            showError(result.getError());
        } else {
            //初始化数据
            int size = result.Cities.size();
            list.addAll(result.Cities);
            // s is built from the first size entries of list in order, so s.get(i) and list.get(i)
            // name the same group only while list held nothing before addAll.
            ArrayList<String> s = new ArrayList<String>();
            for (int i = 0; i < size; i++)
                s.add(list.get(i).Code);


            for (int i = 0; i < s.size(); i++) {
                if (!s.get(i).equals("热门城市") && !s.get(i).equals("历史选择")) {
                    int size2 = list.get(i).CityInfoList.size();
                    for (int j = 0; j < size2; j++) {
                        if (tvFromCity.getText().toString().equals(list.get(i).CityInfoList.get(j).CityName)) {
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
