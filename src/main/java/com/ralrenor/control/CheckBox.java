/*
 * Check box view built from an inflated layout holding an icon and a title. Clicking the view
 * toggles the state, swaps between the active and inactive select icons and notifies the listener.
 * setChecked changes the state and icon without notifying. When inflated from XML, the initial
 * state and label text are read from the CheckBox styleable attributes.
 */
package com.ralrenor.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 自定义CheckBox
 */
public final class CheckBox extends FrameLayout implements View.OnClickListener {

    private boolean checked;
    private ImageView ivCheck;
    private TextView tvTitle;
    private CheckBoxCheckChangedListener onCheckedChangedListener;

    @Override
    public void onClick(View v) {
        // Clicking anywhere in the frame toggles the state, because init registers this view as
        // its own click listener.
        checked = !checked;
        if (checked) {
            ivCheck.setImageResource(R.drawable.ico_select_active);
        } else {
            ivCheck.setImageResource(R.drawable.ico_select);
        }
        // The listener fires only for user clicks; setChecked updates the icon silently.
        if (onCheckedChangedListener != null)
            onCheckedChangedListener.onCheckedChanged(this);

    }

    public void setOnCheckedChangedListener(CheckBoxCheckChangedListener listener) {
        onCheckedChangedListener = listener;
    }

    public final boolean isChecked() {
        return checked;
    }

    /**
     * 设置是否选中状态
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;

        if (checked) {
            ivCheck.setImageResource(R.drawable.ico_select_active);
        } else {
            ivCheck.setImageResource(R.drawable.ico_select);
        }

    }

    public CheckBox(Context context) {
        super(context);
        // This constructor reads no attributes, so the box starts unchecked, with no icon set and
        // an empty title.
        init(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // init runs first because the icon and title views must exist before the attribute values
        // are applied to them.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.CheckBox);
        checked = typedArray.getBoolean(R.styleable.CheckBox_checked,
                false);

        if (checked) {
            ivCheck.setImageResource(R.drawable.ico_select_active);
        } else {
            ivCheck.setImageResource(R.drawable.ico_select);
        }

        String text = typedArray
                .getString(R.styleable.CheckBox_boxText);
        tvTitle.setText(text);
        // The TypedArray is recycled only after both attributes have been read.
        typedArray.recycle();
    }

    private void init(Context context) {
        // Inflates check_box into this frame and attaches it, which is why the child views can
        // then be found through this view.
        LayoutInflater.from(context).inflate(R.layout.check_box, this);
        ivCheck = (ImageView) findViewById(R.id.checkbox_ivCheck);
        tvTitle = (TextView) findViewById(R.id.checkbox_ivTitle);
        setOnClickListener(this);
    }


    /**
     * CheckBox选中取消事件接口
     */
    public interface CheckBoxCheckChangedListener {
        /**
         * CheckBox选中取消事件
         *
         * @param checkBox CheckBox控件
         */
        void onCheckedChanged(CheckBox checkBox);
    }
}
