/*
 * Booking screen for one chosen seat. It receives the seat choice, the cities, the date string and
 * the reason through the intent or saved state, fetches the matching policy in the background and
 * fills the flight and fare views. Tourists picked in ChoiceTouristActivity come back through
 * onActivityResult as removable passenger rows, which set the passenger count and the total price.
 * Ordering checks the contact number and that at least one tourist is checked, creates the order
 * in the background, then broadcasts it and opens TicketOrderPayActivity. A static flag and
 * ChoiceTouristActivity.count track whether the screen was left to pick passengers.
 */
package com.ralrenor.travel;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenor.travel.Api.BusinessApi;
import com.ralrenor.travel.Api.NetworkErrorException;
import com.ralrenor.travel.Base.BaseActivity;
import com.ralrenor.travel.BroadCast.RalrenorBroadCast;
import com.ralrenor.travel.Control.AirlineIcon;
import com.ralrenor.travel.Control.CheckBoxImageView;
import com.ralrenor.travel.Control.MessageBox;
import com.ralrenor.travel.Control.RalrenorToolBar;
import com.ralrenor.travel.Control.TicketBookPassengerView;
import com.ralrenor.travel.Control.TicketBookPriceDetailPopupView;
import com.ralrenor.travel.Model.CreateTicketOrderResult;
import com.ralrenor.travel.Model.MCityInfo;
import com.ralrenor.travel.Model.MSeatChoice;
import com.ralrenor.travel.Model.MTourist;
import com.ralrenor.travel.Model.MatchPolicyResult;
import com.ralrenor.travel.Tool.BackgroundTask;

import java.util.ArrayList;

/**
 * 预定机票
 */
