/*
 * Lets the user pick passengers and the order contact and hand a prepared itinerary text to the
 * messaging app. The passengers, contact phone, order status and voyage come from the saved state
 * or the intent. The background task builds the message text once, in a wording that depends on
 * whether orderStatus is 5. The send button collects the checked numbers and opens the messaging
 * app with that text.
 */
package com.ralrenor.ticket;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenor.control.BaseActivity;
import com.ralrenor.control.CheckBoxImageView;
import com.ralrenor.core.CoreConfig;
import com.ralrenor.ticket.adapter.SmsContactAdapter;
import com.ralrenor.ticket.model.TicketPassenger;

import java.util.ArrayList;

public class SendSmsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		CheckBoxImageView.OnCheckboxCheckedChangedListener {

	private SmsContactAdapter adapter = null;
	private ArrayList<TicketPassenger> passengers = null;
	private ListView listView = null;
	// 联系人手机号
	private String contactPhone;
	// 待发送的短信内容
	private String sms;
	// 订单状态，5 表示已出票
	private int orderStatus;
	// 行程
	private String voyage;

	private CheckBoxImageView cbSendToAll;
	private CheckBoxImageView cbSendToContact;

	/**
	 * Hands the text to the messaging app through an smsto: URI with the sms_body extra.
	 * phoneNumber may hold several numbers joined by semicolons, which is how onClick builds it.
	 */
	public void doSendSMSTo(String phoneNumber, String message) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
		intent.putExtra("sms_body", message);
		startActivity(intent);
	}

	/** 初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_send_sms);
		listView = (ListView) findViewById(R.id.lvPassengers);

		// Saved state takes priority over the intent; both use the keys that onSaveInstanceState
		// writes back.
		if (savedInstanceState != null) {
			passengers = (ArrayList<TicketPassenger>) savedInstanceState.getSerializable("passengers");
			contactPhone = savedInstanceState.getString("contact");
			orderStatus = savedInstanceState.getInt("orderStatus");
			voyage = savedInstanceState.getString("voyage");
		} else {
			Intent i = getIntent();
			contactPhone = i.getStringExtra("contact");
			passengers = (ArrayList<TicketPassenger>) i.getSerializableExtra("passengers");
			orderStatus = i.getIntExtra("orderStatus", 0);
			voyage = i.getStringExtra("voyage");
		}

		adapter = new SmsContactAdapter(passengers, this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		listView.setOnItemClickListener(this);
		findViewById(R.id.llSendToAll).setOnClickListener(this);
		findViewById(R.id.rlSendToContact).setOnClickListener(this);

		cbSendToAll = (CheckBoxImageView) findViewById(R.id.cbSendToAll);
		cbSendToAll.setOnCheckboxCheckedChangedListener(this);
		cbSendToContact = (CheckBoxImageView) findViewById(R.id.cbSendToContact);
		cbSendToContact.setOnCheckboxCheckedChangedListener(this);
		((TextView) findViewById(R.id.tvContactPhone)).setText(contactPhone);

		findViewById(R.id.btnSendSMS).setOnClickListener(this);

		// Task 0 builds the message into sms. backgroundTaskCompleted does nothing, and sms is
		// read only when the send button is pressed.
		doBackground(0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("passengers", passengers);
		outState.putString("contact", contactPhone);
		outState.putInt("orderStatus", orderStatus);
		outState.putString("voyage", voyage);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void backgroundTask(int taskCode) {
		sms = "";

		String title = "[" + CoreConfig.getInstance().getAppName() + "]";
		String content = "";
		TicketPassenger passenger = null;
		int c = passengers.size();
		for (int i = 0; i < c; i++) {
			passenger = passengers.get(i);
			title += passenger.PassengerName + ",";
			// Status 5 lists ticket numbers; every other status lists the identity type name and
			// number instead.
			if (orderStatus == 5) {
				content += passenger.PassengerName + ",票号" + passenger.TicketNO + ";";
			} else {
				content += passenger.PassengerName + "," + passenger.getIdentityTypeName()
						+ passenger.IdentityID + ";";
			}

		}
		// Each name is followed by a comma and each content entry by a semicolon, and the last
		// separator is cut off. For passengers A and B with status 5, [App]A,B, becomes [App]A,B,
		// and A,票号x;B,票号y; becomes A,票号x;B,票号y.
		sms += title.substring(0, title.length() - 1);
		String foot = "";
		if (orderStatus == 5) {
			sms += "的机票已出票 ";
			foot = "请提前2小时至机场值机。";
		} else {
			sms += "的机票行程信息 ";
			foot = "请核对行程信息和身份证号码，若有疑问，请及时与我联系。";
		}
		// The final text is the names, then the status phrase, then the voyage and passenger
		// details inside square brackets, then the footer.
		sms += "[" + voyage;
		sms += " " + content.substring(0, content.length() - 1) + "] " + foot;

	}

	@Override
	protected void backgroundTaskCompleted(int taskCode) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setChecked(position);
		// Picking a single row means the rows are no longer all checked, so the all box is
		// cleared.
		cbSendToAll.setChecked(false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.llSendToAll) {
			cbSendToAll.setChecked(!cbSendToAll.isChecked());
			// The all box is flipped, and its new state is applied to every row through the
			// adapter.
			adapter.setChecked(cbSendToAll.isChecked());
		} else if (id == R.id.rlSendToContact) {
			cbSendToContact.setChecked(!cbSendToContact.isChecked());
		} else if (id == R.id.btnSendSMS) {
			String numbers = adapter.getPhoneNumbers();
			// The contact's number is appended after the passengers' numbers with a semicolon, or
			// used alone when no passenger is picked.
			if (cbSendToContact.isChecked()) {
				if (numbers.isEmpty()) {
					numbers = contactPhone;
				} else {
					numbers += ";" + contactPhone;
				}
			}

			// When neither a passenger nor the contact is chosen, an error is shown instead of
			// opening the messaging app.
			if (numbers.isEmpty()) {
				showError("你还没有选择要发送短信的乘机人。");
			} else {
				doSendSMSTo(numbers, sms);
			}
		}
	}

	@Override
	public void onCheckChanged(CheckBoxImageView view) {
		switch (view.getId()) {
		// Keeps the rows in step when the all box itself is toggled. The contact box needs no case
		// here because its state is read at send time.
		case R.id.cbSendToAll:
			adapter.setChecked(view.isChecked());
			break;

		default:
			break;
		}
	}
}
