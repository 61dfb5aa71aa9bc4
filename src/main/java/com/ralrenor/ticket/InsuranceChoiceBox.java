/*
 * Dialog that lists insurance products in a ListView. Its constructor sets the layout, centres the
 * window and lets a touch outside cancel it. Tapping a row asks the adapter to mark that position
 * and return its product. That product goes to the registered listener, and then the dialog
 * closes.
 */
package com.ralrenor.ticket;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrenor.ticket.adapter.ChoiceInsuranceAdapter;
import com.ralrenor.ticket.model.MInsurance;

import java.util.ArrayList;

public class InsuranceChoiceBox extends Dialog implements AdapterView.OnItemClickListener {
    private ChoiceInsuranceListener choiceInsuranceListener;

    public void setChoiceInsuranceListener(ChoiceInsuranceListener choiceInsuranceListener) {
        this.choiceInsuranceListener = choiceInsuranceListener;
    }

    public interface ChoiceInsuranceListener {
        public void OnChoice(MInsurance insurance);
    }

    ChoiceInsuranceAdapter adapter;

    public InsuranceChoiceBox(Context context, ArrayList<MInsurance> data) {
        super(context, R.style.TicketDialogStyle);
        this.setContentView(R.layout.layout_choice_insurance);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.setCanceledOnTouchOutside(true);
        adapter = new ChoiceInsuranceAdapter(data, context);
        ListView lv = (ListView) this.findViewById(R.id.lvInsurance);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter marks the tapped position and returns the product for it; BookTicketActivity
        // reads a null return as no insurance.
        MInsurance insurance = adapter.SetChecked(position);
        // The listener is optional; without one, a tap only marks the row and closes the dialog.
        if (choiceInsuranceListener != null) {
            choiceInsuranceListener.OnChoice(insurance);
        }
        this.dismiss(); // 关闭对话框
    }
}
