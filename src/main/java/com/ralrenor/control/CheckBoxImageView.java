/*
 * Image view that acts as a check box: it holds a checked flag and two image resource ids and
 * shows one of them through show(). A click toggles the flag, redraws and notifies the listener.
 * The setters redraw without notifying. When built from XML, the initial flag and both images come
 * from the CheckBoxImageView styleable attributes, with 0 meaning no image.
 */
package com.ralrenor.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 自定义可以选中和不选中的ImageViewCheckBox
 */
public final class CheckBoxImageView extends ImageView implements View.OnClickListener {

    private boolean checked;
    /**
     * A resource id of 0 means no image has been given for this state.
     */
    private int checkedImageResourceId;
    private int unCheckedImageResourceId;

    private OnCheckboxCheckedChangedListener onCheckboxCheckedChangedListener;

    public void setOnCheckboxCheckedChangedListener(OnCheckboxCheckedChangedListener onCheckboxCheckedChangedListener) {
        this.onCheckboxCheckedChangedListener = onCheckboxCheckedChangedListener;
    }

    public CheckBoxImageView(Context context) {
        super(context);
        // Without attributes no images are known, so nothing is drawn until an image setter is
        // called.
        setOnClickListener(this);
    }

    public CheckBoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public CheckBoxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CheckBoxImageView);
        checked = typedArray.getBoolean(R.styleable.CheckBoxImageView_isChecked, false);
        checkedImageResourceId = typedArray.getResourceId(R.styleable.CheckBoxImageView_checkedImage, 0);
        unCheckedImageResourceId = typedArray.getResourceId(R.styleable.CheckBoxImageView_unCheckedImage, 0);

        setOnClickListener(this);
        // Draws the initial state before the attribute array is recycled; the ids were already
        // copied into fields.
        show();
        typedArray.recycle();
    }

    /**
     * 根据标识显示对应的图片
     */
    private void show() {
        // Falls through to the unchecked image when the checked one is missing, e.g. checked=true
        // with checkedImage 0 shows the unchecked image; if both ids are 0, the current image is
        // left as it is.
        if (checked && checkedImageResourceId != 0) {
            setImageResource(checkedImageResourceId);
        } else if (unCheckedImageResourceId != 0) {
            setImageResource(unCheckedImageResourceId);
        }
    }

    /**
     * 获取当前是否选中的状态
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 设置是否选中状态
     */
    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
        // No listener call here, so changing the state from code never triggers onCheckChanged.
        show();
    }

    /**
     * 设置选中状态显示的图片
     */
    public void setCheckedImageResourceId(int checkedImageResourceId) {
        this.checkedImageResourceId = checkedImageResourceId;

        show();
    }

    /**
     * 设置不选中状态时显示的图片
     */
    public void setUnCheckedImageResourceId(int unCheckedImageResourceId) {
        this.unCheckedImageResourceId = unCheckedImageResourceId;

        show();
    }

    @Override
    public void onClick(View v) {
        // The state flips before the listener runs, so isChecked inside the callback returns the
        // new value.
        checked = !checked;

        show();
        if (onCheckboxCheckedChangedListener != null)
            onCheckboxCheckedChangedListener.onCheckChanged(this);
    }

    /**
     * checkbox的改变事件接口
     */
    public interface OnCheckboxCheckedChangedListener {
        /**
         * checkbox的改变事件
         *
         * @param checkBoxImageView 此Checkbox
         */
        void onCheckChanged(CheckBoxImageView checkBoxImageView);
    }

}
