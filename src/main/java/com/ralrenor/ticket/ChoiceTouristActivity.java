/*
 * Lists the user's saved passengers and lets the user tick some to return to the caller. The
 * incoming ticks come from the "selected" extra, or from saved state. Once getTourists loads, each
 * loaded tourist whose UserID matches a checked entry is ticked. The search box filters rows by
 * name prefix through the adapter. Confirming gathers every ticked tourist from the full list and
 * returns them with result code 1, but only when there are at most nine.
 */
package com.ralrenor.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrenor.control.BaseListActivity;
import com.ralrenor.core.api.NetworkErrorException;
import com.ralrenor.ticket.adapter.ChoiceTouristListAdapter;
import com.ralrenor.ticket.api.TicketApi;
import com.ralrenor.ticket.model.MTourist;
import com.ralrenor.ticket.model.TouristListResult;

import java.util.ArrayList;

public final class ChoiceTouristActivity extends BaseListActivity<MTourist> implements View.OnClickListener {

    private TouristListResult result;

    private ChoiceTouristListAdapter adapter;

    private final int GET_TOURISTS = 0;
    private final int GET_TICKET_ORDER_LIST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_choice_tourist);

        this.list = new ArrayList<MTourist>();
        adapter = new ChoiceTouristListAdapter(this.list, this);

        findViewById(R.id.activity_choice_tourist_btnChoice).setOnClickListener(this);

        // The list loads once, so pull-to-refresh and load-more are turned off after init binds
        // the list view and adapter.
        this.init(R.id.activity_choice_tourist__list_lvTourists, adapter);
        this.pullListView.listView.setClickable(false);
        this.setPullRefreshEnabled(false);
        this.setPullLoadEnabled(false);
        this.pullListView.listView.setDivider(null);
        this.pullListView.listView.setDividerHeight(0);

        Intent intent = this.getIntent();
        if (savedInstanceState != null) {
            selected = (ArrayList<MTourist>) savedInstanceState.getSerializable("selected");
        }
        // When both saved state and the intent have "selected", the intent wins. countbefore
        // counts its checked entries; for example, 3 entries with 2 checked give 2.
        if (intent != null && intent.hasExtra("selected")) {
            selected = (ArrayList<MTourist>) intent
                    .getSerializableExtra("selected");
            countbefore = 0;
            for (int i = 0; i < selected.size(); i++) {
                if (selected.get(i).isChecked) {
                    countbefore++;
                }
            }
        }
        if (selected == null) {
            selected = new ArrayList<MTourist>();
        }
        selectTourist = (EditText) this.findViewById(R.id.select_tourist);
        selectTourist.addTextChangedListener(txtWatcher);

        // Fetches the tourists; backgroundTaskCompleted then merges the incoming ticks into them.
        this.doBackground(getListTaskCode());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("selected", selected);
    }

    @Override
    protected int getListTaskCode() {
        return GET_TOURISTS;
    }

    @Override
    protected void backgroundTask(int taskCode) {
        try {
            // Runs the same fetch whatever the task code, so a retry under GET_TICKET_ORDER_LIST
            // also reloads tourists.
            result = TicketApi.getTourists();
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            result = null;
        }
    }//include 未选中、已选中 乘机人集合

    /**
     * Holds the ticks passed in by the caller, and is reused on confirm to hold the tourists being
     * returned.
     */
    private ArrayList<MTourist> selected;

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        if (result == null) {
            this.showNetworkError(true, false, GET_TICKET_ORDER_LIST);
        } else if (!result.getSuccessed()) {
            this.showError(result.getError());
        } else {
            if (result.Tourists != null && result.Tourists.size() > 0) {
                int count = result.Tourists.size();
                int len = selected.size();
                if (len > 0) {
                    // Compares every selected entry with every loaded tourist. Matches are only
                    // ever set to checked, never unchecked.
                    for (int j = 0; j < len; j++) {
                        for (int i = 0; i < count; i++) {
                            if (selected.get(j).UserID == result.Tourists
                                    .get(i).UserID) {
                                if (selected.get(j).isChecked) {
                                    result.Tourists.get(i).isChecked = true;
                                }
                            }
                        }
                    }
                }
                list.addAll(result.Tourists);//这里的list存了所有的乘机人
                this.onRefreshCompleted(true);
            } else {
                this.onRefreshCompleted(false);
            }
        }
    }

    public int count = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_choice_tourist_btnChoice) {
            int len = list.size();
            // Rebuilt from the full list, not from the filtered view, so ticked tourists hidden by
            // the current search are still returned.
            selected.clear();
            for (int i = 0; i < len; i++) {
                if (list.get(i).isChecked) {
                    selected.add(list.get(i));
                }
            }
            // Ten or more ticks keep the screen open with a toast, although selected has already
            // been refilled.
            if (selected.size() > 9) {
                Toast.makeText(this, "最多选择九名乘客哦！", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("selected", selected);
                // Result code 1 is the value BookTicketActivity requires before it accepts the
                // list.
                this.setResult(1, intent);
                isSubmit = true;
                this.finish();
            }
        }
    }

    private EditText selectTourist;
    private ArrayList<MTourist> list;
    private boolean isSubmit = false;
    private int countbefore = 0;

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving without confirming resets count to the number that was checked on arrival.
        if (!isSubmit) {
            count = countbefore;
        }
    }

    /**
     * A message with what == 1 shows the nine-passenger limit toast; other codes do nothing.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    Toast.makeText(ChoiceTouristActivity.this,
                            "最多选择九名乘客哦！", Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }
    };
    private TextWatcher txtWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Case-sensitive prefix match on PassengerName, and empty text restores the full list.
            // Filtered rows are the same objects as in list, so ticks made while filtering still
            // count on confirm.
            String keyword = s.toString();
            if (keyword != null && !keyword.isEmpty()) {
                ArrayList<MTourist> newArray = new ArrayList<MTourist>();
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    if (list.get(i).PassengerName.startsWith(keyword)) {
                        newArray.add(list.get(i));
                    }
                }
                adapter.updateListView(newArray);
            } else {
                adapter.updateListView(list);
            }
        }
    };
}
