/*
 * Shows one ticket order fetched by its ID, offers cancel and pay while the order awaits payment,
 * and calls the service phone from the toolbar. orderID comes from the saved Bundle and then from
 * the launching Intent. One backgroundTask and backgroundTaskCompleted pair handles two task
 * codes: loading the detail into result, or cancelling into cancelResult. A successful load fills
 * every view, sets the status label and colour from OrderStatus, works out the price lines from
 * per-passenger fares, and adds one view per passenger. Pay opens the payment screen with the same
 * order ID.
 */
package com.ralrenor.travel;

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

import com.ralrenor.travel.Api.BaseResult;
import com.ralrenor.travel.Api.BusinessApi;
import com.ralrenor.travel.Api.NetworkErrorException;
import com.ralrenor.travel.AutoLayout.utils.AutoUtils;
import com.ralrenor.travel.Base.BaseActivity;
import com.ralrenor.travel.Control.AirlineIcon;
import com.ralrenor.travel.Control.RalrenorToolBar;
import com.ralrenor.travel.Control.TicketPassengerView;
import com.ralrenor.travel.Model.TicketOrderDetailResult;
import com.ralrenor.travel.Tool.BackgroundTask;

public class TicketOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    String orderID;
    /**
     * This is set by the detail task. null means a network failure.
     */
    TicketOrderDetailResult result;
    /**
     * This is set by the cancel task. null means a network failure.
     */
    BaseResult cancelResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_order_detail);

        ((RalrenorToolBar)findViewById(R.id.toolBar)).setRightButtonClickListener(this);

        // The Intent is read after the saved state, so whenever getIntent() is non-null its extra
        // wins. That includes a null extra, which replaces a saved ID.
        if (savedInstanceState != null) {
            orderID = savedInstanceState.getString("order_id");
        }
        if (getIntent() != null) {
            orderID = getIntent().getStringExtra("order_id");
        }

        // The detail is requested on every create, including after re-creation.
        doBackground(BackgroundTask.QUERY_TICKET_ORDER_DETAIL);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_id", orderID);
    }

    @Override
    protected void backgroundTask(int taskCode) {
        // Each task code writes only its own field, so a cancel does not disturb the loaded detail
        // in result.
        switch (taskCode) {
            case BackgroundTask.QUERY_TICKET_ORDER_DETAIL: {
                try {
                    result = BusinessApi.getTicketOrderDetail(orderID);
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                    result = null;
                }
            }
            break;

            case BackgroundTask.CANCEL_TICKET_ORDER: {
                try {
                    cancelResult = BusinessApi.cancelTicketOrder(orderID);
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                    cancelResult = null;
                }
            }
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        switch (taskCode) {
            case BackgroundTask.QUERY_TICKET_ORDER_DETAIL: {
                if (result == null) {
                    showNetworkError(true, false, BackgroundTask.QUERY_TICKET_ORDER_DETAIL);
                } else if (!result.getSuccessed()) {
                    showError(result.getError());
                } else {
                    TextView tvOrderTime = (TextView)findViewById(R.id.activity_ticket_order_detail_tvOrderTime);
                    tvOrderTime.setText("预订时间：" + result.OrderTime);

                    RelativeLayout rlOp = (RelativeLayout)findViewById(R.id.activity_ticket_order_detail_rlOp);
                    LinearLayout llCancel = (LinearLayout)findViewById(R.id.activity_ticket_order_detail_llCancel);
                    LinearLayout llPay =  (LinearLayout)findViewById(R.id.activity_ticket_order_detail_llPay);

                    TextView tvState = (TextView)findViewById(R.id.activity_ticket_order_detail_tvState);
                    // The listeners are attached on each successful load, before the status
                    // decides whether the bar is visible.
                    llCancel.setOnClickListener(this);
                    llPay.setOnClickListener(this);

                    // The bar is hidden first, and only status 1 shows it again. For example,
                    // status 2 leaves cancel and pay hidden.
                    rlOp.setVisibility(View.GONE);

                    //1待支付 2已支付待出票 3已取消 4已退款 5已出票 其他下单异常
                    Log.d("OrderStatus:::", "" + result.OrderStatus);
                    switch (result.OrderStatus) {
                        case 1: {
                            tvState.setText("待支付");
                            tvState.setTextColor(Color.parseColor("#DA251C"));
                            rlOp.setVisibility(View.VISIBLE);
                            llCancel.setVisibility(View.VISIBLE);
                            llPay.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2: {
                            tvState.setText("已支付待出票");
                            tvState.setTextColor(Color.parseColor("#035098"));
                            break;
                        }
                        case 3: {
                            tvState.setText("已取消");
                            tvState.setTextColor(Color.parseColor("#BBBBBB"));
                            break;
                        }
                        case 4: {
                            tvState.setText("已退款");
                            tvState.setTextColor(Color.parseColor("#333333"));
                            break;
                        }
                        case 5: {
                            tvState.setText("已出票");
                            tvState.setTextColor(Color.parseColor("#36D900"));
                            break;
                        }
                        default: {
                            tvState.setText("下单异常");
                            tvState.setTextColor(Color.parseColor("#000000"));
                        }
                    }

                    ImageView ivAirline = (ImageView)findViewById(R.id.activity_ticket_order_detail_ivAirline);
                    // The first two characters of FlightNO choose the airline icon, so FlightNO
                    // must have at least two characters or substring throws.
                    ivAirline.setImageResource(AirlineIcon.Get(result.FlightNO.substring(0, 2)));

                    TextView tvFlightNo = (TextView)findViewById(R.id.activity_ticket_order_detail_tvFlightNo);
                    tvFlightNo.setText(result.AirLine + " " + result.FlightNO);

                    TextView tvPlanType = (TextView)findViewById(R.id.activity_ticket_order_detail_tvPlanType);
                    tvPlanType.setText(result.FlightCode);

                    TextView tvSeatClassType = (TextView)findViewById(R.id.activity_ticket_order_detail_tvSeatClassType);
                    tvSeatClassType.setText(result.SeatClass);

                    TextView tvTakeOffDate = (TextView)findViewById(R.id.activity_ticket_order_detail_tvTakeOffDate);
                    tvTakeOffDate.setText(result.TakeoffTimeDay);

                    TextView tvTakeOffTime = (TextView)findViewById(R.id.activity_ticket_order_detail_tvTakeOffTime);
                    tvTakeOffTime.setText(result.TakeoffTime);

                    TextView tvTakeOffCity = (TextView)findViewById(R.id.activity_ticket_order_detail_tvTakeOffCity);
                    tvTakeOffCity.setText(result.TakeoffCityName + result.TakeoffAirport);

                    TextView tvArriveDate = (TextView)findViewById(R.id.activity_ticket_order_detail_tvArriveDate);
                    tvArriveDate.setText(result.ArriveTimeDay);

                    TextView tvArriveTime = (TextView)findViewById(R.id.activity_ticket_order_detail_tvArriveTime);
                    tvArriveTime.setText(result.ArriveTime);

                    TextView tvArriveCity = (TextView)findViewById(R.id.activity_ticket_order_detail_tvArriveCity);
                    tvArriveCity.setText(result.ArriveCityName + result.ArriveAirport);

                    TextView tvStopOverTitle = (TextView)findViewById(R.id.activity_ticket_order_detail_tvStopOverTitle);
                    tvStopOverTitle.setText("");

                    TextView tvStopOver = (TextView)findViewById(R.id.activity_ticket_order_detail_tvStopOver);
                    tvStopOver.setText("");

                    TextView tvContactPhone = (TextView)findViewById(R.id.activity_ticket_order_detail_tvContactPhone);
                    tvContactPhone.setText(result.ConcatPhone);

                    TextView tvTicketPrice = (TextView)findViewById(R.id.activity_ticket_order_detail_tvTicketPrice);
                    // The parentheses make this a numeric sum before it is joined to the text. For
                    // example, FacePrice 800 and FuelFee 50 show 850, where without them the text
                    // would read 80050.
                    tvTicketPrice.setText("￥" + (result.FacePrice + result.FuelFee));

                    TextView tvTicketPriceDetail = (TextView)findViewById(R.id.activity_ticket_order_detail_tvTicketPriceDetail);
                    // This shows the two parts of that fare, for example "（800+50）".
                    tvTicketPriceDetail.setText("（" + result.FacePrice + "+" + result.FuelFee + "）");

                    TextView tvPassengerNumber = (TextView)findViewById(R.id.activity_ticket_order_detail_tvPassengerNumber);
                    tvPassengerNumber.setText("×" + result.Passengers.size() + "人");

                    TextView tvPrice = (TextView)findViewById(R.id.activity_ticket_order_detail_tvPrice);
                    // The per-passenger fare is multiplied by the passenger count. For example,
                    // 850 × 2 passengers gives 1700.
                    tvPrice.setText("￥" + ((result.FacePrice + result.FuelFee) * result.Passengers.size()));

                    TextView tvServicePrice = (TextView)findViewById(R.id.activity_ticket_order_detail_tvServicePrice);
                    tvServicePrice.setText("￥" + result.ServiceFee);

                    TextView tvPassengerNumber1 = (TextView)findViewById(R.id.activity_ticket_order_detail_tvPassengerNumber1);
                    tvPassengerNumber1.setText("×" + result.Passengers.size() + "人");

                    TextView tvServicePriceCount = (TextView)findViewById(R.id.activity_ticket_order_detail_tvServicePriceCount);
                    // The service fee is scaled by the passenger count in the same way. For
                    // example, 20 × 2 gives 40.
                    tvServicePriceCount.setText("￥" + (result.ServiceFee * result.Passengers.size()));

                    TextView tvTotalPrice = (TextView)findViewById(R.id.activity_ticket_order_detail_tvTotalPrice);
                    // The total is the server's OrderPrice as sent. It is not summed from the
                    // lines above.
                    tvTotalPrice.setText("￥" + result.OrderPrice);

                    LinearLayout llPassengers = (LinearLayout)findViewById(R.id.activity_ticket_order_detail_llPassengers);
                    int length = result.Passengers.size();
                    // The loop walks backwards and inserts each view at index 0, so the passengers
                    // end in forward order ahead of any existing children. With 3 passengers, 3 is
                    // added, then 2 before it, then 1, giving 1, 2, 3, numbered i + 1.
                    for (int i=length-1; i>=0; i--) {
                        TicketPassengerView view = new TicketPassengerView(this);
                        view.Bind(result.Passengers.get(i), i+1);
                        // Views built in code get the same screen scaling that layouts get.
                        AutoUtils.autoSize(view);
                        llPassengers.addView(view, 0);
                    }
                }
            }
            break;

            case BackgroundTask.CANCEL_TICKET_ORDER: {
                if (cancelResult == null) {
                    showNetworkError(true, false, BackgroundTask.CANCEL_TICKET_ORDER);
                } else if (!cancelResult.getSuccessed()) {
                    showError(cancelResult.getError());
                } else {
                    // On success only the cancel/pay bar is hidden and a toast is shown. The state
                    // label keeps the value from the last load.
                    findViewById(R.id.activity_ticket_order_detail_rlOp).setVisibility(View.GONE);
                    Toast.makeText(this, "订单取消成功！", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_ticket_order_detail_llCancel: {
                // The cancel starts straight from the tap, with no confirmation step.
                doBackground(BackgroundTask.CANCEL_TICKET_ORDER);
            }
            break;

            case R.id.activity_ticket_order_detail_llPay: {
                Intent intent = new Intent(this, TicketOrderPayActivity.class);
                intent.putExtra("order_id", orderID);
                startActivity(intent);
            }
            break;

            case R.id.tool_bar_llRight: {
                //拨打客服电话
                if (Configuration.getUser().ServicePhone != null && !Configuration.getUser().ServicePhone.isEmpty()) {
                    Intent phoneIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse("tel:" + Configuration.getUser().ServicePhone));
                    startActivity(phoneIntent);
                }
            }
            break;
        }
    }

    @Override
    protected void onRestart() {
        // This resets the inherited taskCode to 0 before the base onRestart runs.
        taskCode = 0;
        super.onRestart();
    }
}
