/*
 * Renders a TextView whose background is a state list of rounded, optionally outlined shapes with
 * a separate pressed/focused look, plus optional single-side edge lines painted over the text. The
 * attribute constructor reads styled attributes in initStyle and then builds the background once.
 * onSizeChanged rebuilds it with the new height, which the half-height isABFillet radius depends
 * on. Only the per-corner radius setters rebuild immediately; the other setters store values that
 * take effect at the next rebuild.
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
import android.widget.TextView;

public class RalrenorTextBox extends TextView {

    /**
     * These fields start at 0 (transparent, no border) because initStyle passes the current getter
     * values as attribute defaults.
     */
    private int backColor;
    private int borderColor;
    private int borderWidth;
    /**
     * Used for the pressed/focused outline only when hollow is true.
     */
    private int focusBorderColor;
    /**
     * Fill for the pressed/focused states; 0 leaves those states out of the state list entirely.
     */
    private int focusBackColor;
    private int focusBorderWidth;

    private int radius;//圆角尺寸

    private int radiusTopLeft = 0;
    private int radiusTopRight = 0;
    private int radiusBottomLeft = 0;
    private int radiusBottomRight = 0;

    private int borderLeftColor = 0;//边框颜色
    private int borderLeftWidth = 0;//边框大小
    private int borderTopColor = 0;//边框颜色
    private int borderTopWidth = 0;//边框大小
    private int borderRightColor = 0;//边框颜色
    private int borderRightWidth = 0;//边框大小
    private int borderBottomColor = 0;//边框颜色
    private int borderBottomWidth = 0;//边框大小

    /**
     * Height from the last measure or resize, halved by setupBackground in isABFillet mode.
     */
    private int height;

    private boolean isABFillet;
    private boolean hollow;


    /**
     * Reads no attributes and builds no background here; the first background comes from
     * onSizeChanged.
     */
    public RalrenorTextBox(Context context) {
		super(context);
		
	}

    public RalrenorTextBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initStyle(context, attrs);
        this.setupBackground();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The spec size becomes the stored height before super.onMeasure computes the text-based
        // measurement.
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Edge lines draw after the text, so they overlay it where they overlap; each stroke is
        // centred on the view edge.
        super.onDraw(canvas);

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

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // This is where a real height reaches setupBackground, e.g. a 60px-high box with
        // isABFillet gets radius 30.
        this.height = h;
		this.setupBackground();
	}

    public void initStyle(Context context, AttributeSet attrs)
    {
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.RalrenorTextBox);

        // Each default is the field's current value, which is 0 on this path, so an absent
        // attribute leaves that feature off; dimensions are float pixels truncated to int.
        this.backColor = attrsArray.getColor(R.styleable.RalrenorTextBox_tb_backColor, this.getBackColor());
        this.borderColor = attrsArray.getColor(R.styleable.RalrenorTextBox_tb_borderColor, this.getBorderColor());
        this.borderWidth = (int)attrsArray.getDimension(R.styleable.RalrenorTextBox_tb_borderWidth, this.getBorderWidth());
        this.focusBorderColor = attrsArray.getColor(R.styleable.RalrenorTextBox_tb_focusBorderColor, this.getFocusBorderColor());
        this.focusBackColor = attrsArray.getColor(R.styleable.RalrenorTextBox_tb_focusBackColor, this.getFocusBackColor());
        this.focusBorderWidth = (int)attrsArray.getDimension(R.styleable.RalrenorTextBox_tb_focusBorderWidth, this.getFocusBorderWidth());
        this.radius = (int)attrsArray.getDimension(R.styleable.RalrenorTextBox_tb_radius, this.getRadius());
        // Corners default to tb_radius read on the line above, so a plain tb_radius of 6px fills
        // all four corners and setupBackground takes its per-corner branch.
        this.radiusTopLeft = (int)attrsArray.getDimension(R.styleable.RalrenorTextBox_tb_radiusTopLeft, this.radius);
        this.radiusTopRight = (int)attrsArray.getDimension(R.styleable.RalrenorTextBox_tb_radiusTopRight, this.radius);
        this.radiusBottomLeft = (int)attrsArray.getDimension(R.styleable.RalrenorTextBox_tb_radiusBottomLeft, this.radius);
        this.radiusBottomRight = (int)attrsArray.getDimension(R.styleable.RalrenorTextBox_tb_radiusBottomRight, this.radius);
        this.isABFillet = attrsArray.getBoolean(R.styleable.RalrenorTextBox_tb_isABFillet, this.isABFillet());
        this.hollow = attrsArray.getBoolean(R.styleable.RalrenorTextBox_tb_hollow, this.isHollow());

        this.borderLeftColor = attrsArray.getColor(R.styleable.RalrenorTextBox_tb_borderLeftColor, this.borderLeftColor);
        this.borderLeftWidth = (int)attrsArray.getDimension(R.styleable.RalrenorTextBox_tb_borderLeftWidth, this.borderLeftWidth);
        this.borderTopColor = attrsArray.getColor(R.styleable.RalrenorTextBox_tb_borderTopColor, this.borderTopColor);
        this.borderTopWidth = (int)attrsArray.getDimension(R.styleable.RalrenorTextBox_tb_borderTopWidth, this.borderTopWidth);
        this.borderRightColor = attrsArray.getColor(R.styleable.RalrenorTextBox_tb_borderRightColor, this.borderRightColor);
        this.borderRightWidth = (int)attrsArray.getDimension(R.styleable.RalrenorTextBox_tb_borderRightWidth, this.borderRightWidth);
        this.borderBottomColor = attrsArray.getColor(R.styleable.RalrenorTextBox_tb_borderBottomColor, this.borderBottomColor);
        this.borderBottomWidth = (int)attrsArray.getDimension(R.styleable.RalrenorTextBox_tb_borderBottomWidth, this.borderBottomWidth);

        // Recycled only after the last read, since a recycled TypedArray cannot be read.
        attrsArray.recycle();

    }

	private void setupBackground()
	{
        GradientDrawable gdNormal = new GradientDrawable( );
        GradientDrawable gdFocus = new GradientDrawable( );

        // Any non-zero corner wins over radius and isABFillet; radii are x/y pairs in top-left,
        // top-right, bottom-right, bottom-left order.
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

            if (this.isABFillet()) {
                // Half the stored height gives fully rounded ends; before a size is known, height
                // is 0 and the corners stay square.
                radius = this.height / 2;
                //确定圆角的弧度
                gdNormal.setCornerRadius(radius);
                gdFocus.setCornerRadius(radius);
            } else if (this.getRadius() > 0) {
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
            gdFocus.setColor(this.getFocusBackColor());
        }
        //设置边框颜色
        if(this.getBorderColor() != 0 && this.getBorderWidth() > 0) {
            gdNormal.setStroke(this.getBorderWidth(), this.getBorderColor());
            //是否为空心按钮
            if(this.isHollow())
            {
                gdFocus.setStroke(this.getBorderWidth(), this.getFocusBorderColor());
            }
            else {
                gdFocus.setStroke(this.getBorderWidth(), this.getBorderColor());
            }
        }
        if(this.getBorderColor() != 0 && this.getBorderWidth() > 0) {
            gdFocus.setStroke(this.getBorderWidth(), this.isHollow() ? this.getFocusBorderColor() : this.getBorderColor());
            gdNormal.setStroke(this.getBorderWidth(), this.getBorderColor());
        }

        StateListDrawable sld = new StateListDrawable();
        // The pressed and focused entries depend on focusBackColor being non-zero.
        if (this.focusBackColor != 0) {
            //背景
            sld.addState(new int[] { android.R.attr.state_pressed }, gdFocus);
            sld.addState(new int[] { android.R.attr.state_focused }, gdFocus);
        }
        // The empty state set matches everything, so it must be added after the pressed and
        // focused entries or it would shadow them; this list has no disabled entry.
        sld.addState(new int[]{}, gdNormal);
        // setBackground needs API 16; older platforms take setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackgroundDrawable(sld);
        } else {
            this.setBackground(sld);
        }
	}

    /*
     * 选中时边框色
     */
    public int getFocusBorderColor(){
        return this.focusBorderColor;
    }
    /**
     * The focus, border, color, radius, fillet and hollow setters only store the value, which
     * appears after the next setupBackground, such as on a resize.
     */
    public void setFocusBorderColor(int val){
        this.focusBorderColor = val;
    }
    /*
     * 选中时背景色
     */
    public int getFocusBackColor(){
        return this.focusBackColor;
    }
    public void setFocusBackColor(int val){
        this.focusBackColor = val;
    }
    /*
     * 选中时边框宽度
     */
    public int getFocusBorderWidth(){
        return this.focusBorderWidth;
    }
    public void setFocusBorderWidth(int val){
        this.focusBorderWidth = val;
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
    }
	/*
	 * 边框大小
	 */
    public int getBorderWidth(){
        return this.borderWidth;
    }
    public void setBorderWidth(int val){
        this.borderWidth = val;
    }
	/*
	 * 背景色
	 */
	public int getBackColor(){
		return this.backColor;
	}
	public void setBackColor(int val){
		this.backColor = val;
	}
	/*
	 * 圆角尺寸
	 */
	public int getRadius(){
		return this.radius;
	}
	public void setRadius(int val){
		this.radius = val;
	}

    /**
     * 是否上下大小圆角
     */
    public boolean isABFillet(){
        return this.isABFillet;
    }
    public void setIsABFillet(boolean val){
        this.isABFillet = val;
    }

    /**
     * 是否为空心按钮
     */
    public boolean isHollow(){
        return hollow;
    }
    public void setHollow(boolean isHollow){
        this.hollow = isHollow;
    }

    /**
     * 左上圆角
     */
    public int getRadiusTopLeft(){
        return this.radiusTopLeft;
    }
    /**
     * Corner setters rebuild at once, and any non-zero corner switches the shapes to per-corner
     * radii.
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
