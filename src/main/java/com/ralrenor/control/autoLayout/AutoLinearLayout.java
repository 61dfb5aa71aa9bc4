/*
 * A LinearLayout that scales its children's px values in two steps: generateLayoutParams scales
 * size and margins and records padding and text size, then addView applies those once the child
 * view exists.
 */
package com.ralrenor.control.autoLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrenor.control.autoLayout.utils.AutoUtils;

/**
 * LinearLayout that scales the px sizes, margins, paddings and text sizes of its children.
 */
public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return AutoUtils.autoParams(getContext(), super.generateLayoutParams(attrs), attrs);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Must run after super.addView with the same params object that generateLayoutParams
        // returned, because the recorded values are looked up by that object.
        AutoUtils.autoChild(child, params);
    }
}