public class BookTicketActivity extends BaseActivity implements View.OnClickListener, TicketBookPassengerView.OnRemovePassengerListener, CheckBoxImageView.OnCheckboxCheckedChangedListener {
    /**
     * Child 0 is kept fixed; every child after it is a passenger row rebuilt in onActivityResult.
     */
    private LinearLayout llPassengers;
    private MSeatChoice seatChoice;
    private MatchPolicyResult policyResult;
    private CreateTicketOrderResult createTicketOrderResult;
    private ArrayList<MTourist> selectedTourists;
    /**
     * 1 means business trip and 2 means private; the order API receives reason - 1. An intent
     * without "reason" leaves 0, which shows the checkbox unchecked.
     */
    private int reason;
    private TextView tvReason;
    private String contactPhone;
    private MCityInfo fromCity;
    private MCityInfo arriveCity;
    private String takeoffDate;
    private TextView tvPassengerCount;
    private TextView tvTotalPrice;
    private CheckBoxImageView checkBoxImageView;
    private EditText txtContact;
    private RelativeLayout changeSelfPublic;
    private boolean canSubmit = true;
    /**
     * Checked tourists, counted by calcPrice.
     */
    private int passengerCount;
    /**
     * Static, so it is shared by every instance. It is set true just before opening the tourist
     * picker, and onStop uses it to decide whether to keep ChoiceTouristActivity.count.
     */
    private static boolean isGoPassager = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_ticket);

        findViewById(R.id.activity_book_ticket_btnOrder).setOnClickListener(this);
        findViewById(R.id.activity_book_ticket_btnChoiceTourist).setOnClickListener(this);
        findViewById(R.id.activity_book_ticket_llPriceDetail).setOnClickListener(this);
        tvPassengerCount = (TextView) findViewById(R.id.activity_book_ticket_tvPassengerCount);

        llPassengers = (LinearLayout) findViewById(R.id.activity_book_ticket_llPassenger);

        findViewById(R.id.change_self_public).setOnClickListener(this);

        txtContact = (EditText) findViewById(R.id.activity_book_ticket_tvContact);
        txtContact.setText(Configuration.getUser().UserAccount);
        Intent intent = getIntent();
        // Saved state is read first. When getIntent() returns an intent, its extras replace the
        // seat, cities, date and reason, so only canSubmit and isGoPassager come from the bundle
        // alone.
        if (savedInstanceState != null) {
            this.seatChoice = (MSeatChoice) savedInstanceState.getSerializable("benefit");
            this.fromCity = (MCityInfo) savedInstanceState.getSerializable("fromCity");
            this.arriveCity = (MCityInfo) savedInstanceState.getSerializable("arriveCity");
            this.takeoffDate = savedInstanceState.getString("takeoffDate");
            this.reason = savedInstanceState.getInt("reason");
            this.canSubmit = savedInstanceState.getBoolean("canSubmit");
            this.isGoPassager = savedInstanceState.getBoolean("isGoPassager");
        }

        if (intent != null) {
            this.seatChoice = (MSeatChoice) intent.getSerializableExtra("benefit");
            this.fromCity = (MCityInfo) intent.getSerializableExtra("fromCity");
            this.arriveCity = (MCityInfo) intent.getSerializableExtra("arriveCity");
            this.takeoffDate = intent.getStringExtra("takeoffDate");
            this.reason = intent.getIntExtra("reason", 0);
        }
        ((RalrenorToolBar) findViewById(R.id.toolBar)).setTitle(this.fromCity.CityName + "-" + this.arriveCity.CityName);
        checkBoxImageView = (CheckBoxImageView) findViewById(R.id.activity_book_ticket_cbReason);
        checkBoxImageView.setChecked(reason == 1);
        checkBoxImageView.setOnCheckboxCheckedChangedListener(this);
        tvReason = (TextView) findViewById(R.id.activity_book_ticket_tvReason);

        tvTotalPrice = (TextView) findViewById(R.id.activity_book_ticket_tvTotalPrice);

        // The policy is fetched on every creation, including recreation after a saved state.
        doBackground(BackgroundTask.MATCH_POLICY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("benefit", this.seatChoice);
        outState.putSerializable("fromCity", this.fromCity);
        outState.putSerializable("arriveCity", this.arriveCity);
        outState.putString("takeoffDate", this.takeoffDate);
        outState.putInt("reason", this.reason);
        outState.putBoolean("canSubmit", this.canSubmit);
        outState.putBoolean("isGoPassager", this.isGoPassager);
    }

    @Override
    protected void backgroundTask(int taskCode) {
        switch (taskCode) {
            case BackgroundTask.MATCH_POLICY:
                try {
                    // A network failure leaves policyResult null, which bindPolicy reports with
                    // MATCH_POLICY as the retry task.
                    policyResult = BusinessApi.matchPolicy(seatChoice.BenefitCode, seatChoice.BenefitID);
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                    policyResult = null;
                }
                break;
            case BackgroundTask.CREATE_TICKET_ORDER:
                try {
                    // Only checked tourists are sent, joined with a trailing comma; for example,
                    // checked IDs 12 and 15 give "12,15,".
                    String ids = "";
                    int size = selectedTourists.size();
                    for (int i = 0; i < size; i++) {
                        if (this.selectedTourists.get(i).isChecked) {
                            Log.d("name:::", selectedTourists.get(i).PassengerName);
                            ids += this.selectedTourists.get(i).UserID + ",";
                        }
                    }
                    // reason - 1 maps business (1) to 0 and private (2) to 1; contactPhone was set
                    // by the order click that started this task.
                    createTicketOrderResult = BusinessApi.createTicketOrder(ids, seatChoice.BenefitCode, seatChoice.BenefitID, this.contactPhone, this.reason - 1, this.fromCity.CityName, this.arriveCity.CityName);
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                    createTicketOrderResult = null;
                }
                break;
        }
    }

    /**
     * FlightNO needs at least two characters, because its prefix selects the airline icon. The fee
     * amounts are cast to int, which drops decimals, so 50.9 shows as "￥50".
     */
    private void bindPolicy() {
        if (policyResult == null)
            showNetworkError(true, false, BackgroundTask.MATCH_POLICY);
        else if (!policyResult.getSuccessed())
            showError(policyResult.getError());
        else {
            ((TextView) findViewById(R.id.activity_book_ticket_tvTakeoffTime)).setText(policyResult.TakeoffDay + " " + policyResult.TakeoffTime);
            ((TextView) findViewById(R.id.activity_book_ticket_tvPrice)).setText(policyResult.Price);
            Log.d("飞机：：：", policyResult.FlightNO.substring(0, 2));
            ((ImageView) findViewById(R.id.activity_book_ticket_ivAirline)).setImageResource(AirlineIcon.Get(policyResult.FlightNO.substring(0, 2)));
            ((TextView) findViewById(R.id.activity_book_ticket_tvFlight)).setText(policyResult.CarrierName + " " + policyResult.FlightNO);
            ((TextView) findViewById(R.id.activity_book_ticket_tvVoyage)).setText(policyResult.FromAirpotName + policyResult.FromAirpotTerm + "--" + policyResult.ArriveAirpotName + policyResult.ArriveAirpotTerm);
            ((TextView) findViewById(R.id.activity_book_ticket_tvSeatClass)).setText(policyResult.SeatName + " " + policyResult.Discount + "折");
            ((TextView) findViewById(R.id.activity_book_ticket_tvFacePrice)).setText("￥" + (int) policyResult.FacePrice);
            ((TextView) findViewById(R.id.activity_book_ticket_tvAirportFee)).setText("￥" + (int) policyResult.AirportBuildFee);
            ((TextView) findViewById(R.id.activity_book_ticket_tvTax)).setText("￥" + (int) policyResult.Fueloil);
            ((TextView) findViewById(R.id.activity_book_ticket_tvPlanType)).setText("（" + policyResult.Model + "）");
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        switch (taskCode) {
            case BackgroundTask.MATCH_POLICY:
                bindPolicy();
                break;
            case BackgroundTask.CREATE_TICKET_ORDER:
                // On success the order is broadcast before the pay screen opens, and this screen
                // is not finished, so it stays underneath.
                if (createTicketOrderResult == null)
                    showNetworkError(true, false, BackgroundTask.CREATE_TICKET_ORDER);
                else if (!createTicketOrderResult.getSuccessed())
                    showError(createTicketOrderResult.getError());
                else {
                    RalrenorBroadCast.sendTicketOrdered(this);

                    Intent intent = new Intent(this, TicketOrderPayActivity.class);
                    intent.putExtra("order_id", createTicketOrderResult.OrderID);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1) {
            // The returned list replaces the old selection. Rows after child 0 are cleared, and
            // one row is built for every returned tourist with its list index, which
            // onRemovePassenger relies on.
            selectedTourists = (ArrayList<MTourist>) data.getSerializableExtra("selected");
            int count = llPassengers.getChildCount();
            llPassengers.removeViewsInLayout(1, count - 1);
            count = selectedTourists.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    TicketBookPassengerView view = new TicketBookPassengerView(this);
                    view.Bind(selectedTourists.get(i), i);
                    view.setOnRemovePassengerListener(this);
                    llPassengers.addView(view);
                }
            }

            calcPrice();
        }
    }

    /**
     * Only checked tourists count, e.g. 2 × "850" shows "1700.0". The total is set only once the
     * policy has loaded, and its Price must be numeric text.
     */
    private void calcPrice() {
        int count = 0;
        for (int i = 0; i < selectedTourists.size(); i++)
            if (this.selectedTourists.get(i).isChecked)
                count++;

        passengerCount = count;
        tvPassengerCount.setText("共 " + count + " 人");
        if (policyResult != null && policyResult.getSuccessed())
            tvTotalPrice.setText("" + count * Double.parseDouble(policyResult.Price));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_book_ticket_btnChoiceTourist://选择机票人
                Intent intent = new Intent(this, ChoiceTouristActivity.class);
                isGoPassager = true;
                if (this.selectedTourists == null)
                    this.selectedTourists = new ArrayList<MTourist>();
                intent.putExtra("selected", this.selectedTourists);
                startActivityForResult(intent, 1);
                break;
            case R.id.change_self_public:
                // Calls onCheckChanged directly so that reason and tvReason follow the new
                // checkbox state.
                checkBoxImageView.setChecked(!checkBoxImageView.isChecked());
                onCheckChanged(checkBoxImageView);
                break;
            case R.id.activity_book_ticket_btnOrder://预定
                if (canSubmit) {
                    //判断电话号码
                    contactPhone = txtContact.getText().toString();
                    // Only the length is checked: any text of exactly 11 characters passes.
                    if (contactPhone.isEmpty() || contactPhone.length() != 11) {
                        MessageBox.Create(this).SetSureButton("确定", null).SetMessage("请输入您的联系人手机号码~").SetIcon(3);
                        break;
                    }
                    //判断旅客个数
                    int size = selectedTourists == null ? 0 : selectedTourists.size();
                    int count = 0;
                    for (int i = 0; i < size; i++)
                        if (selectedTourists.get(i).isChecked)
                            count++;
                    // At least one tourist must still be checked; removed rows leave their
                    // tourists in the list unchecked.
                    if (selectedTourists == null || selectedTourists.size() == 0 || count == 0) {
                        MessageBox.Create(this).SetSureButton("确定", null).SetMessage("请选择乘机人~").SetIcon(3);
                        break;
                    }
                    doBackground(BackgroundTask.CREATE_TICKET_ORDER);
                }
                break;
            case R.id.activity_book_ticket_llPriceDetail://详细费用
                // Removed tourists stay in the list unchecked, so only the checked ones are priced.
                if (selectedTourists != null && selectedTourists.size() > 0 && passengerCount != 0 && policyResult != null && policyResult.getSuccessed()) {
                    Rect frame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    TicketBookPriceDetailPopupView sortPopup = new TicketBookPriceDetailPopupView(this, passengerCount, policyResult);
                    // Popup height is the screen height minus the toolbar and total bar and 35 px,
                    // e.g. 1920 - 168 - 150 - 35 = 1567. The popup is placed just below the
                    // toolbar, offset by the top of the visible frame.
                    sortPopup.setHeight(this.getResources().getDisplayMetrics().heightPixels - findViewById(R.id.toolBar).getHeight() - findViewById(R.id.activity_book_ticket_tvTotal).getHeight() - 35);
                    sortPopup.showAtLocation(findViewById(R.id.activity_book_ticket_llContainer), Gravity.TOP, 0, findViewById(R.id.toolBar).getHeight() + frame.top);
                }
                break;
        }
    }

    @Override
    public void onRemovePassenger(TicketBookPassengerView view) {
        // Unchecking the tourist instead of removing it keeps the indexes bound to the remaining
        // rows pointing at their tourists. It also lowers the shared selection count in
        // ChoiceTouristActivity.
        this.selectedTourists.get(view.index).isChecked = false;
        ChoiceTouristActivity.count -= 1;
        llPassengers.removeView(view);

        calcPrice();
    }

    @Override
    public void onCheckChanged(CheckBoxImageView view) {
        this.reason = view.isChecked() ? 1 : 2;
        tvReason.setText(view.isChecked() ? "因公出差" : "因私出行");
    }

    @Override
    protected void onRestart() {
        // Clears the inherited taskCode before the base class runs its restart logic.
        this.taskCode = 0;
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // ChoiceTouristActivity.count survives only when this stop came from opening the tourist
        // picker. The flag is reset after every stop, so the next stop clears the count unless the
        // picker is opened again.
        if (!isGoPassager)
            ChoiceTouristActivity.count = 0;
        isGoPassager = false;
    }
}
