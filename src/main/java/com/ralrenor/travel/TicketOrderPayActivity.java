/*
 * Loads one ticket order by ID, shows its flight, price and passengers, and pays for it with a
 * password the user enters. Both network calls run through BaseActivity's doBackground.
 * backgroundTask sets ticketOrderDetailResult or result, and backgroundTaskCompleted then binds
 * the views or opens PayResultActivity. Payment is offered only when the loaded order is
 * successful and has status 1. A tap on the passenger area shows or hides the passenger details.
 */
package com.ralrenor.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenor.travel.Api.BaseResult;
import com.ralrenor.travel.Api.BusinessApi;
import com.ralrenor.travel.Api.NetworkErrorException;
import com.ralrenor.travel.AutoLayout.utils.AutoUtils;
import com.ralrenor.travel.Base.BaseActivity;
import com.ralrenor.travel.BroadCast.RalrenorBroadCast;
import com.ralrenor.travel.Control.AirlineIcon;
import com.ralrenor.travel.Control.TicketPassengerView;
import com.ralrenor.travel.Model.TicketOrderDetailResult;
import com.ralrenor.travel.Tool.BackgroundTask;

public class TicketOrderPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and used by both the query and the pay calls.
     */
    String orderID;
    TicketOrderDetailResult ticketOrderDetailResult;
    BaseResult result;
    EditText tvPassword;
    /**
     * Starts as true, which means the passenger details are shown. Each tap on the passenger area
     * flips it.
     */
    boolean showMore = true;
    private boolean isPay = false;
    /**
     * Read on the UI thread in onClick before the pay task starts, so the background thread does
     * not touch the EditText.
     */
    String payPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_order_pay);
        findViewById(R.id.activity_ticket_order_pay_btnPay).setOnClickListener(this);
        // The intent value is read after the saved state and replaces it whenever an intent is
        // present.
        if (savedInstanceState != null) {
            orderID = savedInstanceState.getString("order_id");
        }
        if(getIntent() != null){
            orderID = getIntent().getStringExtra("order_id");
        }
        tvPassword = (EditText)findViewById(R.id.activity_ticket_order_pay_tvPayPassword);
        findViewById(R.id.activity_ticket_order_pay_llPassengers).setOnClickListener(this);
        // The detail query starts at once, and bind runs when it completes.
        this.doBackground(BackgroundTask.QUERY_TICKET_ORDER_DETAIL);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_id", orderID);
    }

    @Override
    protected void backgroundTask(int taskCode) {
        switch (taskCode){
            case BackgroundTask.QUERY_TICKET_ORDER_DETAIL:
                try {
                    ticketOrderDetailResult = BusinessApi.getTicketOrderDetail(orderID);
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                    ticketOrderDetailResult = null;
                }
                break;
            case BackgroundTask.PAY_TICKET_ORDER:
                try {
                    result =  BusinessApi.payTicketOrder(orderID, payPassword);
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                    result =null;
                }
        }
    }

    private  void bind(){
        if(ticketOrderDetailResult == null){
            // A null result means the request failed, so a network error is shown with the query
            // task code.
            this.showNetworkError(true, false, BackgroundTask.QUERY_TICKET_ORDER_DETAIL);
        }
        else if(!ticketOrderDetailResult.getSuccessed()){
            this.showError(ticketOrderDetailResult.getError());
        }
        else{
            // Orders that are not in status 1 get an error message and no flight details.
            if(ticketOrderDetailResult.OrderStatus !=1){
                this.showError("订单不为待支付订单，无法支付！");
            }
            else{
                ImageView ivAirline = (ImageView)findViewById(R.id.activity_ticket_order_pay_ivAirline);
                // The airline icon is taken from the first two characters of the flight number, so
                // FlightNO needs at least two characters.
                ivAirline.setImageResource(AirlineIcon.Get(ticketOrderDetailResult.FlightNO.substring(0,2)));

                TextView tvFlightNo = (TextView) findViewById(R.id.activity_ticket_order_pay_tvFlight);
                tvFlightNo.setText(ticketOrderDetailResult.AirLine + " " + ticketOrderDetailResult.FlightNO);
                TextView tvPlanType = (TextView)findViewById(R.id.activity_ticket_order_pay_tvPlanType);
                tvPlanType.setText(ticketOrderDetailResult.FlightCode);
                TextView tvSeatClassType = (TextView)findViewById(R.id.activity_ticket_order_pay_tvSeatClass);
                tvSeatClassType.setText(ticketOrderDetailResult.SeatClass);

                TextView tvTakeOffDate = (TextView)findViewById(R.id.activity_ticket_order_pay_tvTakeoffDate);
                tvTakeOffDate.setText(ticketOrderDetailResult.TakeoffTimeDay);
                TextView tvTakeOffTime = (TextView)findViewById(R.id.activity_ticket_order_pay_tvTakeoffTime);
                tvTakeOffTime.setText(ticketOrderDetailResult.TakeoffTime);
                TextView tvTakeOffCity = (TextView) findViewById(R.id.activity_ticket_order_pay_tvTakeoffCity);
                tvTakeOffCity.setText(ticketOrderDetailResult.TakeoffCityName + ticketOrderDetailResult.TakeoffAirport);
                TextView tvArriveDate = (TextView)findViewById(R.id.activity_ticket_order_pay_tvArriveDate);
                tvArriveDate.setText(ticketOrderDetailResult.ArriveTimeDay);
                TextView tvArriveTime = (TextView)findViewById(R.id.activity_ticket_order_pay_tvArriveTime);
                tvArriveTime.setText(ticketOrderDetailResult.ArriveTime);
                TextView tvArriveCity = (TextView)findViewById(R.id.activity_ticket_order_pay_tvArriveCity);
                tvArriveCity.setText(ticketOrderDetailResult.ArriveCityName + ticketOrderDetailResult.ArriveAirport);

                // The stop-over fields are always cleared here.
                TextView tvStopOverTitle = (TextView)findViewById(R.id.activity_ticket_order_pay_tvStopOverTitle);
                tvStopOverTitle.setText("");
                TextView tvStopOver = (TextView)findViewById(R.id.activity_ticket_order_pay_tvStopOver);
                tvStopOver.setText("");
                TextView tvContactPhone = (TextView)findViewById(R.id.activity_ticket_order_pay_tvContactPhone);
                tvContactPhone.setText(ticketOrderDetailResult.ConcatPhone);
                TextView tvPayPrice = (TextView)findViewById(R.id.activity_ticket_order_pay_tvPayPrice);
                tvPayPrice.setText(ticketOrderDetailResult.OrderPrice + "");
                TextView tvRemark = (TextView)findViewById(R.id.activity_ticket_order_pay_tvRemark);
                tvRemark.setText(ticketOrderDetailResult.PayTime);

                LinearLayout llPassengers = (LinearLayout)findViewById(R.id.activity_ticket_order_pay_llPassengers_detail);
                int length = ticketOrderDetailResult.Passengers.size();
                // Views are inserted at index 0 going backwards, so the final order matches the
                // list. For example, [A, B] inserts B and then A before it, giving A, B, numbered
                // 1 and 2.
                for(int i = length - 1; i >= 0;i--){
                    TicketPassengerView passengerView = new TicketPassengerView(this);
                    passengerView.Bind(ticketOrderDetailResult.Passengers.get(i), i+1);
                    AutoUtils.autoSize(passengerView);
                    llPassengers.addView(passengerView, 0);
                }
            }
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        switch (taskCode){
            case BackgroundTask.QUERY_TICKET_ORDER_DETAIL:
                this.bind();
                break;
            case BackgroundTask.PAY_TICKET_ORDER:
                // A null result means the pay call threw, so a network error is shown with the pay
                // task code.
                if(result == null){
                    this.showNetworkError(true, false, taskCode);
                }
                else{
                    Intent intent = new Intent(this, PayResultActivity.class);
                    intent.putExtra("successed", result.getSuccessed());
                    intent.putExtra("error", result.getError());
                    // The price is taken from the loaded detail, which must therefore already be
                    // set when payment finishes.
                    intent.putExtra("price", ""+ticketOrderDetailResult.OrderPrice);
                    if(result.getSuccessed()){
                        // Only a successful payment broadcasts status 2 for this order.
                        // PayResultActivity is opened for both success and failure.
                        RalrenorBroadCast.sendTicketOrderStatusChanged(this, orderID, 2);
                    }
                    startActivity(intent);
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_ticket_order_pay_llPassengers:
                // When the details are showing, this hides the passenger details, their header and
                // the divider, changes the label and arrow, and switches the flag. The other
                // branch reverses each of these steps.
                if(showMore){
                    findViewById(R.id.activity_ticket_order_pay_llShowMore).setPadding(0, 30, 0, 0);
                    findViewById(R.id.activity_ticket_order_pay_llPassengers_detail).setVisibility(View.GONE);
                    findViewById(R.id.activity_ticket_order_passengers).setVisibility(View.GONE);
                    findViewById(R.id.under_line).setVisibility(View.GONE);

                    TextView tvShowMore = (TextView)this.findViewById(R.id.activity_ticket_order_pay_tvShowMore);
                    tvShowMore.setText("详情");
                    ImageView ivUpAndDown = (ImageView)this.findViewById(R.id.activity_ticket_order_pay_ivShowMore);
                    ivUpAndDown.setImageResource(R.drawable.ico_down_blue);

                    showMore = false;
                }
                else{
                    findViewById(R.id.activity_ticket_order_pay_llShowMore).setPadding(0, 10, 0, 0);
                    findViewById(R.id.activity_ticket_order_pay_llPassengers_detail).setVisibility(View.VISIBLE);
                    findViewById(R.id.activity_ticket_order_passengers).setVisibility(View.VISIBLE);
                    findViewById(R.id.under_line).setVisibility(View.VISIBLE);

                    TextView tvShowMore = (TextView)this.findViewById(R.id.activity_ticket_order_pay_tvShowMore);
                    tvShowMore.setText("收起");
                    ImageView ivUpAndDown = (ImageView)this.findViewById(R.id.activity_ticket_order_pay_ivShowMore);
                    ivUpAndDown.setImageResource(R.drawable.ico_up_blue);
                    showMore = true;
                }
                break;
            case R.id.activity_ticket_order_pay_btnPay:
                payPassword = tvPassword.getText().toString();
                // An empty password stops the payment with a prompt, and no request is sent.
                if(payPassword.isEmpty())
                    this.showError("请输入您的支付密码！");
                else{
                    isPay = true;
                    doBackground(BackgroundTask.PAY_TICKET_ORDER);
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        // The inherited taskCode is reset to 0 before the base restart handling runs.
        this.taskCode = 0;
        super.onRestart();
    }

}
