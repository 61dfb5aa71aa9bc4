/*
 * A booking-form row for one passenger, with a remove button. Bind stores the passenger and its
 * index in public fields and fills in the name, the department in full-width brackets, and a
 * labelled identity line. Tapping the remove icon hands the whole view to the listener, which can
 * read those public fields to decide what to drop.
 */
package com.ralrenor.ticket.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrenor.ticket.R;
import com.ralrenor.ticket.model.MTourist;

public final class TicketBookPassengerView extends FrameLayout implements View.OnClickListener {
	public interface OnRemovePassengerListener {
		void onRemovePassenger(TicketBookPassengerView passengerView);
	}

	public MTourist passenger;
	/**
	 * The position supplied by the caller in Bind; this class only stores it.
	 */
	public int index;

	private TextView tvName;
	private TextView tvDepartment;
	private TextView tvIdentity;

	private OnRemovePassengerListener onRemovePassengerListener;

	public void setOnRemovePassengerListener(OnRemovePassengerListener onRemovePassengerListener) {
		this.onRemovePassengerListener = onRemovePassengerListener;
	}

	public TicketBookPassengerView(Context context) {
		super(context);
		Setup(context);
	}

	public TicketBookPassengerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Setup(context);
	}

	public TicketBookPassengerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Setup(context);
	}

	private void Setup(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_ticket_book_passenger_view, this);
		tvName = (TextView) findViewById(R.id.layout_ticket_book_passenger_view_tvName);
		tvDepartment = (TextView) findViewById(R.id.layout_ticket_book_passenger_view_tvDepartment);
		tvIdentity = (TextView) findViewById(R.id.layout_ticket_book_passenger_view_tvIdentity);
		// Only the remove icon gets a click listener, so taps elsewhere in the row do nothing
		// here.
		findViewById(R.id.layout_ticket_book_passenger_view_ivRemove).setOnClickListener(this);
	}

	public void Bind(MTourist passenger, int index) {
		this.passenger = passenger;
		this.index = index;
		tvName.setText(passenger.PassengerName);
		tvDepartment.setText("（" + passenger.DepartmentName + "）");
		// IdentityType is a string here. The two known labels are echoed back, and anything else
		// is shown under the generic "其他" label. A null IdentityType throws, since a string switch
		// dereferences its value.
		switch (passenger.IdentityType) {
		case "身份证":
			tvIdentity.setText("身份证：" + passenger.Identity);
			break;
		case "护照":
			tvIdentity.setText("护照：" + passenger.Identity);
			break;
		default:
			tvIdentity.setText("其他：" + passenger.Identity);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (onRemovePassengerListener != null) {
			onRemovePassengerListener.onRemovePassenger(this);
		}
	}
}
