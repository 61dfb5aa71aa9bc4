/*
 * Shows the user's ticket orders in a paged, pull-to-refresh list and keeps it current through two
 * broadcasts. onCreateView builds the list, registers for ticket-ordered and order-status-changed
 * broadcasts and starts the first GET_TICKET_ORDER_LIST load. backgroundTask fetches the page
 * given by getPageIndex() and backgroundTaskCompleted appends it. A new order clears and reloads
 * the list, a status change edits matching rows in place, and onDestroy unregisters both
 * receivers. Tapping a row opens its detail screen, and the toolbar's right button dials the
 * service phone.
 */
package com.ralrenor.travel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralrenor.travel.Adapter.TicketOrderListAdapter;
import com.ralrenor.travel.Api.BusinessApi;
import com.ralrenor.travel.Api.NetworkErrorException;
import com.ralrenor.travel.Base.BaseListFragment;
import com.ralrenor.travel.BroadCast.RalrenorBroadCast;
import com.ralrenor.travel.Control.RalrenorToolBar;
import com.ralrenor.travel.Model.TicketOrderListItem;
import com.ralrenor.travel.Model.TicketOrderListResult;
import com.ralrenor.travel.Tool.BackgroundTask;

import java.util.ArrayList;

public class OrdersFragment extends BaseListFragment
        implements AdapterView.OnItemClickListener, View.OnClickListener
        , RalrenorBroadCast.OnTicketOrderedListener, RalrenorBroadCast.OnTicketOrderStatusChangedListener {

    /**
     * 查询结果
     **/
    private TicketOrderListResult result;

    /**
     * 订单列表
     **/
    private ArrayList<TicketOrderListItem> list;

    /**
     * 适配器
     **/
    private TicketOrderListAdapter adapter;

    /**
     * 广播
     **/
    private RalrenorBroadCast broadCast;

    /**
     * 订单状态改变广播
     **/
    private RalrenorBroadCast orderStatusChangedBroadCast;


    /**
     * Service number read from the logged-in user in onCreateView; onClick dials it and does
     * nothing when it is null or empty.
     */
    private String servicePhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_ticket_orders, container, false);
        RalrenorToolBar toolBar = (RalrenorToolBar) layout.findViewById(R.id.toolBar);

        toolBar.setRightButtonClickListener(this);

        list = new ArrayList<TicketOrderListItem>();
        adapter = new TicketOrderListAdapter(list, getActivity());

        servicePhone = Configuration.getUser().ServicePhone;

        init(layout, R.id.ticket_order_list_lvOrders, adapter);
        pullListView.setViewType(1);
        // Both pull actions are on here, so the base class can refresh and fetch further pages
        // through getPageIndex().
        setPullRefreshEnabled(true);
        setPullLoadEnabled(true);

        pullListView.listView.setOnItemClickListener(this);

        pullListView.listView.setDivider(null);
        pullListView.listView.setDividerHeight(0);

        // A failed registration is only printed; the list still loads, but that broadcast's
        // updates will not arrive.
        try {
            broadCast = RalrenorBroadCast.registerTicketOrdered(getContext());
            broadCast.setOnTicketOrderedListener(this);

            orderStatusChangedBroadCast = RalrenorBroadCast.registerTicketOrderStatusChanged(getContext());
            orderStatusChangedBroadCast.setOnTicketOrderStatusChangedListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        doBackground(getListTaskCode());

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception here, including a receiver that was never registered, is caught and
        // printed so teardown continues.
        try {
            broadCast.unRegister(getContext());
            orderStatusChangedBroadCast.unRegister(getContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getListTaskCode() {
        return BackgroundTask.GET_TICKET_ORDER_LIST;
    }

    @Override
    protected void backgroundTask(int taskCode) {
        try {
            // Asks for the page the base class is on, so load-more requests the next page instead
            // of repeating the first.
            result = BusinessApi.getTicketOrders(getPageIndex());
        } catch (NetworkErrorException ex) {
            ex.printStackTrace();
            result = null;
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        if (result == null) {
            showNetworkError(true, false, BackgroundTask.GET_TICKET_ORDER_LIST);
        } else if (!result.getSuccessed()) {
            showError(result.getError());
        } else if (result.Orders != null && result.Orders.size() > 0) {
            // Each page is appended after earlier ones, so a full reload must empty the list
            // first, as onTicketOrdered does.
            list.addAll(result.Orders);
            onRefreshCompleted(true);
        } else {
            onRefreshCompleted(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), TicketOrderDetailActivity.class);
        // The position indexes list directly, and the order's OrderID travels to the detail screen
        // as "order_id".
        intent.putExtra("order_id", list.get(position).OrderID);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tool_bar_llRight:
                if (servicePhone == null || servicePhone.isEmpty())
                    break;
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in; the user
                // still places the call.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + servicePhone));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onTicketOrdered() {
        // Clears before reloading so the new order is not appended after pages that are already
        // shown.
        clear();
        // Uses the same task code as getListTaskCode().
        doBackground(BackgroundTask.GET_TICKET_ORDER_LIST);
    }

    @Override
    public void onTicketOrderStatusChanged(String orderId, int orderStatus) {
        int length = list.size();
        // The loop does not stop at the first hit: if two rows share the id, both get the new
        // status, each followed by an adapter refresh.
        for (int i = 0; i < length; i++) {
            if (list.get(i).OrderID.equals(orderId)) {
                list.get(i).OrderStatus = orderStatus;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
