/*
 * Loads one ticket order's details, then the payment types offered for it, and lets the user pay
 * either through a password box (pay type 1) or by moving on to bank selection (pay type 4). The
 * task code given to doBackground picks which TicketApi call backgroundTask makes, and
 * backgroundTaskCompleted reads the field that call filled. The calls are chained in a fixed
 * order: onCreate starts the detail query; its completion starts the pay-type query and then binds
 * the order; the pay-type completion reveals the offered payment rows, checks a default and sets
 * the price. A pay click either opens PayPasswordBox, whose pay callback stores the password and
 * starts the payment task, or opens UmBankChoiceActivity with the order id. The payment completion
 * then opens PayResultActivity.
 */
package com.ralrenor.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenor.control.BaseActivity;
import com.ralrenor.control.CheckBox;
import com.ralrenor.control.autoLayout.utils.AutoUtils;
import com.ralrenor.core.DecimalFomatter;
import com.ralrenor.core.api.NetworkErrorException;
import com.ralrenor.ticket.api.TicketApi;
import com.ralrenor.ticket.control.AirlineIcon;
import com.ralrenor.ticket.control.TicketPassengerView;
import com.ralrenor.ticket.model.OrderPayResult;
import com.ralrenor.ticket.model.PayTypeResult;
import com.ralrenor.ticket.model.TicketOrderDetailResult;

/**
 * 机票订单支付
 */
