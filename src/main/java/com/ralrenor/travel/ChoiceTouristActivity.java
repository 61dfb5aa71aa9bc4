/*
 * Lets the user tick tourists from the server's tourist list and returns the ticked ones to the
 * calling screen. onCreate restores an earlier selection from saved state or the launching intent,
 * then starts the GET_TOURISTS load. backgroundTask fetches the list and backgroundTaskCompleted
 * pre-ticks fetched entries that match a checked earlier choice before appending them. The search
 * box filters the shown rows by name prefix without touching the full list. The choose button
 * rebuilds the selection from every ticked row, returns it with result code 1 and finishes; the
 * static count is put back to its pre-load value in onStop unless that submit happened.
 */
package com.ralrenor.travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrenor.travel.Adapter.ChoiceTouristListAdapter;
import com.ralrenor.travel.Api.BusinessApi;
import com.ralrenor.travel.Api.NetworkErrorException;
import com.ralrenor.travel.Base.BaseListActivity;
import com.ralrenor.travel.Model.MTourist;
import com.ralrenor.travel.Model.TouristListResult;
import com.ralrenor.travel.Tool.BackgroundTask;

import java.util.ArrayList;

/**
 * 选择乘机人
 *
 */
public final class ChoiceTouristActivity extends BaseListActivity<MTourist> implements View.OnClickListener {

    /**
     * 数量
     */
    public static int count = 0;
    /**
     * 是否提交
     */
    private boolean isSubmit = false;

    /**
     * 加载之前的数量
     */
    private int countbefore = 0;
    /**
     * 查询结果
     */
    private TouristListResult result;

    /**
     * 乘机人列表
     */
    private ArrayList<MTourist> list;
    /**
     * 适配器
     */
    private ChoiceTouristListAdapter adapter;

    /**
     * 选中人员列表
     */
    private ArrayList<MTourist> selected;


    /**
     * 关键子搜索控件
     */
    private EditText selectTourist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_tourist);

        list = new ArrayList<MTourist>();
        adapter = new ChoiceTouristListAdapter(list, this);
        findViewById(R.id.activity_choice_tourist_btnChoice).setOnClickListener(this);
        init(R.id.activity_choice_tourist__list_lvTourists, adapter);
        pullListView.setViewType(1);
        pullListView.listView.setClickable(false);
        // Pull refresh and load-more are both turned off; this screen loads through the
        // doBackground call at the end of onCreate.
        setPullRefreshEnabled(false);
        setPullLoadEnabled(false);
        pullListView.listView.setDivider(null);
        pullListView.listView.setDividerHeight(0);

        Intent intent = getIntent();
        // The saved selection is read first, but an intent carrying "selected" replaces it, so the
        // intent's list wins whenever both exist.
        if (savedInstanceState != null) {
            selected = (ArrayList<MTourist>) savedInstanceState.getSerializable("selected");
        }
        if (intent != null) {
            if (intent.hasExtra("selected")) {
                selected = (ArrayList<MTourist>) intent.getSerializableExtra("selected");
                // countbefore counts the checked entries handed in, e.g. three entries with two
                // checked gives 2; onStop restores count to this value when the user leaves
                // without submitting.
                countbefore = 0;
                for (int i = 0; i < selected.size(); i++) {
                    if (selected.get(i).isChecked)
                        countbefore++;
                }
            }
        }
        // Neither source gave a list, so start empty; the matching loop and onClick both call
        // methods on selected.
        if (selected == null)
            selected = new ArrayList<MTourist>();

        //获取关键字搜索控件对象
        selectTourist = (EditText) findViewById(R.id.select_tourist);
        //设置内容改变监听器
        selectTourist.addTextChangedListener(txtWatcher);

        doBackground(getListTaskCode());
    }

    /**
     * Keeps the current selection across recreation under the same "selected" key that onCreate
     * reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selected", selected);
    }

    @Override
    protected int getListTaskCode() {
        return BackgroundTask.GET_TOURISTS;
    }

    @Override
    protected void backgroundTask(int taskCode) {
        // A network failure becomes a null result, which backgroundTaskCompleted reports as a
        // network error.
        try {
            result = BusinessApi.getTourists();
        } catch (NetworkErrorException ex) {
            ex.printStackTrace();
            result = null;
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        if (result == null) {
            showNetworkError(true, false, BackgroundTask.GET_TOURISTS);
        } else if (!result.getSuccessed()) {
            showError(result.getError());
        } else if (result.Tourists != null && result.Tourists.size() > 0) {
            int length = result.Tourists.size();

            // Pre-tick pass: every fetched entry is compared with every earlier choice, size ×
            // length checks in all.
            int size = selected.size();
            if (size > 0) {
                for (int j = 0; j < size; j++) {
                    for (int i = 0; i < length; i++) {
                        // Example: if selected holds UserID 5 checked and UserID 7 unchecked, only
                        // the fetched entry with UserID 5 comes back ticked.
                        if (selected.get(j).UserID == result.Tourists.get(i).UserID && selected.get(j).isChecked)
                            result.Tourists.get(i).isChecked = true;
                    }
                }
            }
            // Rows are appended, not replaced, which is why onRestart empties list before any
            // later load.
            list.addAll(result.Tourists);
            onRefreshCompleted(true);

        } else {
            onRefreshCompleted(false);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.activity_choice_tourist_btnChoice: //选择乘机人
                // Walks the full list rather than the filtered view, so a ticked row hidden by the
                // search text is still returned.
                int size = list.size();
                selected.clear();
                for (int i = 0; i < size; i++) {
                    if (list.get(i).isChecked)
                        selected.add(list.get(i));
                }
                intent = new Intent();
                intent.putExtra("selected", selected);
                setResult(1, intent);
                // Set before finish so that onStop keeps count instead of restoring countbefore.
                isSubmit = true;
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving without submitting undoes changes to the shared static count.
        if (!isSubmit) {
            count = countbefore;
        }
    }

    @Override
    protected void onRestart() {
        //清空原有数据
        list.clear();
        // Empties the rows and tells the adapter before the restart, because a later load would
        // otherwise append onto the old rows.
        adapter.notifyDataSetChanged();
        super.onRestart();
    }



    /*关键字输入框内容变化，动态更新listview中内容*/
    private TextWatcher txtWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();//输入框数据

            // An empty search box shows every tourist again.
            if (content == null || content.isEmpty()) {
                //显示全部乘机人
                adapter.updateListView(list);
                return;
            }
            //保存匹配成功数据
            ArrayList<MTourist> newArray = new ArrayList<MTourist>();
            // newArray holds the same MTourist objects as list, so ticks made while filtered are
            // seen by onClick.
            int size = list.size();//集合长度
            for (int i = 0; i < size; ++i) {
                // Case-sensitive prefix match: typing "Li" keeps "Lin" and "Li Wei" but not "Ali".
                if (list.get(i).PassengerName.startsWith(content))
                    newArray.add(list.get(i));
            }
            adapter.updateListView(newArray);
        }
    };


    //定义Handler对象
    public Handler handler = new Handler() {
        //复写handleMessage()方法，该方法主要用于接收消息
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled, showing a toast that at most nine passengers can be
            // chosen; other codes are ignored.
            switch (msg.what) {
                case 1:
                    Toast.makeText(ChoiceTouristActivity.this, "最多选择九名乘客哦！",
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

}
