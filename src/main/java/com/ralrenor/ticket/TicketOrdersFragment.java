/*
 * Shows the user's ticket orders as a paged, pull-to-refresh list. onCreateView builds the adapter
 * over a shared list and triggers the first load; backgroundTask fetches the page given by
 * getPageIndex; the completion handler appends any orders and reports to onRefreshCompleted
 * whether data arrived. Tapping a row opens that order's detail, and the toolbar's right button
 * dials the service phone.
 */
package com.ralrenor.ticket;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralrenor.control.BaseListFragment;
import com.ralrenor.control.RalrenorToolBar;
import com.ralrenor.core.CoreConfig;
import com.ralrenor.core.api.NetworkErrorException;
import com.ralrenor.ticket.adapter.TicketOrderListAdapter;
import com.ralrenor.ticket.api.TicketApi;
import com.ralrenor.ticket.model.TicketOrderListItem;
import com.ralrenor.ticket.model.TicketOrderListResult;

import java.util.ArrayList;

/**
 * 订单列表
 */
public class TicketOrdersFragment extends BaseListFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * The only task code. backgroundTask ignores the code it receives and always fetches orders.
     */
    private final int GET_TICKET_ORDER_LIST = 0;

    /**
     * The adapter shares this list, so adding pages to it is what fills the list view.
     */
    private ArrayList<TicketOrderListItem> list;
    private TicketOrderListAdapter adapter;
    private TicketOrderListResult result;

    private String servicePhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化布局
        View layout = inflater.inflate(R.layout.fragment_ticket_orders, container, false);
        RalrenorToolBar toolBar = (RalrenorToolBar)layout.findViewById(R.id.toolBar);
        toolBar.setRightButtonClickListener(this);
        //初始化数据
        list = new ArrayList<>();
        adapter = new TicketOrderListAdapter(list, getActivity());

        // The service phone is read once, when the view is created.
        servicePhone = CoreConfig.getInstance().getUser(getContext()).ServicePhone;
        //初始化列表
        init(layout, R.id.ticket_order_list_lvOrders, adapter);
        setPullRefreshEnabled(true);
        setPullLoadEnabled(true);
        //设置列表点击事件
        pullListView.listView.setOnItemClickListener(this);
        //去除分割线
        pullListView.listView.setDivider(null);
        pullListView.listView.setDividerHeight(0);

        //激活刷新
        doBackground(getListTaskCode());

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getListTaskCode() {
        return GET_TICKET_ORDER_LIST;
    }

    @Override
    protected void backgroundTask(int taskCode) {
        try {
            result = TicketApi.getTicketOrders(getPageIndex());
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            result = null;
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        //填充列表
        if (result == null) {
            showNetworkError(true, false, GET_TICKET_ORDER_LIST);
        } else if (!result.getSuccessed()) {
            showError(result.getError());
        } else if(result.Orders != null && result.Orders.size() > 0){
            list.addAll(result.Orders);
            onRefreshCompleted(true);
        } else{
            onRefreshCompleted(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), TicketOrderDetailActivity.class);
        // The tapped position indexes into the shared list, and that row's OrderID is passed on as
        // "order_id".
        intent.putExtra("order_id", list.get(position).OrderID);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tool_bar_llRight) {
            //拨打客服电话
            if (servicePhone == null || servicePhone.isEmpty()) {
                return;
            }
            // ACTION_VIEW on a tel: URI opens the dialer with the number filled in; it does not
            // place the call.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + servicePhone));
            startActivity(intent);
        }
    }
}
