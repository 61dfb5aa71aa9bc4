/*
 * Shows one passenger of a ticket order, with a collapsible insurance section. Bind writes the
 * index, name, department, identity line and ticket number. It also collapses the insurance
 * section and hides the toggle arrow when there is no insurance name. onClick then flips
 * isShowInsurance to show or hide the three insurance lines and swaps the arrow between down and
 * up.
 */
package com.ralrenor.ticket.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenor.control.RalrenorTextBox;
import com.ralrenor.ticket.R;
import com.ralrenor.ticket.model.TicketPassenger;

public final class TicketPassengerView extends FrameLayout implements View.OnClickListener {
	private RalrenorTextBox tvTouristIndex;
	private TextView tvTouristName;
	private TextView tvDepartment;
	private TextView tvTouristIdentity;
	private TextView tvTouristTicketNo;
	private TextView tvTouristInsuranceName;
	private TextView tvTouristInsuranceStatus;
	private TextView tvTouristInsuranceNo;
	/**
	 * A boxed Boolean that is set only in Bind, so Bind must run before the first click; otherwise
	 * unboxing null throws.
	 */
	private Boolean isShowInsurance;

	/**
	 * The arrow image that toggles the insurance lines; it is the only view in the row with a
	 * click listener.
	 */
	private ImageView llShowInsurance;

	public TicketPassengerView(Context context) {
		super(context);
		Setup(context);
	}

	public TicketPassengerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Setup(context);
	}

	public TicketPassengerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Setup(context);
	}

	private void Setup(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_ticket_passenger_info, this);
		tvTouristIndex = (RalrenorTextBox) findViewById(R.id.layout_ticket_passenger_info_tvTouristIndex);
		tvTouristName = (TextView) findViewById(R.id.layout_ticket_passenger_info_tvTouristName);
		tvDepartment = (TextView) findViewById(R.id.layout_ticket_passenger_info_tvDepartment);
		tvTouristIdentity = (TextView) findViewById(R.id.layout_ticket_passenger_info_tvTouristIdentity);
		tvTouristTicketNo = (TextView) findViewById(R.id.layout_ticket_passenger_info_tvTouristTicketNo);

		tvTouristInsuranceName = (TextView) findViewById(R.id.layout_ticket_passenger_info_tvTouristInsuranceName);
		tvTouristInsuranceStatus = (TextView) findViewById(R.id.layout_ticket_passenger_info_tvTouristInsuranceStatus);
		tvTouristInsuranceNo = (TextView) findViewById(R.id.layout_ticket_passenger_info_tvTouristInsuranceNo);
		llShowInsurance = (ImageView) findViewById(R.id.layout_ticket_passenger_info_llShowInsurance);
		llShowInsurance.setOnClickListener(this);
	}

	public void Bind(TicketPassenger passenger, int index) {
		// Concatenating with "" turns the int into text, for example 3 becomes "3". setText(int)
		// would instead look up a string resource id.
		tvTouristIndex.setText("" + index);
		tvTouristName.setText(passenger.PassengerName);
		tvDepartment.setText(passenger.Department);
		// Collapsing on every Bind means a rebound view always starts closed, whatever state it
		// was left in.
		tvTouristInsuranceName.setVisibility(View.GONE);
		tvTouristInsuranceStatus.setVisibility(View.GONE);
		tvTouristInsuranceNo.setVisibility(View.GONE);
		isShowInsurance = false;
		llShowInsurance.setImageResource(R.drawable.ico_down_blue);
		// InsuranceName must be non-null. An empty name removes the arrow, so the empty insurance
		// lines can never be expanded.
		if (passenger.InsuranceName.isEmpty()) {
			llShowInsurance.setVisibility(View.GONE);
		} else {
			llShowInsurance.setVisibility(View.VISIBLE);
		}
		tvTouristInsuranceName.setText(passenger.InsuranceName);
		tvTouristInsuranceStatus.setText(passenger.InsureStatus);
		tvTouristInsuranceNo.setText(passenger.InsuranceNumber);
		// The status colour is grey for not insured and red for failed. In progress, insured, and
		// refunded all share the same blue. Any other status keeps whatever colour the view
		// already had. InsureStatus must be non-null.
		if(passenger.InsureStatus.equals("未投保")){
			tvTouristInsuranceStatus.setTextColor(Color.parseColor("#BBBBBB"));
		}else if(passenger.InsureStatus.equals("投保失败")){
			tvTouristInsuranceStatus.setTextColor(Color.parseColor("#DA251C"));
		}else if(passenger.InsureStatus.equals("投保中")){
			tvTouristInsuranceStatus.setTextColor(Color.parseColor("#035098"));
		}else if(passenger.InsureStatus.equals("投保成功")){
			tvTouristInsuranceStatus.setTextColor(Color.parseColor("#035098"));
		}else if(passenger.InsureStatus.equals("退保并退款成功")){
			tvTouristInsuranceStatus.setTextColor(Color.parseColor("#035098"));
		}
		// IdentityType codes 1 to 10 pick the label. Any other value leaves the identity text as
		// it was before this Bind.
		switch (passenger.IdentityType) {
		case 1:
			tvTouristIdentity.setText("身份证 " + passenger.Identity);
			break;

		case 2:
			tvTouristIdentity.setText("出生日期 " + passenger.Identity);

			break;
		case 3:
			tvTouristIdentity.setText("护照 " + passenger.Identity);

			break;
		case 4:
			tvTouristIdentity.setText("军官证 " + passenger.Identity);

			break;
		case 5:
			tvTouristIdentity.setText("回乡证 " + passenger.Identity);

			break;
		case 6:
			tvTouristIdentity.setText("台胞证 " + passenger.Identity);

			break;
		case 7:
			tvTouristIdentity.setText("港澳通行证 " + passenger.Identity);

			break;
		case 8:
			tvTouristIdentity.setText("国际海员证 " + passenger.Identity);

			break;
		case 9:
			tvTouristIdentity.setText("外国人永久居住证 " + passenger.Identity);

			break;
		case 10:
			tvTouristIdentity.setText("其他 " + passenger.Identity);

			break;
			
		}
		
		// An empty TicketNO hides the number line; the view found here is the same one held in
		// tvTouristTicketNo. TicketNO must be non-null.
		if(passenger.TicketNO.equals("")){
			findViewById(R.id.layout_ticket_passenger_info_tvTouristTicketNo).setVisibility(View.GONE);
		}else{
			tvTouristTicketNo.setVisibility(View.VISIBLE);
		}
		tvTouristTicketNo.setText(passenger.TicketNO);
	}

	@Override
	public void onClick(View v) {
		// Each tap flips the flag, so two taps bring the section back to collapsed.
		if (isShowInsurance) {
			llShowInsurance.setImageResource(R.drawable.ico_down_blue);
			tvTouristInsuranceName.setVisibility(View.GONE);
			tvTouristInsuranceStatus.setVisibility(View.GONE);
			tvTouristInsuranceNo.setVisibility(View.GONE);
			isShowInsurance = false;
		} else {
			llShowInsurance.setImageResource(R.drawable.ico_up_blue);
			tvTouristInsuranceName.setVisibility(View.VISIBLE);
			tvTouristInsuranceStatus.setVisibility(View.VISIBLE);
			tvTouristInsuranceNo.setVisibility(View.VISIBLE);
			isShowInsurance = true;
		}
	}
}
