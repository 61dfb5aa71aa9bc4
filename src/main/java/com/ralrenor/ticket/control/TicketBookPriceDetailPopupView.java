/*
 * A bottom popup that breaks down a booking price from a matched policy, an optional insurance and
 * a passenger count. All text is filled in once in the constructor: each line shows a per-person
 * amount, the count and the product, followed by a total. A tap on the content, or outside it,
 * closes the popup.
 */
package com.ralrenor.ticket.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrenor.core.DecimalFomatter;
import com.ralrenor.ticket.R;
import com.ralrenor.ticket.model.MInsurance;
import com.ralrenor.ticket.model.MatchPolicyResult;

public class TicketBookPriceDetailPopupView extends PopupWindow implements View.OnClickListener {
	private View mMenuView;

	@SuppressLint("InflateParams")
	public TicketBookPriceDetailPopupView(Context context, int passengerNumber, MatchPolicyResult policy,
			MInsurance insurance) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the layout's root parameters are not applied; the width is
		// fixed later by setWidth.
		mMenuView = inflater.inflate(R.layout.layout_ticket_book_price_detail_view, null);
		mMenuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// The face line adds the airport fee and fuel to the fare. For example, 1000 + 50 + 60
		// shows 1110 with the detail "（1000+110）", and for 2 passengers it shows 2220. The service
		// fee is multiplied by the count in the same way. A null insurance counts as 0.0, and only
		// the insurance product goes through DecimalFomatter. The total comes from policy.Price
		// parsed as a double plus insurance, both times the count. For example, "1200" with
		// insurance 30 for 2 passengers gives 2460.0. A non-numeric Price throws
		// NumberFormatException.
		setContentView(mMenuView);
		((TextView) mMenuView.findViewById(R.id.layout_ticket_book_price_detail_view_tvFacePriceUnit))
				.setText("票面价：￥" + (policy.FacePrice + policy.AirportBuildFee + policy.Fueloil));
		((TextView) mMenuView.findViewById(R.id.layout_ticket_book_price_detail_view_tvPriceDetail)).setText(
				"（" + policy.FacePrice + "+" + (policy.AirportBuildFee + policy.Fueloil) + "）");
		((TextView) mMenuView.findViewById(R.id.layout_ticket_book_price_detail_view_tvPassengerNumber))
				.setText("× " + passengerNumber + "人");
		((TextView) mMenuView.findViewById(R.id.layout_ticket_book_price_detail_view_tvFacePrice))
				.setText("￥" + (policy.FacePrice + policy.AirportBuildFee + policy.Fueloil) * passengerNumber);

		((TextView) mMenuView.findViewById(R.id.layout_ticket_book_price_detail_view_tvServicePriceUnit))
				.setText("服务费：￥" + policy.CompanyServiceFee);
		((TextView) mMenuView.findViewById(R.id.layout_ticket_book_price_detail_view_tvPassengerNumber1))
				.setText("× " + passengerNumber + "人");
		((TextView) mMenuView.findViewById(R.id.layout_ticket_book_price_detail_view_tvServicePrice))
				.setText("￥" + policy.CompanyServiceFee * passengerNumber);

		((TextView) mMenuView.findViewById(R.id.layout_ticket_book_price_detail_view_tvPassengerNumber2))
				.setText("× " + passengerNumber + "人");
		((TextView) mMenuView.findViewById(R.id.layout_ticket_book_price_detail_view_tvInsurancePriceUnit))
				.setText("保险费：￥" + (insurance == null ? 0.0 : insurance.SalePrice));
		((TextView) mMenuView.findViewById(R.id.layout_ticket_book_price_detail_view_tvInsurancePrice))
				.setText("￥" + DecimalFomatter.fomatter((insurance == null ? 0.0 : insurance.SalePrice) * passengerNumber));

		((TextView) mMenuView.findViewById(R.id.layout_ticket_book_price_detail_view_tvTotalPrice))
				.setText("￥" + ((Double.parseDouble(policy.Price)) * passengerNumber + (insurance == null ? 0.0 : insurance.SalePrice) * passengerNumber));

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setOutsideTouchable(true);
		// Being focusable and outside-touchable, with a background drawable set below, lets a
		// touch outside the popup or the back key dismiss it.
		setFocusable(true);
		mMenuView.setOnClickListener(this);
		this.setAnimationStyle(R.style.TicketPopupAnimation);
		// Half-transparent black (alpha 0x80) fills the popup's background.
		ColorDrawable dw = new ColorDrawable(0x80000000);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View v) {
		// The listener is attached to the whole content view, so a tap anywhere inside closes the
		// popup.
		dismiss();
	}
}
