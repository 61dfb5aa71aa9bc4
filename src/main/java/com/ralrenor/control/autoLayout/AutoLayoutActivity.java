/*
 * Swaps in the scaling layouts when LinearLayout or RelativeLayout tags are inflated through this
 * activity, so px values in those layout files follow the screen width.
 */
package com.ralrenor.control.autoLayout;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

/**
 * Inflates LinearLayout and RelativeLayout tags as their auto versions, which scale px values.
 */
public class AutoLayoutActivity extends FragmentActivity {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (name.equals("LinearLayout")) {
            return new AutoLinearLayout(context, attrs);
        } else if (name.equals("RelativeLayout")) {
            return new AutoRelativeLayout(context, attrs);
        }
        // Any other tag, fully qualified names included, goes through normal inflation.
        return super.onCreateView(name, context, attrs);
    }
}
