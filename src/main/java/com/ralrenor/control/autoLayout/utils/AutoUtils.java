package com.ralrenor.control.autoLayout.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrenor.control.autoLayout.AutoLinearLayout;
import com.ralrenor.control.autoLayout.AutoRelativeLayout;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Scales px values written for the design width (manifest meta-data "design_width") to the screen
 * width.
 */
public final class AutoUtils {

    // Sorted by id, as obtainStyledAttributes requires.
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.padding,
            android.R.attr.paddingLeft, android.R.attr.paddingTop, android.R.attr.paddingRight,
            android.R.attr.paddingBottom, android.R.attr.layout_width, android.R.attr.layout_height,
            android.R.attr.layout_margin, android.R.attr.layout_marginLeft,
            android.R.attr.layout_marginTop, android.R.attr.layout_marginRight,
            android.R.attr.layout_marginBottom};
    private static final int TEXT_SIZE = 0, PADDING = 1, WIDTH = 6, HEIGHT = 7, MARGIN = 8;

    private static int designWidth;
    // Design values of children not added yet, and views already scaled by autoSize.
    private static final Map<ViewGroup.LayoutParams, float[]> pending = new WeakHashMap<ViewGroup.LayoutParams, float[]>();
    private static final Map<View, Boolean> sized = new WeakHashMap<View, Boolean>();

    private static int scale(Context context, float px) {
        if (designWidth == 0) {
            try {
                Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.get("design_width");
                designWidth = Integer.parseInt(String.valueOf(value));
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        int size = Math.round(px * context.getResources().getDisplayMetrics().widthPixels / designWidth);
        // A 1px line stays visible on small screens.
        return size == 0 && px > 0 ? 1 : size;
    }

    /**
     * Called from generateLayoutParams of the auto layouts: scales the px size and margins now and
     * keeps the px padding and text size for autoChild.
     */
    public static <T extends ViewGroup.MarginLayoutParams> T autoParams(Context context, T lp, AttributeSet attrs) {
        float[] px = new float[ATTRS.length];
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        for (int i = 0; i < ATTRS.length; i++) {
            TypedValue v = a.peekValue(i);
            px[i] = v != null && v.type == TypedValue.TYPE_DIMENSION
                    && v.getComplexUnit() == TypedValue.COMPLEX_UNIT_PX
                    ? TypedValue.complexToFloat(v.data) : Float.NaN;
        }
        a.recycle();

        if (!Float.isNaN(px[WIDTH])) lp.width = scale(context, px[WIDTH]);
        if (!Float.isNaN(px[HEIGHT])) lp.height = scale(context, px[HEIGHT]);
        lp.leftMargin = side(context, px, MARGIN, 1, lp.leftMargin);
        lp.topMargin = side(context, px, MARGIN, 2, lp.topMargin);
        lp.rightMargin = side(context, px, MARGIN, 3, lp.rightMargin);
        lp.bottomMargin = side(context, px, MARGIN, 4, lp.bottomMargin);
        pending.put(lp, px);
        return lp;
    }

    /**
     * Called from addView of the auto layouts: applies the px padding and text size kept for the
     * child's params.
     */
    public static void autoChild(View child, ViewGroup.LayoutParams lp) {
        float[] px = pending.remove(lp);
        if (px == null) {
            return;
        }
        Context context = child.getContext();
        child.setPadding(side(context, px, PADDING, 1, child.getPaddingLeft()),
                side(context, px, PADDING, 2, child.getPaddingTop()),
                side(context, px, PADDING, 3, child.getPaddingRight()),
                side(context, px, PADDING, 4, child.getPaddingBottom()));
        if (child instanceof TextView && !Float.isNaN(px[TEXT_SIZE])) {
            ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(context, px[TEXT_SIZE]));
        }
    }

    // The all-sides value wins over a single side, as in Android.
    private static int side(Context context, float[] px, int all, int offset, int current) {
        float value = !Float.isNaN(px[all]) ? px[all] : px[all + offset];
        return Float.isNaN(value) ? current : scale(context, value);
    }

    /**
     * Scales a view tree built from px values that no auto layout scaled (e.g. a list row and its
     * own params); children of auto layouts are left alone. A view is scaled only once, so a
     * recycled row can be passed again.
     */
    public static void autoSize(View view) {
        if (sized.containsKey(view)) {
            return;
        }
        sized.put(view, Boolean.TRUE);
        autoSize(view, true);
    }

    private static void autoSize(View view, boolean self) {
        if (self) {
            Context context = view.getContext();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                if (lp.width > 0) lp.width = scale(context, lp.width);
                if (lp.height > 0) lp.height = scale(context, lp.height);
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                    m.setMargins(scale(context, m.leftMargin), scale(context, m.topMargin),
                            scale(context, m.rightMargin), scale(context, m.bottomMargin));
                }
                view.setLayoutParams(lp);
            }
            view.setPadding(scale(context, view.getPaddingLeft()), scale(context, view.getPaddingTop()),
                    scale(context, view.getPaddingRight()), scale(context, view.getPaddingBottom()));
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(context, tv.getTextSize()));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean auto = group instanceof AutoLinearLayout || group instanceof AutoRelativeLayout;
            for (int i = 0; i < group.getChildCount(); i++) {
                autoSize(group.getChildAt(i), !auto);
            }
        }
    }
}
