/*
 * Books one flight seat. It takes the chosen seat, the two cities, the takeoff date and the trip
 * reason from saved state or from the launching intent. It loads the matching fare policy and
 * binds the flight details and prices to the views. Passengers are picked in ChoiceTouristActivity
 * with request code 1 and rebuilt as rows in llPassengers, and every change to passengers or
 * insurance reruns calcPrice. The MATCH_POLICY and CREATE_TICKET_ORDER codes go through
 * doBackground: backgroundTask makes the TicketApi call and backgroundTaskCompleted acts on the
 * result. A successful order opens TicketOrderPayActivity with the new order ID.
 */
package com.ralrenor.ticket;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenor.control.BaseActivity;
import com.ralrenor.control.CheckBoxImageView;
import com.ralrenor.control.MessageBox;
import com.ralrenor.control.RalrenorToolBar;
import com.ralrenor.core.CoreConfig;
import com.ralrenor.core.api.NetworkErrorException;
import com.ralrenor.ticket.api.TicketApi;
import com.ralrenor.ticket.control.AirlineIcon;
import com.ralrenor.ticket.control.TicketBookPassengerView;
import com.ralrenor.ticket.control.TicketBookPriceDetailPopupView;
import com.ralrenor.ticket.model.CreateTicketOrderResult;
import com.ralrenor.ticket.model.MCityInfo;
import com.ralrenor.ticket.model.MInsurance;
import com.ralrenor.ticket.model.MSeatChoice;
import com.ralrenor.ticket.model.MTourist;
import com.ralrenor.ticket.model.MatchPolicyResult;

import java.util.ArrayList;

public class BookTicketActivity extends BaseActivity implements View.OnClickListener, TicketBookPassengerView.OnRemovePassengerListener, CheckBoxImageView.OnCheckboxCheckedChangedListener, InsuranceChoiceBox.ChoiceInsuranceListener {

    /**
     * Null until the match-policy task returns, and null again after a network error. Every reader
     * checks it for null and for getSuccessed before using its fields.
     */
    private MatchPolicyResult policyResult;
    private MSeatChoice seatChoice;
    private MCityInfo fromCity;
    private MCityInfo arriveCity;
    private String takeoffDate;
    /**
     * 1 means business trip and 2 means private, as onCheckChanged sets it. The intent default of
     * 0 also shows the private label. The order request sends reason - 1, so business becomes 0
     * and private becomes 1.
     */
    private int reason;
    private CheckBoxImageView checkBoxImageView;
    private TextView tvReason;
    private TextView tvPassengerCount;
    private int passengerCount; // 已勾选的乘机人数，由 calcPrice 计算

    /**
     * Replaced as a whole by the list that ChoiceTouristActivity returns. Entries keep their
     * isChecked flag, and only checked entries count toward the price and the order.
     */
    private ArrayList<MTourist> selectedTourists = new ArrayList<MTourist>();
    private LinearLayout llPassengers;
    private EditText txtContact;

    private TextView tvTotalPrice;
    /**
     * Copied from the contact field when the order button passes validation, then read by the
     * CREATE_TICKET_ORDER task.
     */
    private String contactPhone;
    private TextView tvInsuranceType;
    private TextView tvInsurancePrice;
    private View rlInsurance;

    /**
     * Defaults to the first product of the loaded policy. Null means no insurance: the total
     * leaves it out and the order sends product ID 0.
     */
    private MInsurance insurance;

