/*
 * Loads one flight ticket order, named by the "order_id" extra, and fills the detail screen with
 * its status, flight, fares and passengers. Two background tasks share the task-code switch:
 * QUERY_TICKET_ORDER_DETAIL fills result and CANCEL_TICKET_ORDER fills cancelResult.
 * backgroundTaskCompleted then reads the matching field, so each task must finish before its
 * result is shown. Clicks can start the cancel task, open the payment screen for the same order,
 * dial the service phone from the signed-in user, or pass the loaded order to SendSmsActivity.
 */
package com.ralrenor.ticket;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrenor.control.BaseActivity;
import com.ralrenor.control.RalrenorToolBar;
import com.ralrenor.control.autoLayout.utils.AutoUtils;
import com.ralrenor.core.CoreConfig;
import com.ralrenor.core.DecimalFomatter;
import com.ralrenor.core.api.BaseResult;
import com.ralrenor.core.api.NetworkErrorException;
import com.ralrenor.ticket.api.TicketApi;
import com.ralrenor.ticket.control.AirlineIcon;
import com.ralrenor.ticket.control.TicketPassengerView;
import com.ralrenor.ticket.model.TicketOrderDetailResult;

public class TicketOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 查询机票订单详情任务
     */
    private final int QUERY_TICKET_ORDER_DETAIL = 0x00;

    /**
     * 取消机票订单任务
     */
    private final int CANCEL_TICKET_ORDER = 0x01;

    /**
     * 订单号
     */
    String orderID;

    /**
     * 机票订单详情结果
     */
    TicketOrderDetailResult result;

    /**
     * 取消机票订单结果
     */
    BaseResult cancelResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_order_detail);

        RalrenorToolBar toolBar = (RalrenorToolBar) findViewById(R.id.toolBar);
        toolBar.setRightButtonClickListener(this);

        findViewById(R.id.btnSendSMS).setOnClickListener(this);

        // The saved order id is read first, but the intent value replaces it whenever an intent
        // exists. If that intent lacks "order_id", getStringExtra yields null.
        if (savedInstanceState != null) {
            orderID = savedInstanceState.getString("order_id");
        }

        if (getIntent() != null) {
            orderID = getIntent().getStringExtra("order_id");
        }

        // The detail query starts right away; every view below is filled only from its result.
        doBackground(QUERY_TICKET_ORDER_DETAIL);
    }

    @Override
    protected void backgroundTask(int taskCode) {
        // Each task writes only its own field. A NetworkErrorException leaves that field null,
        // which backgroundTaskCompleted treats as a network failure.
        switch (taskCode) {
            case QUERY_TICKET_ORDER_DETAIL:
                try {
                    result = TicketApi.getTicketOrderDetail(orderID);
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                    result = null;
                }
                break;

            case CANCEL_TICKET_ORDER:
                try {
                    cancelResult = TicketApi.cancelTicketOrder(orderID);
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                    cancelResult = null;
                }
                break;


        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        switch (taskCode) {
            case QUERY_TICKET_ORDER_DETAIL:
                if (result == null) {
                    // The retry passes the same task code, so a failed query or cancel can be
                    // rerun with the unchanged orderID.
                    showNetworkError(true, false, QUERY_TICKET_ORDER_DETAIL);
                } else if (!result.getSuccessed()) {
                    showError(result.getError());
                } else {

                    //结果处理
                    TextView tvOrderTime = (TextView) findViewById(R.id.activity_ticket_order_detail_tvOrderTime);
                    tvOrderTime.setText("预订时间：" + result.OrderTime);

                    RelativeLayout rlOp = (RelativeLayout) findViewById(R.id.activity_ticket_order_detail_rlOp);
                    LinearLayout llCancel = (LinearLayout) findViewById(R.id.activity_ticket_order_detail_llCancel);
                    LinearLayout llPay = (LinearLayout) findViewById(R.id.activity_ticket_order_detail_llPay);
                    TextView tvState = (TextView) findViewById(R.id.activity_ticket_order_detail_tvState);

                    // The cancel and pay listeners are attached on every successful load. The
                    // operation bar starts hidden and is shown only in the status 1 branch below.
                    llCancel.setOnClickListener(this);
                    llPay.setOnClickListener(this);

                    rlOp.setVisibility(View.GONE);

                    Log.d("OrderStatus:::", result.OrderStatus + "");
                    // Status codes 1 to 5 each get a label and colour, and only 1 (awaiting
                    // payment) offers cancel and pay. Any other value is shown as 下单异常 in black.
                    switch (result.OrderStatus) {
                        case 1:
                            tvState.setText("待支付");
                            tvState.setTextColor(Color.parseColor("#DA251C"));
                            rlOp.setVisibility(View.VISIBLE);
                            llCancel.setVisibility(View.VISIBLE);
                            llPay.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            tvState.setText("已支付待出票");
                            tvState.setTextColor(Color.parseColor("#035098"));
                            break;
                        case 3:
                            tvState.setText("已取消");
                            tvState.setTextColor(Color.parseColor("#BBBBBB"));
                            break;
                        case 4:
                            tvState.setText("已退款");
                            tvState.setTextColor(Color.parseColor("#333333"));
                            break;
                        case 5:
                            tvState.setText("已出票");
                            tvState.setTextColor(Color.parseColor("#36D900"));
                            break;
                        default:
                            tvState.setText("下单异常");
                            tvState.setTextColor(Color.parseColor("#000000"));
                            break;
                    }

                    ImageView ivAirline = (ImageView) findViewById(R.id.activity_ticket_order_detail_ivAirline);
                    // The first two characters of FlightNO pick the airline icon, so FlightNO must
                    // have at least two characters or substring throws.
                    ivAirline.setImageResource(AirlineIcon.Get(result.FlightNO.substring(0, 2)));
                    TextView tvFlightNo = (TextView) findViewById(R.id.activity_ticket_order_detail_tvFlightNo);
                    tvFlightNo.setText(result.AirLine + " " + result.FlightNO);
                    TextView tvPlanType = (TextView) findViewById(R.id.activity_ticket_order_detail_tvPlanType);
                    tvPlanType.setText(result.FlightCode);
                    TextView tvSeatClassType = (TextView) findViewById(R.id.activity_ticket_order_detail_tvSeatClassType);
                    tvSeatClassType.setText(result.SeatClass);

                    TextView tvTakeOffDate = (TextView) findViewById(R.id.activity_ticket_order_detail_tvTakeOffDate);
                    tvTakeOffDate.setText(result.TakeoffTimeDay);
                    TextView tvTakeOffTime = (TextView) findViewById(R.id.activity_ticket_order_detail_tvTakeOffTime);
                    tvTakeOffTime.setText(result.TakeoffTime);
                    TextView tvTakeOffCity = (TextView) findViewById(R.id.activity_ticket_order_detail_tvTakeOffCity);
                    tvTakeOffCity.setText(result.TakeoffCityName + result.TakeoffAirport);

                    TextView tvArriveDate = (TextView) findViewById(R.id.activity_ticket_order_detail_tvArriveDate);
                    tvArriveDate.setText(result.ArriveTimeDay);
                    TextView tvArriveTime = (TextView) findViewById(R.id.activity_ticket_order_detail_tvArriveTime);
                    tvArriveTime.setText(result.ArriveTime);
                    TextView tvArriveCity = (TextView) findViewById(R.id.activity_ticket_order_detail_tvArriveCity);
                    tvArriveCity.setText(result.ArriveCityName + result.ArriveAirport);

                    // The stop-over title and text are always cleared; this screen never shows
                    // stop-over data.
                    TextView tvStopOverTitle = (TextView) findViewById(R.id.activity_ticket_order_detail_tvStopOverTitle);
                    tvStopOverTitle.setText("");
                    TextView tvStopOver = (TextView) findViewById(R.id.activity_ticket_order_detail_tvStopOver);
                    tvStopOver.setText("");

                    TextView tvContactPhone = (TextView) findViewById(R.id.activity_ticket_order_detail_tvContactPhone);
                    tvContactPhone.setText(result.ConcatPhone);

                    TextView tvTicketPrice = (TextView) findViewById(R.id.activity_ticket_order_detail_tvTicketPrice);
                    // Per-passenger ticket price is FacePrice plus FuelFee. For FacePrice 800,
                    // FuelFee 50 and two passengers, this shows 850, the breakdown (800+50), ×2人
                    // and a subtotal of 1700.
                    tvTicketPrice.setText("￥" + (result.FacePrice + result.FuelFee));
                    TextView tvTicketPriceDetail = (TextView) findViewById(R.id.activity_ticket_order_detail_tvTicketPriceDetail);
                    tvTicketPriceDetail.setText("（" + result.FacePrice + "+" + result.FuelFee + "）");
                    TextView tvPassengerNumber = (TextView) findViewById(R.id.activity_ticket_order_detail_tvPassengerNumber);
                    tvPassengerNumber.setText("×" + result.Passengers.size() + "人");
                    TextView tvPrice = (TextView) findViewById(R.id.activity_ticket_order_detail_tvPrice);
                    tvPrice.setText("￥" + ((result.FacePrice + result.FuelFee) * result.Passengers.size()));

                    TextView tvServicePrice = (TextView) findViewById(R.id.activity_ticket_order_detail_tvServicePrice);
                    tvServicePrice.setText("￥" + result.ServiceFee);
                    TextView tvPassengerNumber1 = (TextView) findViewById(R.id.activity_ticket_order_detail_tvPassengerNumber1);
                    tvPassengerNumber1.setText("×" + result.Passengers.size() + "人");
                    TextView tvServicePriceCount = (TextView) findViewById(R.id.activity_ticket_order_detail_tvServicePriceCount);
                    // The service fee is multiplied by the passenger count in the same way:
                    // ServiceFee 20 with two passengers gives 40.
                    tvServicePriceCount.setText("￥" + (result.ServiceFee * result.Passengers.size()));
                    TextView tvTotalPrice = (TextView) findViewById(R.id.activity_ticket_order_detail_tvTotalPrice);
                    // The total comes straight from the server's OrderPrice and is not summed from
                    // the rows above.
                    tvTotalPrice.setText("￥" + result.OrderPrice);
                    // The insurance row appears only for a positive InsurancePrice, and its
                    // subtotal is formatted with DecimalFomatter. Otherwise the whole insurance
                    // block is hidden.
                    if (result.InsurancePrice > 0) {
                        TextView tvInsurancePrice = (TextView) findViewById(R.id.activity_ticket_order_detail_tvInsurancePrice);
                        tvInsurancePrice.setText("￥" + result.InsurancePrice);
                        TextView tvPassengerNumber2 = (TextView) findViewById(R.id.activity_ticket_order_detail_tvPassengerNumber2);
                        tvPassengerNumber2.setText("×" + result.Passengers.size() + "人");
                        TextView tvInsurancePriceCount = (TextView) findViewById(R.id.activity_ticket_order_detail_tvInsurancePriceCount);
                        tvInsurancePriceCount.setText("￥" + (DecimalFomatter.fomatter(result.InsurancePrice * result.Passengers.size())));
                    } else {
                        findViewById(R.id.activity_ticket_order_detail_llInsurance).setVisibility(View.GONE);
                    }

                    LinearLayout llPassengers = (LinearLayout) findViewById(R.id.activity_ticket_order_detail_llPassengers);


                    // Walking the passengers backwards and inserting each view at index 0 leaves
                    // them in list order ahead of any existing children. With three passengers,
                    // views 3, 2 and 1 are inserted in turn, giving 1, 2, 3; the numbers shown
                    // start at 1.
                    for (int i = result.Passengers.size() - 1; i >= 0; i--) {
                        TicketPassengerView view = new TicketPassengerView(this);
                        view.Bind(result.Passengers.get(i), i + 1);
                        AutoUtils.autoSize(view);
                        llPassengers.addView(view, 0);
                    }
                }
                break;

            case CANCEL_TICKET_ORDER:
                // After a successful cancel, only the operation bar is hidden and a toast shown;
                // the status label keeps its old text until the detail is loaded again.
                if (cancelResult == null) {
                    showNetworkError(true, false, CANCEL_TICKET_ORDER);
                } else if (!cancelResult.getSuccessed()) {
                    showError(cancelResult.getError());
                } else {
                    findViewById(R.id.activity_ticket_order_detail_rlOp).setVisibility(View.GONE);
                    Toast.makeText(this, "订单取消成功！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.activity_ticket_order_detail_llCancel) {
            // Cancelling starts at once, with no confirmation step.
            doBackground(CANCEL_TICKET_ORDER);

        } else if (i == R.id.activity_ticket_order_detail_llPay) {
            // Payment is handled by TicketOrderPayActivity, which gets only the order id.
            Intent intent = new Intent(this, TicketOrderPayActivity.class);
            intent.putExtra("order_id", orderID);
            startActivity(intent);

        } else if (i == R.id.tool_bar_llRight) {
            // The dial intent is sent only when the user's ServicePhone is non-null and non-empty;
            // ACTION_VIEW with a tel: URI opens the dialer with the number filled in.
            if (CoreConfig.getInstance().getUser(this).ServicePhone != null &&
                    !CoreConfig.getInstance().getUser(this).ServicePhone.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("tel:" + CoreConfig.getInstance().getUser(this).ServicePhone));
                startActivity(intent);
            }
        } else if (i == R.id.btnSendSMS && result != null && result.getSuccessed()) {//点击发送按钮
            Intent intent = new Intent(this, SendSmsActivity.class);
            intent.putExtra("passengers", result.Passengers);
            intent.putExtra("contact", result.ConcatPhone);
            intent.putExtra("orderStatus", result.OrderStatus);
            // The voyage text is airline plus flight number, then departure city, airport and
            // terminal, a dash, and arrival city, airport and terminal. It ends with departure day
            // and time, a dash, and arrival day and time.
            intent.putExtra("voyage", result.AirLine + result.FlightNO + " "
                    + result.TakeoffCityName + result.TakeoffAirport + result.DepartureTerm +
                    "-" + result.ArriveCityName + result.ArriveAirport + result.ArrivalTerm
                    + " " + result.TakeoffTimeDay + result.TakeoffTime + "-" + result.ArriveTimeDay + result.ArriveTime
            );
            startActivity(intent);
        }
    }
}
