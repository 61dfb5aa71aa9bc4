/*
 * A list row that shows up to two bank logos and lets the user toggle one of them as the selected
 * bank. BindOne and BindTwo store a BankInfo as each ImageView's tag, and that tag is the row's
 * only state. onClick flips the tag's isChecked flag, swaps between the plain and "_active"
 * drawable, and reports the result to the listener. clearChecked resets any checked bank in the
 * row whose code differs from the one given, so a host can keep a single selection across rows.
 */
package com.ralrenor.ticket.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrenor.core.ResourceHelper;
import com.ralrenor.ticket.R;
import com.ralrenor.ticket.model.BankInfo;

public class BankChoiceItemView extends FrameLayout implements View.OnClickListener{
    public void setBankChoiceListener(BankChoiceListener bankChoiceListener) {
        this.bankChoiceListener = bankChoiceListener;
    }

    /**
     * Optional. When it is null, a toggle still updates the flag and the icon, but nothing is
     * reported.
     */
    private BankChoiceListener bankChoiceListener;

    ImageView ivOne;
    ImageView ivTwo;
    public BankChoiceItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_um_bank_list_item, this);
        init(context);
    }

    public BankChoiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_um_bank_list_item, this);
        init(context);
    }

    public BankChoiceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_um_bank_list_item, this);
        init(context);
    }

    /**
     * Must run after the layout is inflated, because findViewById searches the inflated children;
     * otherwise both image fields would be null.
     */
    private void init(Context context){
        ivOne = (ImageView) findViewById(R.id.ivBankOne);
        ivTwo = (ImageView) findViewById(R.id.ivBankTwo);
    }

    public void BindOne(BankInfo bankOne){
        if (bankOne != null) {
            // The drawable name is BankCode minus its first two characters, lower-cased, for
            // example "XYAbc" gives "abc". BankCode needs at least two characters, or substring
            // throws. A null argument leaves this slot untouched and without a click listener.
            ivOne.setImageResource(ResourceHelper.getDrawableResourceId(getContext(), bankOne.BankCode.substring(2).toLowerCase()));
            ivOne.setTag(bankOne);
            ivOne.setVisibility(View.VISIBLE);
            ivOne.setOnClickListener(this);
        }
    }
    public  void BindTwo(BankInfo bankTwo) {
        if (bankTwo != null) {
            ivTwo.setImageResource(ResourceHelper.getDrawableResourceId(getContext(), bankTwo.BankCode.substring(2).toLowerCase()));
            ivTwo.setTag(bankTwo);
            ivTwo.setVisibility(View.VISIBLE);
            ivTwo.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is set by BindOne or BindTwo, and only bound images have this listener, so the
        // tag here is a BankInfo.
        BankInfo bankInfo = (BankInfo)v.getTag();
        if(bankInfo.isChecked){

            bankInfo.isChecked = false;
            ((ImageView)v).setImageResource(ResourceHelper.getDrawableResourceId(getContext(), bankInfo.BankCode.substring(2).toLowerCase()));

            if(bankChoiceListener != null){
                // Deselecting reports an empty string rather than null, meaning no bank is chosen.
                bankChoiceListener.OnBankChoice("");
            }
        }else{
            bankInfo.isChecked = true;
            ((ImageView)v).setImageResource(ResourceHelper.getDrawableResourceId(getContext(), bankInfo.BankCode.substring(2).toLowerCase()+"_active"));
            if(bankChoiceListener != null){
                // Reports the full BankCode lower-cased, which is the form clearChecked compares
                // against.
                bankChoiceListener.OnBankChoice(bankInfo.BankCode.toLowerCase());
            }
        }
    }

    /**
     * bankCode must be lower-case to match. Passing the code just reported keeps that bank checked
     * and resets any other checked bank in this row to its plain icon. Passing "" resets both.
     */
    public void clearChecked(String bankCode){
        BankInfo bankInfo_one = (BankInfo)ivOne.getTag();
        if(bankInfo_one != null && bankInfo_one.isChecked ){
            if(!bankInfo_one.BankCode.toLowerCase().equals(bankCode)) {
                bankInfo_one.isChecked = false;
                ivOne.setImageResource(ResourceHelper.getDrawableResourceId(getContext(), bankInfo_one.BankCode.substring(2).toLowerCase()));
            }
        }

        BankInfo bankInfo = (BankInfo)ivTwo.getTag();
        if(bankInfo != null && bankInfo.isChecked){
            if(!bankInfo.BankCode.toLowerCase().equals(bankCode)) {
                bankInfo.isChecked = false;
                ivTwo.setImageResource(ResourceHelper.getDrawableResourceId(getContext(), bankInfo.BankCode.substring(2).toLowerCase()));
            }
        }
    }

    public interface BankChoiceListener{
        void OnBankChoice(String bankCode);
    }
}