    private InsuranceChoiceBox insuranceChoiceBox;
    /**
     * Task codes handed to doBackground, which passes them back to backgroundTask and
     * backgroundTaskCompleted. They are also given to showNetworkError to name the task that
     * failed.
     */
    private final int MATCH_POLICY = 0;
    private final int CREATE_TICKET_ORDER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_book_ticket);

        findViewById(R.id.activity_book_ticket_btnOrder).setOnClickListener(this);
        findViewById(R.id.activity_book_ticket_btnChoiceTourist).setOnClickListener(this);
        findViewById(R.id.activity_book_ticket_llPriceDetail).setOnClickListener(this);
        tvPassengerCount = (TextView) findViewById(R.id.activity_book_ticket_tvPassengerCount);

        llPassengers = (LinearLayout) findViewById(R.id.activity_book_ticket_llPassenger);

        tvInsuranceType = (TextView) findViewById(R.id.tvInsuranceType);
        tvInsurancePrice = (TextView) findViewById(R.id.tvInsurancePrice);
        rlInsurance = findViewById(R.id.rlInsurance);
        rlInsurance.setOnClickListener(this);
        findViewById(R.id.change_self_public).setOnClickListener(this);

        txtContact = (EditText) findViewById(R.id.activity_book_ticket_tvContact);
        // Pre-fills the contact field with the logged-in user's account; the user can still change
        // it before ordering.
        txtContact.setText(CoreConfig.getInstance().getUser(this).UserAccount);

        Intent intent = this.getIntent();
        // Saved state wins over the intent extras, so a recreated screen keeps the reason the user
        // toggled. isGoPassager comes only from the bundle.
        if (savedInstanceState != null) {
            // The key "benefit" holds the seat choice here, in the intent extras and in
            // onSaveInstanceState, so all three must stay the same.
            seatChoice = (MSeatChoice) savedInstanceState.getSerializable("benefit");
            fromCity = (MCityInfo) savedInstanceState.getSerializable("fromCity");
            arriveCity = (MCityInfo) savedInstanceState.getSerializable("arriveCity");
            takeoffDate = savedInstanceState.getString("takeoffDate");
            reason = savedInstanceState.getInt("reason");
            isGoPassager = savedInstanceState.getBoolean("isGoPassager");
        } else if (intent != null) {
            seatChoice = (MSeatChoice) intent.getSerializableExtra("benefit");
            fromCity = (MCityInfo) intent.getSerializableExtra("fromCity");
            arriveCity = (MCityInfo) intent.getSerializableExtra("arriveCity");
            takeoffDate = intent.getStringExtra("takeoffDate");
            reason = intent.getIntExtra("reason", 0);
        }

        ((RalrenorToolBar) findViewById(R.id.toolBar)).setTitle(fromCity.CityName + "-" + arriveCity.CityName);

        checkBoxImageView = (CheckBoxImageView)

                findViewById(R.id.activity_book_ticket_cbReason);
        // Only reason 1 starts the box checked; 0 and 2 both start unchecked.
        checkBoxImageView.setChecked(reason == 1);
        checkBoxImageView.setOnCheckboxCheckedChangedListener(this);
        tvReason = (TextView) findViewById(R.id.activity_book_ticket_tvReason);
        tvReason.setText(reason == 1 ? "因公出差" : "因私出行");
        tvTotalPrice = (TextView) findViewById(R.id.activity_book_ticket_tvTotalPrice);

        // Starts the policy load. Prices, flight details and the insurance row appear only after
        // bindPolicy runs on its completion.
        this.doBackground(MATCH_POLICY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in onCreate, or a recreated screen loses the
        // seat and the cities.
        outState.putSerializable("benefit", seatChoice);
        outState.putSerializable("fromCity", fromCity);
        outState.putSerializable("arriveCity", arriveCity);
        outState.putString("takeoffDate", takeoffDate);
        outState.putInt("reason", reason);
        outState.putBoolean("isGoPassager", isGoPassager);
    }

    @Override
    protected void backgroundTask(int taskCode) {
        switch (taskCode) {
            case MATCH_POLICY:
                try {
                    // The policy is matched on the seat's benefit code and ID plus the takeoff
                    // date. A network error leaves policyResult null, which bindPolicy reports
                    // with a retry.
                    policyResult = TicketApi.matchPolicy(seatChoice.BenefitCode, seatChoice.BenefitID, takeoffDate);
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                    policyResult = null;
                }
                break;
            case CREATE_TICKET_ORDER:
                try {
                    // Builds a comma-separated list of checked user IDs. For example, checked IDs
                    // 12 and 34 give "12,34," with a trailing comma, and unchecked tourists are
                    // skipped.
                    String strTourists = "";
                    int touristSize = selectedTourists.size();
                    for (int i = 0; i < touristSize; i++) {
                        //只有复选框为选择了才能加入订单
                        if (!selectedTourists.get(i).isChecked) {
                            continue;
                        } else {
                            Log.d("name:::", selectedTourists.get(i).PassengerName);
                            strTourists += selectedTourists.get(i).UserID + ",";
                        }
                    }
                    createTicketOrderResult = TicketApi.createTicketOrder(strTourists, seatChoice.BenefitCode, seatChoice.BenefitID, contactPhone, reason - 1, fromCity.CityName, arriveCity.CityName, insurance == null ? 0 : insurance.InsuranceProductID);
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                    createTicketOrderResult = null;
                }
                break;
        }
    }

    private void bindPolicy() {
        // Three outcomes: no response shows a network error, a failed response shows the server's
        // error text, and only success fills the views.
        if (policyResult == null) {
            this.showNetworkError(true, false, MATCH_POLICY);
        } else if (!policyResult.getSuccessed()) {
            this.showError(policyResult.getError());
        } else {
            ((TextView) findViewById(R.id.activity_book_ticket_tvTakeoffTime)).setText(policyResult.TakeoffDay + " " + policyResult.TakeoffTime);
            ((TextView) findViewById(R.id.activity_book_ticket_tvPrice)).setText(policyResult.Price);

            // The first two characters of the flight number choose the airline icon, so FlightNO
            // needs at least two characters or substring throws.
            Log.d("飞机：：：", policyResult.FlightNO.substring(0, 2));
            ((ImageView) findViewById(R.id.activity_book_ticket_ivAirline)).setImageResource(AirlineIcon.Get(policyResult.FlightNO.substring(0, 2)));
            ((TextView) findViewById(R.id.activity_book_ticket_tvFlight)).setText(policyResult.CarrierName + " " + policyResult.FlightNO);
            ((TextView) findViewById(R.id.activity_book_ticket_tvVoyage)).setText(policyResult.FromAirpotName + policyResult.FromAirpotTerm + "--" + policyResult.ArriveAirpotName + policyResult.ArriveAirpotTerm);
            ((TextView) findViewById(R.id.activity_book_ticket_tvSeatClass)).setText(policyResult.SeatName + " " + policyResult.Discount + "折");
            ((TextView) findViewById(R.id.activity_book_ticket_tvFacePrice)).setText("￥" + (int) policyResult.FacePrice);
            ((TextView) findViewById(R.id.activity_book_ticket_tvAirportFee)).setText("￥" + (int) policyResult.AirportBuildFee);
            ((TextView) findViewById(R.id.activity_book_ticket_tvTax)).setText("￥" + (int) policyResult.Fueloil);
            ((TextView) findViewById(R.id.activity_book_ticket_tvPlanType)).setText("（" + policyResult.Model + "）");
            // The row shows only when the policy offers insurance. The first product is then
            // chosen by default and flagged Checked.
            if (policyResult.Insurances.size() > 0) {
                rlInsurance.setVisibility(View.VISIBLE);
                insurance = policyResult.Insurances.get(0);
                insurance.Checked = true;
                tvInsurancePrice.setText("");
                tvInsuranceType.setText(insurance.InsuranceName);
            } else {
                rlInsurance.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void backgroundTaskCompleted(int taskCode) {
        switch (taskCode) {
            case MATCH_POLICY:
                bindPolicy();
                break;
            case CREATE_TICKET_ORDER:
                // Pairs with the showLoading call made in onClick before this task started, on
                // every outcome.
                loadingCompleted();
                if (createTicketOrderResult == null) {
                    this.showNetworkError(true, false, CREATE_TICKET_ORDER);
                } else if (!createTicketOrderResult.getSuccessed()) {
                    this.showError(createTicketOrderResult.getError());
                } else {
                    Intent intent = new Intent(this, TicketOrderPayActivity.class);
                    intent.putExtra("order_id", createTicketOrderResult.OrderID);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static, so it is shared by every instance of this activity in the process and outlives this
     * screen. It is set when the passenger chooser opens and is carried through saved state.
     */
    private static boolean isGoPassager = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult call in onClick. Result code 1 is what
        // ChoiceTouristActivity sets on confirm, so leaving the chooser any other way keeps the
        // current list.
        if (requestCode == 1 && resultCode == 1) {
            selectedTourists = (ArrayList<MTourist>) data.getSerializableExtra("selected");

            int count = llPassengers.getChildCount();
            // Keeps the first child and removes the rest. For example, a header plus 3 passenger
            // rows removes 3 views starting at index 1, and then one row is added per returned
            // tourist.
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
     * Counts only checked tourists. Price is parsed from policyResult.Price, so the total is left
     * as it is until the policy has loaded. For example, 2 passengers at "800" with a 20 insurance
     * show "1640.0", because the double is turned into text as it is.
     */
    private void calcPrice() {
        int count = 0;
        for (int i = 0; i < selectedTourists.size(); i++) {
            if (selectedTourists.get(i).isChecked)
                count++;
        }
        passengerCount = count;
        tvPassengerCount.setText("共 " + count + " 人");

        //calc price
        if (policyResult == null || !policyResult.getSuccessed()) {
            return;
        }
        if (insurance != null) {
            // Both terms scale by the checked count. Price is text, so a non-numeric value makes
            // parseDouble throw.
            tvTotalPrice.setText((count * Double.parseDouble(policyResult.Price) + count * insurance.SalePrice) + "");
        } else {
            tvTotalPrice.setText((count * Double.parseDouble(policyResult.Price)) + "");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_book_ticket_btnOrder) {
            contactPhone = txtContact.getText().toString();
            // Requires exactly 11 characters; any other length shows the prompt and sends no
            // order.
            if (contactPhone.isEmpty() || contactPhone.length() != 11) {
                MessageBox.show(this, "提示", "请输入您的联系人手机号码~");
            } else {
                int count = selectedTourists.size();
                int countTour = 0;
                for (int i = 0; i < count; i++) {
                    if (selectedTourists.get(i).isChecked) {
                        countTour++;
                    }
                }

                // Fails when the list is empty or when none of its entries is checked. For
                // example, 3 tourists all unchecked give countTour 0, so no order is sent.
                if (selectedTourists == null || selectedTourists.size() == 0 || countTour == 0) {
                    MessageBox.show(this, "提示", "请选择乘机人~");
                } else {
                    this.showLoading();
                    this.doBackground(CREATE_TICKET_ORDER);
                }
            }
        } else if (id == R.id.activity_book_ticket_btnChoiceTourist) {
            Intent intent = new Intent(this, ChoiceTouristActivity.class);
            isGoPassager = true;
            if (selectedTourists == null) {
                selectedTourists = new ArrayList<MTourist>();
            }
            // Passes the current list so the chooser can tick the tourists already chosen.
            intent.putExtra("selected", selectedTourists);
            startActivityForResult(intent, 1);
        } else if (id == R.id.activity_book_ticket_llPriceDetail) {
            // The price-detail popup opens only once there are passengers and a successfully
            // loaded policy, since it reads both.
            if (selectedTourists != null && selectedTourists.size() > 0 && policyResult != null && policyResult.getSuccessed()) {
                Rect rect = new Rect();
                Window window = BookTicketActivity.this.getWindow();
                View contentView = window.getDecorView(); //this is the top view of window
                // rect.top is where the visible window area starts. Adding the toolbar height
                // places the popup just below the toolbar.
                contentView.getWindowVisibleDisplayFrame(rect);
                TicketBookPriceDetailPopupView priceDetailPopup = new TicketBookPriceDetailPopupView(this, passengerCount, policyResult, insurance);
                // The height is the screen height minus the toolbar, minus the total bar and minus
                // another 35 pixels, so the popup fills the space between them.
                priceDetailPopup
                        .setHeight(getResources().getDisplayMetrics().heightPixels - this.findViewById(R.id.toolBar).getHeight() - this.findViewById(R.id.activity_book_ticket_tvTotal).getHeight() - 35);
                priceDetailPopup
                        .showAtLocation((View) findViewById(R.id.activity_book_ticket_llContainer),
                                Gravity.TOP, 0, this.findViewById(R.id.toolBar).getHeight() + rect.top);
            }
        } else if (id == R.id.change_self_public) {
            // Tapping the row flips the box and calls onCheckChanged directly, so reason and its
            // label follow the toggle.
            checkBoxImageView.setChecked(!checkBoxImageView.isChecked());
            onCheckChanged(checkBoxImageView);
        } else if (id == R.id.rlInsurance) {
            // Built once from policyResult.Insurances and then reused, so it relies on the policy
            // having loaded before the row is tapped.
            if (insuranceChoiceBox == null) {
                insuranceChoiceBox = new InsuranceChoiceBox(this, policyResult.Insurances);
                insuranceChoiceBox.setChoiceInsuranceListener(this);
            }
            insuranceChoiceBox.show();
        }
    }

    @Override
    public void onRemovePassenger(TicketBookPassengerView view) {
        int len = selectedTourists.size();
        // Matches on UserID and removes only the first match before updating the rows and the
        // total.
        for (int i = 0; i < len; i++) {
            if (selectedTourists.get(i).UserID == view.passenger.UserID) {
                selectedTourists.remove(i);
                break;
            }
        }

        llPassengers.removeView(view);
        calcPrice();
    }

    @Override
    public void onCheckChanged(CheckBoxImageView view) {
        reason = view.isChecked() ? 1 : 2;
        tvReason.setText(view.isChecked() ? "因公出差" : "因私出行");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private CreateTicketOrderResult createTicketOrderResult;

    @Override
    public void OnChoice(MInsurance insurance) {
        // A null choice clears the insurance, so calcPrice then totals seats only.
        if (insurance != null) {
            tvInsurancePrice.setText("");
            tvInsuranceType.setText(insurance.InsuranceName);
            this.insurance = insurance;
        } else {
            tvInsurancePrice.setText("");
            tvInsuranceType.setText("");
            this.insurance = null;
        }
        this.insuranceChoiceBox.dismiss();
        calcPrice();
    }
}