public class TicketOrderPayActivity extends BaseActivity implements View.OnClickListener,
        CheckBox.CheckBoxCheckChangedListener, PayPasswordBox.OnPayClickListener{

    /**
     * Task codes passed to doBackground, switched on in backgroundTask and
     * backgroundTaskCompleted, and handed to showNetworkError when a call fails.
     */
    private final int QUERY_TICKET_ORDER_DETAIL = 0;
    private final int GET_ORDER_PAYTYPE = 1;
    private final int PAY_TICKET_ORDER = 2;

    /**
     * Written by backgroundTask. Null means the network call threw, which the completion handlers
     * treat differently from a server-side failure.
     */
    TicketOrderDetailResult ticketOrderDetailResult;
    /**
     * Read by the pay button, the checkbox handler and the pay-result step, so those all depend on
     * the pay-type query having completed.
     */
    PayTypeResult payTypeResult;

    /**
     * Taken from the "order_id" extra and saved back under the same key in onSaveInstanceState.
     */
    String orderID;

    /**
     * cbYucun stands for pay type 1 and cbUm for pay type 4. onClick picks the payment route by
     * whether cbYucun is checked.
     */
    CheckBox cbYucun;
    CheckBox cbUm;

    TextView tvPayPrice;

    /**
     * Rows that contain the two checkboxes. They stay hidden until the pay-type result shows which
     * types are offered.
     */
    View rlYucun;
    View rlUm;

    /**
     * 发起支付的请求参数
     */
    String payPassword;
    /**
     * 发起支付的返回数据
     */
    OrderPayResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_order_pay);

        findViewById(R.id.activity_ticket_order_pay_btnPay).setOnClickListener(this);

        rlYucun = findViewById(R.id.rlYucun);
        rlYucun.setVisibility(View.GONE);
        rlUm = findViewById(R.id.rlUm);
        rlUm.setVisibility(View.GONE);

        cbYucun = (CheckBox)findViewById(R.id.cbYucun);
        cbUm = (CheckBox)findViewById(R.id.cbUm);
        //支付价格
        tvPayPrice = (TextView) findViewById(R.id.activity_ticket_order_pay_tvPayPrice);

        // Both boxes report to onCheckedChanged, which keeps them opposite and refreshes the
        // price.
        cbUm.setOnCheckedChangedListener(this);
        cbYucun.setOnCheckedChangedListener(this);

        //加载
        if (savedInstanceState != null) {
            orderID = savedInstanceState.getString("order_id");
        }
        // The intent is read after the saved state, so the intent's extra replaces the restored
        // value.
        if (getIntent() != null) {
            orderID = getIntent().getStringExtra("order_id");
        }

        findViewById(R.id.activity_ticket_order_pay_llPassengers).setOnClickListener(this);

        // Loading stays visible through both chained queries and is cleared only when the pay-type
        // query completes.
        showLoading();
        doBackground(QUERY_TICKET_ORDER_DETAIL);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存
        outState.putString("order_id", orderID);
    }

    @Override
    protected void backgroundTask(int taskCode) {
        // Each case catches NetworkErrorException and nulls its field, so the completion step can
        // show a network error instead of reading stale data.
        switch (taskCode) {
            case QUERY_TICKET_ORDER_DETAIL:
                try {
                    ticketOrderDetailResult = TicketApi.getTicketOrderDetail(orderID);
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                    ticketOrderDetailResult = null;
                }
                break;
            case GET_ORDER_PAYTYPE:
                try {
                    payTypeResult = TicketApi.getOrderPayType(orderID);
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                    payTypeResult = null;
                }
                break;
            case PAY_TICKET_ORDER:
                try {
                    // Pays with pay type 1 and the password captured in pay(). The bank page uses
                    // type 4 with an empty password instead.
                    result = TicketApi.payTicketOrder(orderID, payPassword, 1);
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                    result = null;
                }
                break;
        }
    }

    /**
     * Runs after the detail query completes. tvPayPrice is assigned in onCreate, because the
     * pay-type handling writes to it whatever the detail result was.
     */
    private void bind() {
        if (ticketOrderDetailResult == null) {
           showNetworkError(true, false, QUERY_TICKET_ORDER_DETAIL);
        } else if (!ticketOrderDetailResult.getSuccessed()) {
            showError(ticketOrderDetailResult.getError());
        } else {
            // Only status 1 is payable. Any other status returns before the passengers are bound.
            if (ticketOrderDetailResult.OrderStatus != 1) {
                //订单不为待支付订单
                showError("订单不为待支付订单，无法支付！");
                return;
            }
            //航空公司图标
            ImageView ivAirline = (ImageView) findViewById(R.id.activity_ticket_order_pay_ivAirline);
            // The airline icon is chosen from the first two characters of the flight number, for
            // example "CA1234" gives "CA".
            ivAirline.setImageResource(AirlineIcon.Get(ticketOrderDetailResult.FlightNO.substring(0, 2)));
            //航班名称
            TextView tvFlightNo = (TextView) findViewById(R.id.activity_ticket_order_pay_tvFlight);
            tvFlightNo.setText(ticketOrderDetailResult.AirLine + " " + ticketOrderDetailResult.FlightNO);
            //机型
            TextView tvPlanType = (TextView) findViewById(R.id.activity_ticket_order_pay_tvPlanType);
            tvPlanType.setText(ticketOrderDetailResult.FlightCode);
            //舱位类型
            TextView tvSeatClassType = (TextView) findViewById(R.id.activity_ticket_order_pay_tvSeatClass);
            tvSeatClassType.setText(ticketOrderDetailResult.SeatClass);
            //起飞日期
            TextView tvTakeOffDate = (TextView) findViewById(R.id.activity_ticket_order_pay_tvTakeoffDate);
            tvTakeOffDate.setText(ticketOrderDetailResult.TakeoffTimeDay);
            //起飞时间
            TextView tvTakeOffTime = (TextView) findViewById(R.id.activity_ticket_order_pay_tvTakeoffTime);
            tvTakeOffTime.setText(ticketOrderDetailResult.TakeoffTime);
            //起飞城市
            TextView tvTakeOffCity = (TextView) findViewById(R.id.activity_ticket_order_pay_tvTakeoffCity);
            tvTakeOffCity.setText(ticketOrderDetailResult.TakeoffCityName + ticketOrderDetailResult.TakeoffAirport);
            //到达日期
            TextView tvArriveDate = (TextView) findViewById(R.id.activity_ticket_order_pay_tvArriveDate);
            tvArriveDate.setText(ticketOrderDetailResult.ArriveTimeDay);
            //到达时间
            TextView tvArriveTime = (TextView) findViewById(R.id.activity_ticket_order_pay_tvArriveTime);
            tvArriveTime.setText(ticketOrderDetailResult.ArriveTime);
            //到达城市
            TextView tvArriveCity = (TextView) findViewById(R.id.activity_ticket_order_pay_tvArriveCity);
            tvArriveCity.setText(ticketOrderDetailResult.ArriveCityName + ticketOrderDetailResult.ArriveAirport);
            //经停
            TextView tvStopOverTitle = (TextView) findViewById(R.id.activity_ticket_order_pay_tvStopOverTitle);
            // The stop-over title and value are always cleared here, not filled from the order.
            tvStopOverTitle.setText("");
            TextView tvStopOver = (TextView) findViewById(R.id.activity_ticket_order_pay_tvStopOver);
            tvStopOver.setText("");
            //联系电话
            TextView tvContactPhone = (TextView) findViewById(R.id.activity_ticket_order_pay_tvContactPhone);
            tvContactPhone.setText(ticketOrderDetailResult.ConcatPhone);
            //备注
            TextView tvRemark = (TextView) findViewById(R.id.activity_ticket_order_pay_tvRemark);
            tvRemark.setText(ticketOrderDetailResult.PayTime);
            //旅客信息
            LinearLayout llPassengers = (LinearLayout) findViewById(R.id.activity_ticket_order_pay_llPassengers_detail);
            int length = ticketOrderDetailResult.Passengers.size();
            // Walks the passengers backwards and inserts each one at index 0, so they end up in
            // list order ahead of any existing children. With 3 passengers: i=2 goes in first,
            // then i=1 in front of it, then i=0, giving 1, 2, 3. Each passenger is numbered i+1,
            // so numbering starts at 1.
            for (int i = length - 1; i >= 0; i--) {
                TicketPassengerView ticketPassengerView = new TicketPassengerView(this);
                ticketPassengerView.Bind(ticketOrderDetailResult.Passengers.get(i), i + 1);
                AutoUtils.autoSize(ticketPassengerView);
                llPassengers.addView(ticketPassengerView, 0);
            }
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        switch (taskCode) {
            case QUERY_TICKET_ORDER_DETAIL:
                // The pay-type query is started before bind, so it runs even when the detail query
                // failed or the order is not payable.
                doBackground(GET_ORDER_PAYTYPE);
                //加载完订单，绑定
                bind();
                break;
            case GET_ORDER_PAYTYPE:
                //查询支付方式
                loadingCompleted();
                if (payTypeResult == null) {
                    showNetworkError(true, false, GET_ORDER_PAYTYPE);
                } else if (!payTypeResult.getSuccessed()) {
                    showError(payTypeResult.getError());
                } else {
                    //两种支付方式都可用时，银联支付的设置在后，成为默认选择

                    if (payTypeResult.PayTypes.contains(1)) {
                        //展示预存款支付方式
                        rlYucun.setVisibility(View.VISIBLE);
                        cbUm.setChecked(false);
                        cbYucun.setChecked(true);
                        tvPayPrice.setText("" + payTypeResult.OrderPrice);

                        if (!payTypeResult.PayTypes.contains(4)) {
                            cbYucun.setVisibility(View.GONE);
                        }
                    }

                    // Type 4 runs second, so when both types are offered it overrides the check
                    // and the price. Its price adds the fee, for example OrderPrice 500 plus
                    // PayFee 3 is formatted from 503.
                    if (payTypeResult.PayTypes.contains(4)) {
                        rlUm.setVisibility(View.VISIBLE);
                        cbUm.setChecked(true);
                        cbYucun.setChecked(false);
                        tvPayPrice.setText("" + DecimalFomatter.fomatter(payTypeResult.OrderPrice + payTypeResult.PayFee));

                        if (!payTypeResult.PayTypes.contains(1)) {
                            cbUm.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case PAY_TICKET_ORDER:
                //支付完成
                loadingCompleted();
                if (result == null) {
                    showNetworkError(true, false, PAY_TICKET_ORDER);
                } else {
                    //先跳转到支付返回界面
                    Intent intent = new Intent(this, PayResultActivity.class);
                    intent.putExtra("successed", result.getSuccessed());
                    intent.putExtra("error", result.getError());
                    // The price shown on the result page is the order price from the pay-type query,
                    // without PayFee; the detail query may have failed.
                    intent.putExtra("price", "" + payTypeResult.OrderPrice);
                    if (result.getSuccessed()) {
                    }
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_ticket_order_pay_btnPay) {
            //支付
            if (payTypeResult != null && payTypeResult.getSuccessed()) {
                if (cbYucun.isChecked()) {
                    //预存款支付
                    PayPasswordBox.Create(this).setOnPayClickListener(this);
                } else {
                    //银联支付
                    Intent intent = new Intent(this, UmBankChoiceActivity.class);
                    intent.putExtra("order_id", orderID);
                    startActivity(intent);
                }
            }
        } else if (id == R.id.activity_ticket_order_pay_llPassengers) {
            //显示更多信息
            if (showMore) {
                findViewById(R.id.activity_ticket_order_pay_llShowMore).setPadding(0, 30, 0, 0);
                findViewById(R.id.activity_ticket_order_pay_llPassengers_detail).setVisibility(View.GONE);
                findViewById(R.id.activity_ticket_order_passengers).setVisibility(View.GONE);
                findViewById(R.id.under_line).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.activity_ticket_order_pay_tvShowMore)).setText("详情");
                ((ImageView) findViewById(R.id.activity_ticket_order_pay_ivShowMore)).setImageResource(R.drawable.ico_down_blue);
                showMore = false;
            } else {
                findViewById(R.id.activity_ticket_order_pay_llShowMore).setPadding(0, 10, 0, 0);
                findViewById(R.id.activity_ticket_order_pay_llPassengers_detail).setVisibility(View.VISIBLE);
                findViewById(R.id.activity_ticket_order_passengers).setVisibility(View.VISIBLE);
                findViewById(R.id.under_line).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.activity_ticket_order_pay_tvShowMore)).setText("收起");
                ((ImageView) findViewById(R.id.activity_ticket_order_pay_ivShowMore)).setImageResource(R.drawable.ico_up_blue);
                showMore = true;
            }
        }
    }

    boolean showMore = true;

    @Override
    public void onCheckedChanged(CheckBox checkBox) {
        // Sets the other box to the opposite of the one that changed, then recomputes the price:
        // OrderPrice alone for type 1, OrderPrice plus PayFee for type 4.
        if(checkBox.getId() == R.id.cbUm){
            cbYucun.setChecked(!checkBox.isChecked());
        } else if(checkBox.getId() == R.id.cbYucun){
            cbUm.setChecked(!checkBox.isChecked());
        }
        if (cbYucun.isChecked()) {
            tvPayPrice.setText("" + payTypeResult.OrderPrice);
        } else {
            tvPayPrice.setText("" + DecimalFomatter.fomatter(payTypeResult.OrderPrice + payTypeResult.PayFee));
        }
    }

    @Override
    public void pay(String payPassword) {
        this.payPassword = payPassword;
        showLoading();
        doBackground(PAY_TICKET_ORDER);
    }
}
