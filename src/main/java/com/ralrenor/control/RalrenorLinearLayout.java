/*
 * Gives a LinearLayout a background built in code and per-side border lines drawn on top of its
 * content. Colors, corner radii, border and a hollow flag come from the ll_ XML attributes or from
 * setters, and setupBackground turns them into a StateListDrawable with disabled, pressed/focused
 * and default entries. Every background setter, and every size change, rebuilds that drawable at
 * once. The four per-side borders are kept apart from it and painted in onDraw as single lines
 * along the edges.
 */
package com.ralrenor.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.ralrenor.control.autoLayout.AutoLinearLayout;

public class RalrenorLinearLayout extends AutoLinearLayout {

    /**
     * Last known height in pixels, kept so setupBackground can use half of it as the pill or
     * circle radius; it stays 0 until the first measure or size change.
     */
    private int height;

    public RalrenorLinearLayout(Context context) {
        super(context);
        setupUiStyle();
    }

    public RalrenorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle(context, attrs);
        setupUiStyle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For an oval layout the height spec is used for both axes, so the view comes out square;
        // with a height of exactly 100px the width becomes 100px too, and the half-height radius
        // of 50 then gives a circle.
        if (isOval) {
            widthMeasureSpec = heightMeasureSpec;
        }
        super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);

        // super.onMeasure runs last, so the layout's own measuring sets the final measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // An oval view reports its height for both axes to the parent class, keeping it square.
        if (isOval) {
            super.onSizeChanged(h, h, oldw, oldh);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
        this.height = h;
        // The background is rebuilt after height is stored, because a pill or oval radius depends
        // on it; a 300x80 view with isABFillet gets a radius of 80 / 2 = 40.
        setupBackground();
    }

    /**
     * Each attribute falls back to the current field value, so anything left out of the XML keeps
     * the defaults declared below.
     */
    public void initStyle(Context context, AttributeSet attrs) {
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.RalrenorLinearLayout);
        this.backColor = attrsArray.getColor(R.styleable.RalrenorLinearLayout_ll_backColor, backColor);
        this.disabledColor = attrsArray.getColor(R.styleable.RalrenorLinearLayout_ll_disabledColor, disabledColor);
        this.focusColor = attrsArray.getColor(R.styleable.RalrenorLinearLayout_ll_focusColor, focusColor);
        this.borderColor = attrsArray.getColor(R.styleable.RalrenorLinearLayout_ll_borderColor, borderColor);
        // getDimension returns pixels as a float, and the cast truncates, so 2.7px becomes a 2px
        // border.
        this.borderWidth = (int) attrsArray.getDimension(R.styleable.RalrenorLinearLayout_ll_borderWidth, borderWidth);

        this.radius = (int) attrsArray.getDimension(R.styleable.RalrenorLinearLayout_ll_radius, this.radius);

        // Each corner defaults to the ll_radius just read, so ll_radius="8dp" alone fills all four
        // corners, and setupBackground then takes its per-corner branch.
        this.radiusTopLeft = (int) attrsArray.getDimension(R.styleable.RalrenorLinearLayout_ll_radiusTopLeft, this.radius);
        this.radiusTopRight = (int) attrsArray.getDimension(R.styleable.RalrenorLinearLayout_ll_radiusTopRight, this.radius);
        this.radiusBottomLeft = (int) attrsArray.getDimension(R.styleable.RalrenorLinearLayout_ll_radiusBottomLeft, this.radius);
        this.radiusBottomRight = (int) attrsArray.getDimension(R.styleable.RalrenorLinearLayout_ll_radiusBottomRight, this.radius);
        this.isOval = attrsArray.getBoolean(R.styleable.RalrenorLinearLayout_ll_isOval, this.isOval);
        this.isABFillet = attrsArray.getBoolean(R.styleable.RalrenorLinearLayout_ll_isABFillet, this.isABFillet);

        this.borderColor = attrsArray.getColor(R.styleable.RalrenorLinearLayout_ll_borderColor, borderColor);
        this.borderWidth = (int) attrsArray.getDimension(R.styleable.RalrenorLinearLayout_ll_borderWidth, borderWidth);

        this.borderLeftColor = attrsArray.getColor(R.styleable.RalrenorLinearLayout_ll_borderLeftColor, borderLeftColor);
        this.borderLeftWidth = (int) attrsArray.getDimension(R.styleable.RalrenorLinearLayout_ll_borderLeftWidth, borderLeftWidth);

        this.borderTopColor = attrsArray.getColor(R.styleable.RalrenorLinearLayout_ll_borderTopColor, borderTopColor);
        this.borderTopWidth = (int) attrsArray.getDimension(R.styleable.RalrenorLinearLayout_ll_borderTopWidth, borderTopWidth);

        this.borderRightColor = attrsArray.getColor(R.styleable.RalrenorLinearLayout_ll_borderRightColor, borderRightColor);
        this.borderRightWidth = (int) attrsArray.getDimension(R.styleable.RalrenorLinearLayout_ll_borderRightWidth, borderRightWidth);

        this.borderBottomColor = attrsArray.getColor(R.styleable.RalrenorLinearLayout_ll_borderBottomColor, borderBottomColor);
        this.borderBottomWidth = (int) attrsArray.getDimension(R.styleable.RalrenorLinearLayout_ll_borderBottomWidth, borderBottomWidth);

        // setHollow stores the flag and rebuilds the background, so it runs after every other
        // field is read; the array is recycled only after that.
        this.setHollow(attrsArray.getBoolean(R.styleable.RalrenorLinearLayout_ll_hollow, this.isHollow()));
        attrsArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        //draw left border
        if (borderLeftWidth > 0 && borderLeftColor != 0) {
            paint.setColor(borderLeftColor);
            paint.setStrokeWidth(borderLeftWidth);
            // Lines lie on the view's edges with the stroke centred on them, so about half the
            // width falls outside the bounds; a 4px left border shows roughly 2px.
            canvas.drawLine(0, 0, 0, getHeight(), paint);
        }
        //draw bottom border
        if (borderBottomWidth > 0 && borderBottomColor != 0) {
            paint.setColor(borderBottomColor);
            paint.setStrokeWidth(borderBottomWidth);
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
        }
        //draw top border
        if (borderTopWidth > 0 && borderTopColor != 0) {
            paint.setColor(borderTopColor);
            paint.setStrokeWidth(borderTopWidth);
            canvas.drawLine(0, 0, getWidth(), 0, paint);
        }
        //draw right border
        if (borderRightWidth > 0 && borderRightColor != 0) {
            paint.setColor(borderRightColor);
            paint.setStrokeWidth(borderRightWidth);
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
        }
    }

    private void setupUiStyle() {
        setupBackground();
    }

    //<editor-fold desc="property and method about background">
    private int backColor = Color.WHITE;
    /**
     * Fill of the disabled state entry.
     */
    private int disabledColor = Color.GRAY;
    /**
     * Fill of the pressed and focused entries, and their stroke color when hollow; when it is
     * transparent, those entries are not added.
     */
    private int focusColor = Color.BLUE;
    /**
     * Color.TRANSPARENT, like a borderWidth of 0, turns off the stroke on the background.
     */
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth = 0;
    /**
     * Uniform radius, used only when all four corner radii are 0 and neither isOval nor isABFillet
     * is set.
     */
    private int radius = 0;
    private int radiusTopLeft = 0;
    private int radiusTopRight = 0;
    private int radiusBottomLeft = 0;
    private int radiusBottomRight = 0;
    private boolean isOval = false;
    /**
     * Rounds the ends to half the height, like isOval, but leaves the measured width alone.
     */
    private boolean isABFillet = false;
    private boolean hollow = false;

    private void setupBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        GradientDrawable focusGradientDrawable = new GradientDrawable();
        // Any positive corner radius wins over isOval, isABFillet and radius. The array holds an
        // x,y pair per corner in the order top-left, top-right, bottom-right, bottom-left, as
        // GradientDrawable expects.
        if (this.radiusBottomLeft > 0 || this.radiusBottomRight > 0 || this.radiusTopLeft > 0 || this.radiusTopRight > 0) {
            float[] radiusList = new float[]{
                    this.radiusTopLeft, this.radiusTopLeft,
                    this.radiusTopRight, this.radiusTopRight,
                    this.radiusBottomRight, this.radiusBottomRight,
                    this.radiusBottomLeft, this.radiusBottomLeft
            };
            gradientDrawable.setCornerRadii(radiusList);
            focusGradientDrawable.setCornerRadii(radiusList);
        } else {
            int radius = getRadius();
            if (this.isABFillet || this.isOval) {
                // Before the first layout, height is 0, so this radius stays 0 until onSizeChanged
                // rebuilds the background.
                radius = this.height / 2;
                gradientDrawable.setCornerRadius(radius);
                focusGradientDrawable.setCornerRadius(radius);
            } else if (this.radius > 0) {
                gradientDrawable.setCornerRadius(radius);
                focusGradientDrawable.setCornerRadius(radius);
            }
        }

        // A hollow background has no fill, so only the stroke shows; in the focus entry that
        // stroke takes the focus color, and that is how press and focus show.
        if (isHollow()) {
            gradientDrawable.setColor(Color.TRANSPARENT);
            focusGradientDrawable.setColor(Color.TRANSPARENT);
        } else {
            gradientDrawable.setColor(getBackColor());
            focusGradientDrawable.setColor(getFocusColor());
        }

        // The stroke is set only when a border color and a positive width are both present.
        if (getBorderColor() != Color.TRANSPARENT && getBorderWidth() > 0) {
            gradientDrawable.setStroke(getBorderWidth(), getBorderColor());
            if (this.isHollow()) {
                focusGradientDrawable.setStroke(getBorderWidth(), getFocusColor());
            } else {
                focusGradientDrawable.setStroke(getBorderWidth(), getBorderColor());
            }
        }
        if (getBorderColor() != Color.TRANSPARENT && getBorderWidth() > 0) {
            focusGradientDrawable.setStroke(this.getBorderWidth(), this.isHollow() ? this.getFocusColor() : this.getBorderColor());
            gradientDrawable.setStroke(this.getBorderWidth(), this.getBorderColor());
        }
        // StateListDrawable uses the first entry that matches, so the disabled entry comes first
        // and wins over pressed or focused.
        StateListDrawable ds = new StateListDrawable();
        // The disabled entry copies the normal shape and stroke, filled with the disabled color.
        GradientDrawable disabledDrawable = (GradientDrawable) gradientDrawable.getConstantState().newDrawable().mutate();
        disabledDrawable.setColor(getDisabledColor());
        ds.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        // With a transparent focus color, no pressed or focused state is registered, and the view
        // looks the same pressed, focused or at rest.
        if (this.getFocusColor() != Color.TRANSPARENT) {
            ds.addState(new int[]{android.R.attr.state_pressed}, focusGradientDrawable);
            ds.addState(new int[]{android.R.attr.state_focused}, focusGradientDrawable);
        }
        // An empty state set matches any state, so the default entry must be added last or it
        // would hide the others.
        ds.addState(new int[]{}, gradientDrawable);

        // setBackground exists only from API 16 (Jelly Bean); older versions use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackgroundDrawable(ds);
        } else {
            this.setBackground(ds);
        }
    }

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        setupBackground();
    }

    public int getDisabledColor() {
        return disabledColor;
    }

    public void setDisabledColor(int disabledColor) {
        this.disabledColor = disabledColor;
        setupBackground();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        setupBackground();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        setupBackground();
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        setupBackground();
    }

    public boolean isOval() {
        return isOval;
    }

    /**
     * Sets isOval. The squaring in onMeasure applies only from the next measure pass, while the
     * background is rebuilt now.
     */
    public void setIsCircular(boolean isCircular) {
        this.isOval = isCircular;
        setupBackground();
    }

    public boolean isABFillet() {
        return isABFillet;
    }

    public void setIsABFillet(boolean isABFillet) {
        this.isABFillet = isABFillet;
        setupBackground();
    }

    public int getFocusColor() {
        return focusColor;
    }

    public void setFocusColor(int focusColor) {
        this.focusColor = focusColor;
        setupBackground();
    }

    public boolean isHollow() {
        return hollow;
    }

    public void setHollow(boolean hollow) {
        this.hollow = hollow;
        setupBackground();
    }
    //</editor-fold>

    //<editor-fold desc="borderLeft, borderTop, borderRight and borderBottom">
    private int borderLeftColor = Color.TRANSPARENT;
    /**
     * Per-side widths in pixels; they are drawn apart from the background stroke, and both can
     * show at once.
     */
    private int borderLeftWidth = 0;
    private int borderTopColor = Color.TRANSPARENT;
    private int borderTopWidth = 0;
    private int borderRightColor = Color.TRANSPARENT;
    private int borderRightWidth = 0;
    private int borderBottomColor = Color.TRANSPARENT;
    private int borderBottomWidth = 0;

    public int getBorderLeftColor() {
        return borderLeftColor;
    }

    /**
     * The per-side setters only store the value; the line changes on the next onDraw, with no
     * background rebuild.
     */
    public void setBorderLeftColor(int borderLeftColor) {
        this.borderLeftColor = borderLeftColor;
    }

    public int getBorderLeftWidth() {
        return borderLeftWidth;
    }

    public void setBorderLeftWidth(int borderLeftWidth) {
        this.borderLeftWidth = borderLeftWidth;
    }

    public int getBorderTopColor() {
        return borderTopColor;
    }

    public void setBorderTopColor(int borderTopColor) {
        this.borderTopColor = borderTopColor;
    }

    public int getBorderTopWidth() {
        return borderTopWidth;
    }

    public void setBorderTopWidth(int borderTopWidth) {
        this.borderTopWidth = borderTopWidth;
    }

    public int getBorderRightColor() {
        return borderRightColor;
    }

    public void setBorderRightColor(int borderRightColor) {
        this.borderRightColor = borderRightColor;
    }

    public int getBorderRightWidth() {
        return borderRightWidth;
    }

    public void setBorderRightWidth(int borderRightWidth) {
        this.borderRightWidth = borderRightWidth;
    }

    public int getBorderBottomColor() {
        return borderBottomColor;
    }

    public void setBorderBottomColor(int borderBottomColor) {
        this.borderBottomColor = borderBottomColor;
    }

    public int getBorderBottomWidth() {
        return borderBottomWidth;
    }

    public void setBorderBottomWidth(int borderBottomWidth) {
        this.borderBottomWidth = borderBottomWidth;
    }
    //</editor-fold>

    //<editor-fold desc="radiiCornerTopLeft and radiiCornerTopRight and radiiCornerBottomLeft and radiiCornerBottomRight">
    public int getRadiusTopLeft() {
        return radiusTopLeft;
    }

    /**
     * Setting any corner above 0 switches setupBackground to per-corner radii, and the others keep
     * their values, even if those are 0.
     */
    public void setRadiusTopLeft(int radiusTopLeft) {
        this.radiusTopLeft = radiusTopLeft;
        setupBackground();
    }

    public int getRadiusTopRight() {
        return radiusTopRight;
    }

    public void setRadiusTopRight(int radiusTopRight) {
        this.radiusTopRight = radiusTopRight;
        setupBackground();
    }

    public int getRadiusBottomLeft() {
        return radiusBottomLeft;
    }

    public void setRadiusBottomLeft(int radiusBottomLeft) {
        this.radiusBottomLeft = radiusBottomLeft;
        setupBackground();
    }

    public int getRadiusBottomRight() {
        return radiusBottomRight;
    }

    public void setRadiusBottomRight(int radiusBottomRight) {
        this.radiusBottomRight = radiusBottomRight;
        setupBackground();
    }
    //</editor-fold>

}
