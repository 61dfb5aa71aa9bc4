/*
 * Draws a RelativeLayout container whose background is a state list of rounded, optionally
 * outlined shapes built from XML attributes or setters, with optional single-side edge lines
 * painted on top. The two-argument constructor reads attributes in initStyle, then setupBackground
 * builds normal, focus and disabled GradientDrawables and installs them. Most style setters and
 * onSizeChanged call setupBackground again, so the shapes follow the current size and settings.
 * The height field, filled during measuring and resizing, feeds the half-height radius used for
 * oval and isABFillet shapes, while the per-side border values are read only by onDraw.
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

import com.ralrenor.control.autoLayout.AutoRelativeLayout;

public class RalrenorRelativeLayout extends AutoRelativeLayout {

    private int backColor = Color.WHITE;//背景颜色
    private int disabledColor = Color.GRAY;//不可用时的颜色
    private int focusColor = Color.BLUE;//选中时的颜色
    /**
     * Zero turns the outline off: setupBackground strokes only when this is non-zero and
     * borderWidth is above zero.
     */
    private int borderColor = 0x00;//边框颜色
    private int borderWidth = 0;//边框大小
    /**
     * Single radius used only when all four corner fields are zero; initStyle also uses it as the
     * default for each corner attribute.
     */
    private int radius = 0;//圆角尺寸 = 上下左右
    private int radiusTopLeft = 0;
    private int radiusTopRight = 0;
    private int radiusBottomLeft = 0;
    private int radiusBottomRight = 0;
    /**
     * When true, onMeasure makes the width follow the height and setupBackground uses half the
     * height as the corner radius, which gives a circle for a square view.
     */
    private boolean isOval = false;//是否为圆形
    private boolean isABFillet = false;//是否上下大小圆角
    /**
     * Hollow shapes get a transparent fill, and when outlined their pressed/focused stroke takes
     * focusColor instead of borderColor.
     */
    private boolean hollow = false;//是否为空心按钮

    /**
     * Per-side lines drawn by onDraw; a side is drawn only when its width is above zero and its
     * color is non-zero, and the setters for these fields do not rebuild the background.
     */
    private int borderLeftColor = 0;//边框颜色
    private int borderLeftWidth = 0;//边框大小
    private int borderTopColor = 0;//边框颜色
    private int borderTopWidth = 0;//边框大小
    private int borderRightColor = 0;//边框颜色
    private int borderRightWidth = 0;//边框大小
    private int borderBottomColor = 0;//边框颜色
    private int borderBottomWidth = 0;//边框大小

    /**
     * Last known height in pixels, from the measure spec or onSizeChanged; setupBackground halves
     * it for oval and isABFillet radii, and it is 0 before the first measure.
     */
    private int height;

	
	/**
	 * Builds the background from the field initializers only, since no attributes are read on this
	 * path.
	 */
	public RalrenorRelativeLayout(Context context) {
		super(context);
        this.setupUiStyle();
	}

    public RalrenorRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Attributes must be read before setupUiStyle so the first background reflects them.
        this.initStyle(context, attrs);
        this.setupUiStyle();
    }
	

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
		// Passing the height spec as the width spec makes the width equal the height, e.g. an
		// 80px-high oval layout is also measured 80px wide.
		if(this.isOval){
			widthMeasureSpec = heightMeasureSpec;
		}
		this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(this.isOval){
            // Oval mode reports a square h by h size to the parent implementation.
            super.onSizeChanged(h, h, oldw, oldh);
		}
		else{
            super.onSizeChanged(w, h, oldw, oldh);
		}


        // The height is stored before setupBackground so the half-height radius uses the new size.
        this.height = h;
		this.setupBackground();
	}

    public void initStyle(Context context, AttributeSet attrs)
    {
        TypedArray attrsArray = context.obtainStyledAttributes(
                attrs, R.styleable.RalrenorRelativeLayout);

        // getColor and getDimension return the supplied default when an attribute is absent, so
        // unset attributes keep the field initializers; dimensions come back as float pixels and
        // are truncated to int.
        this.backColor = attrsArray.getColor(R.styleable.RalrenorRelativeLayout_rl_backColor, this.backColor);
        this.disabledColor = attrsArray.getColor(R.styleable.RalrenorRelativeLayout_rl_disabledColor, this.disabledColor);
        this.focusColor = attrsArray.getColor(R.styleable.RalrenorRelativeLayout_rl_focusColor, this.focusColor);
        this.borderColor = attrsArray.getColor(R.styleable.RalrenorRelativeLayout_rl_borderColor, this.borderColor);
        this.borderWidth = (int)attrsArray.getDimension(R.styleable.RalrenorRelativeLayout_rl_borderWidth, this.borderWidth);
        this.radius = (int)attrsArray.getDimension(R.styleable.RalrenorRelativeLayout_rl_radius, this.radius);
        // Each corner defaults to the radius read just above, so this order matters: rl_radius=8px
        // with no per-corner attributes sets all four corners to 8, which sends setupBackground
        // into its per-corner branch rather than the isOval/isABFillet branch.
        this.radiusTopLeft = (int)attrsArray.getDimension(R.styleable.RalrenorRelativeLayout_rl_radiusTopLeft, this.radius);
        this.radiusTopRight = (int)attrsArray.getDimension(R.styleable.RalrenorRelativeLayout_rl_radiusTopRight, this.radius);
        this.radiusBottomLeft = (int)attrsArray.getDimension(R.styleable.RalrenorRelativeLayout_rl_radiusBottomLeft, this.radius);
        this.radiusBottomRight = (int)attrsArray.getDimension(R.styleable.RalrenorRelativeLayout_rl_radiusBottomRight, this.radius);
        this.isOval = attrsArray.getBoolean(R.styleable.RalrenorRelativeLayout_rl_isOval, this.isOval);
        this.isABFillet = attrsArray.getBoolean(R.styleable.RalrenorRelativeLayout_rl_isABFillet, this.isABFillet);

        this.borderColor = attrsArray.getColor(R.styleable.RalrenorRelativeLayout_rl_borderColor, this.borderColor);
        this.borderWidth = (int)attrsArray.getDimension(R.styleable.RalrenorRelativeLayout_rl_borderWidth, this.borderWidth);
        this.borderLeftColor = attrsArray.getColor(R.styleable.RalrenorRelativeLayout_rl_borderLeftColor, this.borderLeftColor);
        this.borderLeftWidth = (int)attrsArray.getDimension(R.styleable.RalrenorRelativeLayout_rl_borderLeftWidth, this.borderLeftWidth);
        this.borderTopColor = attrsArray.getColor(R.styleable.RalrenorRelativeLayout_rl_borderTopColor, this.borderTopColor);
        this.borderTopWidth = (int)attrsArray.getDimension(R.styleable.RalrenorRelativeLayout_rl_borderTopWidth, this.borderTopWidth);
        this.borderRightColor = attrsArray.getColor(R.styleable.RalrenorRelativeLayout_rl_borderRightColor, this.borderRightColor);
        this.borderRightWidth = (int)attrsArray.getDimension(R.styleable.RalrenorRelativeLayout_rl_borderRightWidth, this.borderRightWidth);
        this.borderBottomColor = attrsArray.getColor(R.styleable.RalrenorRelativeLayout_rl_borderBottomColor, this.borderBottomColor);
        this.borderBottomWidth = (int)attrsArray.getDimension(R.styleable.RalrenorRelativeLayout_rl_borderBottomWidth, this.borderBottomWidth);

        // setHollow also rebuilds the background from the attributes read so far; the constructor
        // builds it again right after initStyle returns.
        this.setHollow(attrsArray.getBoolean(R.styleable.RalrenorRelativeLayout_rl_hollow, this.isHollow()));

        // The TypedArray is released only after every read, because it cannot be used once
        // recycled.
        attrsArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Edge lines are painted after super.onDraw, so they sit over the background and the
        // children's drawing; each stroke is centred on the view edge, so roughly half its width
        // falls inside the bounds.
        Paint paint = new Paint();//定义画笔对象
        //左侧边框设置
        if(this.borderLeftWidth > 0 && this.borderLeftColor != 0x00)
        {
            paint.setColor(this.borderLeftColor);
            paint.setStrokeWidth(this.borderLeftWidth);
            canvas.drawLine(0, 0, 0, this.getHeight(), paint);
        }
        //底边边框设置
        if(this.borderBottomWidth > 0 && this.borderBottomColor != 0x00)
        {
            paint.setColor(this.borderBottomColor);
            paint.setStrokeWidth(this.borderBottomWidth);
            // The bottom line runs along y = getHeight(), the edge just past the last pixel row.
            canvas.drawLine(0, this.getHeight(), this.getWidth(), this.getHeight(), paint);
        }
        //顶边边框设置
        if(this.borderTopWidth > 0 && this.borderTopColor != 0x00)
        {
            paint.setColor(this.borderTopColor);
            paint.setStrokeWidth(this.borderTopWidth);
            canvas.drawLine(0, 0, this.getWidth(), 0, paint);
        }
        //右侧边框设置
        if(this.borderRightWidth > 0 && this.borderRightColor != 0x00)
        {
            paint.setColor(this.borderRightColor);
            paint.setStrokeWidth(this.borderRightWidth);
            canvas.drawLine(this.getWidth(), 0, this.getWidth(), this.getHeight(), paint);
        }
    }

    /**
     * 设置Ui渲染样式
     */
    private void setupUiStyle()
    {
        this.setupBackground();
    }

    private void setupBackground()
    {
        GradientDrawable gdNormal = new GradientDrawable( );
        GradientDrawable gdFocus = new GradientDrawable( );
        // Any non-zero corner selects per-corner radii and ignores radius, isOval and isABFillet;
        // setCornerRadii takes x and y pairs in top-left, top-right, bottom-right, bottom-left
        // order.
        if((this.radiusBottomLeft > 0 || this.radiusBottomRight > 0 || this.radiusTopLeft > 0 || this.radiusTopRight > 0))
        {
            float[] radius = new float[]{
                    this.radiusTopLeft, this.radiusTopLeft,
                    this.radiusTopRight, this.radiusTopRight,
                    this.radiusBottomRight, this.radiusBottomRight,
                    this.radiusBottomLeft, this.radiusBottomLeft
            };
            gdNormal.setCornerRadii(radius);
            gdFocus.setCornerRadii(radius);
        }
        else {
            int radius = this.getRadius();

            if (this.isABFillet || this.isOval) {
                // Half the height rounds the short ends fully, e.g. height 100 gives radius 50;
                // while height is still 0 the corners stay square until onSizeChanged rebuilds.
                radius = this.height / 2;
                //确定圆角的弧度
                gdNormal.setCornerRadius(radius);
                gdFocus.setCornerRadius(radius);
            } else if (this.radius > 0) {
                gdNormal.setCornerRadius(radius);
                gdFocus.setCornerRadius(radius);
            }
        }

        //是否为空心按钮
        if(this.isHollow())
        {
            gdNormal.setColor(Color.TRANSPARENT);
            gdFocus.setColor(Color.TRANSPARENT);
        }
        else {
            //设置背景颜色
            gdNormal.setColor(this.getBackColor());
            gdFocus.setColor(this.getFocusColor());
        }
        //设置边框颜色
        if(this.getBorderColor() != 0 && this.getBorderWidth() > 0) {
            gdNormal.setStroke(this.getBorderWidth(), this.getBorderColor());
            //是否为空心按钮
            if(this.isHollow())
            {
                gdFocus.setStroke(this.getBorderWidth(), this.getFocusColor());
            }
            else {
                gdFocus.setStroke(this.getBorderWidth(), this.getBorderColor());
            }
        }
        if(this.getBorderColor() != 0 && this.getBorderWidth() > 0) {
            gdFocus.setStroke(this.getBorderWidth(), this.isHollow() ? this.getFocusColor() : this.getBorderColor());
            gdNormal.setStroke(this.getBorderWidth(), this.getBorderColor());
        }

        StateListDrawable sld = new StateListDrawable();
        // The disabled entry copies gdNormal's shape and stroke, filled with the disabled color.
        GradientDrawable gdDisabled = (GradientDrawable) gdNormal.getConstantState().newDrawable().mutate();
        // The copy was mutated first, so this fill change leaves gdNormal's color untouched.
        gdDisabled.setColor(this.getDisabledColor());
        // StateListDrawable uses the first entry whose states match, so the disabled entry goes
        // first to win over pressed or focused, and the empty state set added last catches every
        // remaining state.
        sld.addState(new int[] { -android.R.attr.state_enabled }, gdDisabled);
        // With focusColor 0, no pressed or focused entries are added, so those states use
        // gdNormal.
        if(this.getFocusColor() != 0){
            //背景
            sld.addState(new int[] { android.R.attr.state_pressed }, gdFocus);
            sld.addState(new int[] { android.R.attr.state_focused }, gdFocus);
        }
        sld.addState(new int[]{}, gdNormal);
        // setBackground exists only from API 16 (JELLY_BEAN); older versions use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackgroundDrawable(sld);
        } else {
            this.setBackground(sld);
        }
    }

    /**
     * 背景色
     */
    public int getBackColor(){
        return this.backColor;
    }
    /**
     * Color, radius and shape setters rebuild the whole state list at once, so a change shows
     * without another layout pass.
     */
    public void setBackColor(int val){
        this.backColor = val;
        this.setupBackground();
    }
    /*
     * 不可用时的颜色
     */
    public int getDisabledColor(){
        return this.disabledColor;
    }
    public void setDisabledColor(int val)
    {
        this.disabledColor = val;
        this.setupBackground();
    }
    /*
     * 边框颜色
     */
    public int getBorderColor()
    {
        return this.borderColor;
    }
    public void setBorderColor(int val)
    {
        this.borderColor = val;
        this.setupBackground();
    }
    /*
     * 边框大小
     */
    public int getBorderWidth(){
        return this.borderWidth;
    }
    public void setBorderWidth(int val){
        this.borderWidth = val;
        this.setupBackground();
    }

    /*
     * 圆角尺寸
     */
    public int getRadius(){
        return this.radius;
    }
    public void setRadius(int val){
        this.radius = val;
        this.setupBackground();
    }

    /*
     * 是否为圆形
     */
    public boolean isOval(){
        return this.isOval;
    }
    /**
     * Sets isOval; the rounded radius uses the height already stored, while the square sizing from
     * onMeasure applies only at the next measure.
     */
    public void setIsCircular(boolean val){
        this.isOval = val;
        this.setupBackground();
    }

    /*
     * 是否上下大小圆角
     */
    public boolean isABFillet(){
        return this.isABFillet;
    }
    public void setIsABFillet(boolean val){
        this.isABFillet = val;
        this.setupBackground();
    }

    /**
     * 选中时的颜色
     */
    public int getFocusColor(){
        return this.focusColor;
    }
    public void setFocusColor(int val){
        this.focusColor = val;
        this.setupBackground();
    }

    /**
     * 是否为空心按钮
     */
    public boolean isHollow(){
        return hollow;
    }
    public void setHollow(boolean isHollow){
        this.hollow = isHollow;
        setupBackground();
    }

    /**
     * 左侧边框色
     */
    public int getBorderLeftColor(){
        return this.borderLeftColor;
    }
    /**
     * Per-side setters only store the value, which onDraw reads the next time the view is drawn.
     */
    public void setBorderLeftColor(int val){
        this.borderLeftColor = val;
    }

    /**
     * 左侧边框大小
     */
    public int getBorderLeftWidth(){
        return this.borderLeftWidth;
    }
    public void setBorderLeftWidth(int val){
        this.borderLeftWidth = val;
    }

    /**
     * 顶部边框色
     */
    public int getBorderTopColor(){
        return this.borderTopColor;
    }
    public void setBorderTopColor(int val){
        this.borderTopColor = val;
    }

    /**
     * 顶部边框大小
     */
    public int getBorderTopWidth(){
        return this.borderTopWidth;
    }
    public void setBorderTopWidth(int val){
        this.borderTopWidth = val;
    }

    /**
     * 右侧边框色
     */
    public int getBorderRightColor(){
        return this.borderRightColor;
    }
    public void setBorderRightColor(int val){
        this.borderRightColor = val;
    }

    /**
     * 右侧边框大小
     */
    public int getBorderRightWidth(){
        return this.borderRightWidth;
    }
    public void setBorderRightWidth(int val){
        this.borderRightWidth = val;
    }

    /**
     * 底部边框色
     */
    public int getBorderBottomColor(){
        return this.borderBottomColor;
    }
    public void setBorderBottomColor(int val){
        this.borderBottomColor = val;
    }

    /**
     * 底部边框大小
     */
    public int getBorderBottomWidth(){
        return this.borderBottomWidth;
    }
    public void setBorderBottomWidth(int val){
        this.borderBottomWidth = val;
    }

    /**
     * 左上圆角
     */
    public int getRadiusTopLeft(){
        return this.radiusTopLeft;
    }
    /**
     * A non-zero corner here switches setupBackground to per-corner radii, overriding radius and
     * the oval/fillet rounding.
     */
    public void setRadiusTopLeft(int val){
        this.radiusTopLeft = val;
        setupBackground();
    }

    /**
     * 右上圆角
     */
    public int getRadiusTopRight(){
        return this.radiusTopRight;
    }
    public void setRadiusTopRight(int val){
        this.radiusTopRight = val;
        setupBackground();
    }

    /**
     * 左下圆角
     */
    public int getRadiusBottomLeft(){
        return this.radiusBottomLeft;
    }
    public void setRadiusBottomLeft(int val){
        this.radiusBottomLeft = val;
        setupBackground();
    }

    /**
     * 右下圆角
     */
    public int getRadiusBottomRight(){
        return this.radiusBottomRight;
    }
    public void setRadiusBottomRight(int val){
        this.radiusBottomRight = val;
        setupBackground();
    }
}
