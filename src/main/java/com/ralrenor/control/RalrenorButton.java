/*
 * A LinearLayout that acts as a styled button: it builds a state-dependent rounded background from
 * color, border and radius settings, and adds an optional text label and icon as child views. The
 * XML constructor reads custom attributes in initStyle, then setupUiStyle builds the background,
 * the TextView and the ImageView in that order, and that order decides where the children end up.
 * Setters store a field and rebuild only the part it affects, either the background, the text or
 * the icon. The fields are the shared state behind every rebuild. The pill and oval radius depends
 * on the height, so onSizeChanged rebuilds the background once the real size is known, while four
 * per-side border lines are painted separately in onDraw.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Button控件，可快速因为样式、文字、图片等属性，支持圆角矩形、椭圆、单独设置圆角等功能
 */
public class RalrenorButton extends LinearLayout {
	/**
	 * 图标位置-左侧
	 */
	public static final int POSITION_LEFT = 1;
	/**
	 * 图标位置-右侧
	 */
	public static final int POSITION_RIGHT = 2;
	/**
	 * 图标位置-居中
	 */
	public static final int POSITION_CENTER = 3;

	private Context context;    // 上下文

	/* btn属性 */
	private int backColor = Color.WHITE;    // 当前背景色
	private int disabledColor = Color.GRAY; // disabled状态时的背景色
	/**
	 * Fill for the pressed and focused states. A transparent value leaves those states out
	 * entirely, and when hollow this color goes to the outline instead.
	 */
	private int focusColor = Color.BLUE;    // 获取焦点时的颜色

	private String text = "";                               // 文字内容
	private int textColor = Color.parseColor("#333333");    // 文字颜色
	private int textSize = 10;                              // 文字大小

	private int iconResource = 0;   // 图标资源
	private int iconWidth = 0;      // 图标宽度
	private int iconHeight = 0;     // 图标高度
	/**
	 * Only POSITION_LEFT changes placement; right and center both append the view.
	 */
	private int iconPosition = POSITION_CENTER; // 图标位置，默认居中

	private int textPosition = POSITION_CENTER; // 文本位置

	private int borderColor = 0;        // 描边颜色
	private int borderWidth = 0;        // 描边宽度
	private int radius = 0;             // 圆角弧度
	/**
	 * Also makes onMeasure use the height spec for the width.
	 */
	private boolean isOval = false;      // 是否为椭圆
	private boolean isABFillet = false;  // 是否为圆角矩形(左右两侧为圆形)

	/**
	 * Any of these above 0 overrides radius, isOval and isABFillet in setupBackground.
	 */
	private int radiusTopLeft = 0;      // 左上角圆角
	private int radiusTopRight = 0;     // 右上角圆角
	private int radiusBottomLeft = 0;   // 左下角圆角
	private int radiusBottomRight = 0;  // 右下角圆角

	private boolean hollow = false;     // 是否为空心

	/*
	 * 分别设置四边线框
	 */
	private int borderLeftColor = 0;        // 描边颜色
	/**
	 * onDraw draws each side as a separate line when its width and color are both nonzero,
	 * independent of the background stroke.
	 */
	private int borderLeftWidth = 0;        // 描边宽度

	private int borderTopColor = 0;         // 描边颜色
	private int borderTopWidth = 0;         // 描边宽度

	private int borderRightColor = 0;       // 描边颜色
	private int borderRightWidth = 0;       // 描边宽度

	private int borderBottomColor = 0;      // 描边颜色
	private int borderBottomWidth = 0;      // 描边宽度

	private TextView textView;      // 文字内容视图
	private ImageView imageView;    // 图标界面

	/**
	 * Source of the half-height corner radius; it is 0 until the first measure or size change.
	 */
	private int height;             // 按钮本身的高度

	/**
	 * Code-only constructor: no attributes are read, so every field keeps its initializer (white
	 * fill, gray disabled, blue focus, no text, no icon) before the views are built.
	 */
	public RalrenorButton(Context context) {
		super(context);
		this.context = context;
		setupUiStyle();
	}

	/**
	 * Attributes must be read before setupUiStyle, since the background, label and icon are all
	 * built from the fields initStyle fills.
	 */
	public RalrenorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initStyle(context, attrs);
		setupUiStyle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For an oval the height spec replaces the width spec, so both axes are measured alike and
		// the half-height radius in setupBackground rounds the square box into a circle.
		if(isOval)
			widthMeasureSpec = heightMeasureSpec;

		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		this.height = MeasureSpec.getSize(heightMeasureSpec);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// An oval reports its height as both the new width and the new height to the superclass.
		if(isOval)
			super.onSizeChanged(h, h, oldw, oldh);
		else
			super.onSizeChanged(w, h, oldw, oldh);

		// The background was first built with height 0, so a pill or oval got radius 0. Storing h
		// here lets the rebuild below use half of it; for example, h=80 gives radius 40.
		this.height = h;
		setupBackground(); // 高度改变时，重新绘制背景
	}

	/**
	 * 初始化控件需求的自定义属性值
	 * @param context
	 * @param attrs
	 */
	public void initStyle(Context context, AttributeSet attrs) {
		// Every lookup below uses the field's current value as its fallback, so an absent
		// attribute keeps the initializer default. Dimensions arrive in pixels and are truncated
		// to int.
		TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.RalrenorButton);
		backColor = attrsArray.getColor(R.styleable.RalrenorButton_btn_backColor, backColor);
		disabledColor = attrsArray.getColor(R.styleable.RalrenorButton_btn_disabledColor, disabledColor);
		focusColor = attrsArray.getColor(R.styleable.RalrenorButton_btn_focusColor, focusColor);

		// getString has no fallback: without btn_text this is null, and setupTextView then creates
		// no label.
		text = attrsArray.getString(R.styleable.RalrenorButton_btn_text);
		textColor = attrsArray.getColor(R.styleable.RalrenorButton_btn_textColor, textColor);
		textSize = (int) attrsArray.getDimension(R.styleable.RalrenorButton_btn_textSize, textSize);

		iconResource = attrsArray.getResourceId(R.styleable.RalrenorButton_btn_iconResource, iconResource);
		iconWidth = (int) attrsArray.getDimension(R.styleable.RalrenorButton_btn_iconWidth, iconWidth);
		iconHeight = (int) attrsArray.getDimension(R.styleable.RalrenorButton_btn_iconHeight, iconHeight);
		iconPosition = attrsArray.getInt(R.styleable.RalrenorButton_btn_iconPosition, iconPosition);
		textPosition = attrsArray.getInt(R.styleable.RalrenorButton_btn_textPosition, textPosition);

		borderColor = attrsArray.getColor(R.styleable.RalrenorButton_btn_borderColor, borderColor);
		borderWidth = (int) attrsArray.getDimension(R.styleable.RalrenorButton_btn_borderWidth, borderWidth);

		// radius must be read before the four corners below, which fall back to it.
		radius = (int) attrsArray.getDimension(R.styleable.RalrenorButton_btn_radius, radius);
		isOval = attrsArray.getBoolean(R.styleable.RalrenorButton_btn_isOval, isOval);
		isABFillet = attrsArray.getBoolean(R.styleable.RalrenorButton_btn_isABFillet, isABFillet);
		// Each corner defaults to btn_radius. A nonzero btn_radius alone therefore fills all four
		// corners, and setupBackground takes its per-corner branch, where isOval and isABFillet
		// have no effect.
		radiusTopLeft = (int) attrsArray.getDimension(R.styleable.RalrenorButton_btn_radiusTopLeft, radius);
		radiusTopRight = (int) attrsArray.getDimension(R.styleable.RalrenorButton_btn_radiusTopRight, radius);
		radiusBottomLeft = (int) attrsArray.getDimension(R.styleable.RalrenorButton_btn_radiusBottomLeft, radius);
		radiusBottomRight = (int) attrsArray.getDimension(R.styleable.RalrenorButton_btn_radiusBottomRight, radius);

		borderColor = attrsArray.getColor(R.styleable.RalrenorButton_btn_borderColor, borderColor);
		borderWidth = (int) attrsArray.getDimension(R.styleable.RalrenorButton_btn_borderWidth, borderWidth);

		borderLeftColor = attrsArray.getColor(R.styleable.RalrenorButton_btn_borderLeftColor, borderLeftColor);
		borderLeftWidth = (int) attrsArray.getDimension(R.styleable.RalrenorButton_btn_borderLeftWidth, borderLeftWidth);
		borderTopColor = attrsArray.getColor(R.styleable.RalrenorButton_btn_borderTopColor, borderTopColor);
		borderTopWidth = (int) attrsArray.getDimension(R.styleable.RalrenorButton_btn_borderTopWidth, borderTopWidth);
		borderRightColor = attrsArray.getColor(R.styleable.RalrenorButton_btn_borderRightColor, borderRightColor);
		borderRightWidth = (int) attrsArray.getDimension(R.styleable.RalrenorButton_btn_borderRightWidth, borderRightWidth);
		borderBottomColor = attrsArray.getColor(R.styleable.RalrenorButton_btn_borderBottomColor, borderBottomColor);
		borderBottomWidth = (int) attrsArray.getDimension(R.styleable.RalrenorButton_btn_borderBottomWidth, borderBottomWidth);

		// setHollow also rebuilds the background at once; setupUiStyle builds it again afterwards
		// in the constructor.
		setHollow(attrsArray.getBoolean(R.styleable.RalrenorButton_btn_hollow, isHollow()));

		// 释放
		attrsArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// This runs before the children are dispatched, so these lines sit under any child that
		// overlaps an edge.
		Paint paint = new Paint();

		// A side is drawn only with a positive width and a nonzero color. The stroke is centered
		// on the line, so width 4 on x=0 spans x=-2 to x=2, and only the half inside the view
		// lands within its bounds.
		if (borderLeftWidth > 0 && borderLeftColor != 0) {
			paint.setColor(borderLeftColor);
			paint.setStrokeWidth(borderLeftWidth);
			canvas.drawLine(0, 0, 0, getHeight(), paint);
		}

		// Sides are painted left, bottom, top, right, so where two sides meet at a corner the
		// later side's color covers the earlier one.
		if (borderBottomWidth > 0 && borderBottomColor != 0) {
			paint.setColor(borderBottomColor);
			paint.setStrokeWidth(borderBottomWidth);
			canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
		}

		if (borderTopWidth > 0 && borderTopColor != 0) {
			paint.setColor(borderTopColor);
			paint.setStrokeWidth(borderTopWidth);
			canvas.drawLine(0, 0, getWidth(), 0, paint);
		}

		if (borderRightWidth > 0 && borderRightColor != 0) {
			paint.setColor(borderRightColor);
			paint.setStrokeWidth(borderRightWidth);
			canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void setupUiStyle() {
		// 初始化背景色
		setupBackground();
		// 初始化文字
		setupTextView();
		// 初始化图标
		setupImageView();
	}

	/**
	 * 初始化文字
	 */
	private void setupTextView() {
		// A label is created only for nonempty text. Once it exists, later calls keep updating it
		// even when text becomes null or empty.
		if(textView != null || (text != null && text.length() > 0)) {
			if(textView == null) {
				textView = new TextView(context);
				// Only POSITION_LEFT inserts at index 0 ahead of existing children. setupUiStyle
				// builds the label before the icon, so the label is normally the first child,
				// unless the icon goes left.
				if(textPosition == POSITION_LEFT && getChildCount() > 0)
					this.addView(textView, 0);
				else
					this.addView(textView);
			}

			textView.setTextColor(textColor);
			// textSize holds pixels, as initStyle reads it with getDimension. It goes through
			// RalrenorUiUtils.pxToSp because TextView.setTextSize(float) takes sp units.
			textView.setTextSize(RalrenorUiUtils.pxToSp(getContext(), textSize));
            android.widget.LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(layoutParams);
			textView.setText(text);
		}
	}

	/**
	 * 初始化图标
	 */
	private void setupImageView() {
		// An icon is created only for a positive resource id, so 0 means no icon. After creation,
		// later calls update it whatever the id.
		if(imageView != null || iconResource > 0) {
			if(imageView == null) {
				imageView = new ImageView(context);

				int childCount = getChildCount();
				// Same placement rule as the label. When both are left, the icon is built second,
				// goes to index 0 and so ends up before the label.
				if(iconPosition == POSITION_LEFT && childCount > 0)
					this.addView(imageView, 0);
				else
					this.addView(imageView);
			}

            android.widget.LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// Width and height override wrap_content only when positive. FIT_XY stretches the
			// image to fill them; for example, 24x24 scales any bitmap into that box without
			// keeping its aspect ratio.
			if(iconHeight > 0)
				layoutParams.height = iconHeight;
			if(iconWidth > 0)
				layoutParams.width = iconWidth;

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(layoutParams);
			imageView.setImageResource(iconResource);
		}
	}

	/**
	 * 显示界面样式，背景色等
	 */
	private void setupBackground() {
		GradientDrawable normalDrawable = new GradientDrawable();
		GradientDrawable focusDrawable = new GradientDrawable();
		// Any positive corner radius selects the per-corner path, which takes precedence over
		// radius, isOval and isABFillet.
		if(radiusBottomLeft > 0 || radiusBottomRight > 0
				|| radiusTopLeft > 0 || radiusTopRight > 0) {
			// 单独设置了圆角
			float[] radiusArray = new float[]{radiusTopLeft, radiusTopLeft,
					radiusTopRight, radiusTopRight,
					radiusBottomRight, radiusBottomRight,
					radiusBottomLeft, radiusBottomLeft};
			// GradientDrawable expects eight values, an x/y radius pair per corner in the order
			// top-left, top-right, bottom-right, bottom-left, which is why each field appears
			// twice.
			normalDrawable.setCornerRadii(radiusArray);
			focusDrawable.setCornerRadii(radiusArray);
		} else {
			int radius = getRadius();
			// Pill and oval shapes use half the current height; for example, 60 gives 30. Before
			// the first onSizeChanged, height is 0 and the corners stay square.
			if(isABFillet || isOval) {
				radius = height / 2;
				normalDrawable.setCornerRadius(radius);
				focusDrawable.setCornerRadius(radius);
			} else if(this.radius > 0) {
				normalDrawable.setCornerRadius(radius);
				focusDrawable.setCornerRadius(radius);
			}
		}

		// Hollow fills both states with transparent, so only the stroke shows.
		if(isHollow()) {
			normalDrawable.setColor(Color.TRANSPARENT);
			focusDrawable.setColor(Color.TRANSPARENT);
		} else {
			normalDrawable.setColor(getBackColor());
			focusDrawable.setColor(getFocusColor());
		}

		// The stroke needs a non-transparent color and a positive width. The default borderColor
		// of 0 equals Color.TRANSPARENT, so no stroke is drawn unless a color is set.
		if((getBorderColor() != Color.TRANSPARENT) && (getBorderWidth() > 0)) {
			normalDrawable.setStroke(getBorderWidth(), getBorderColor());
			// When hollow, the pressed and focused outline takes the focus color, since there is
			// no fill to change.
			if(isHollow()) {
				focusDrawable.setStroke(getBorderWidth(), getFocusColor());
			} else {
				focusDrawable.setStroke(getBorderWidth(), getBorderColor());
			}
		}

		if(getBorderColor() != Color.TRANSPARENT && getBorderWidth() > 0) {
			focusDrawable.setStroke(getBorderWidth(), isHollow() ? getFocusColor() : getBorderColor());
			normalDrawable.setStroke(getBorderWidth(), getBorderColor());
		}

		StateListDrawable stateListDrawable = new StateListDrawable();
		// The disabled entry copies the normal shape and stroke, filled with the disabled color.
		GradientDrawable disabledDrawable = (GradientDrawable) normalDrawable.getConstantState().newDrawable().mutate();
		disabledDrawable.setColor(getDisabledColor());
		// StateListDrawable uses the first entry whose states match, so the disabled entry comes
		// first and wins even while the button is pressed.
		stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
		// A transparent focus color adds no pressed or focused entry, so those states show the
		// normal drawable.
		if(getFocusColor() != Color.TRANSPARENT) {
			stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, focusDrawable);
			stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusDrawable);
		}
		// The empty state set matches everything, so it must stay last as the fallback.
		stateListDrawable.addState(new int[]{}, normalDrawable);

        // setBackground exists only from API 16 (Jelly Bean); older releases use
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
            this.setBackgroundDrawable(stateListDrawable);
        }else{
            this.setBackground(stateListDrawable);
        }

	}

	/**
	 * 获取按钮正常状态下的背景色
	 * @return
	 */
	public int getBackColor() {
		return backColor;
	}

	/**
	 * 设置按钮正常状态下的背景色
	 * @param backColor
	 */
	public void setBackColor(int backColor) {
		this.backColor = backColor;
		// Each style setter rebuilds the whole StateListDrawable, because the drawable for every
		// state reads these fields.
		setupBackground();
	}

	/**
	 * 获取按钮禁用(Disabled)状态时的背景色
	 * @return
	 */
	public int getDisabledColor() {
		return disabledColor;
	}

	/**
	 * 设置按钮禁用(Disabled)状态时的背景色
	 * @param disabledColor
	 */
	public void setDisabledColor(int disabledColor) {
		this.disabledColor = disabledColor;
		setupBackground();
	}

	/**
	 * 获取按钮中的文字内容
	 * @return
	 */
	public String getText() {
		return text;
	}


	/**
	 * 设置按钮中的文字内容
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
		// If no label exists yet, a null or empty text adds nothing; otherwise the label is
		// created or updated.
		setupTextView();
	}

	/**
	 * 获取按钮文字的颜色
	 * @return
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * 设置按钮文字的颜色
	 * @param textColor
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		setupTextView();
	}

	/**
	 * 获得按钮中文字大小
	 * @return
	 */
	public int getTextSize() {
		return textSize;
	}

	/**
	 * 设置按钮中文字大小
	 * @param textSize
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		// Takes pixels, like the attribute value; setupTextView converts them to sp.
		setupTextView();
	}

	/**
	 * 获取图标资源ID
	 * @return
	 */
	public int getIconResource() {
		return iconResource;
	}

	/**
	 * 设置图标资源ID
	 * @param iconResource
	 */
	public void setIconResource(int iconResource) {
		this.iconResource = iconResource;
		// Setting 0 before an icon exists adds no view.
		setupImageView();
	}

	/**
	 * 获取图标宽度，如果不设置，默认为包裹内容
	 * @return
	 */
	public int getIconWidth() {
		return iconWidth;
	}

	/**
	 * 设置图标宽度，如果不设置，默认为包裹内容
	 * @param iconWidth
	 */
	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
		setupImageView();
	}

	/**
	 * 获取图标高度，如果不设置，默认为包裹内容
	 * @return
	 */
	public int getIconHeight() {
		return iconHeight;
	}

	/**
	 * 设置图标高度，如果不设置，默认为包裹内容
	 * @param iconHeight
	 */
	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
		setupImageView();
	}

	/**
	 * 获取图标所在的位置
	 * @return
	 */
	public int getIconPosition() {
		return iconPosition;
	}

	/**
	 * 设置图标所在的位置
	 * @param iconPosition
	 */
	public void setIconPosition(int iconPosition) {
		this.iconPosition = iconPosition;
		// Position is read only when the icon is first created, so changing it afterwards leaves
		// an existing icon where it is.
		setupImageView();
	}

	/**
	 * 获取文字所在位置
	 * @return
	 */
	public int getTextPosition() {
		return textPosition;
	}

	/**
	 * 设置文字所在位置
	 * @param textPosition
	 */
	public void setTextPosition(int textPosition) {
		this.textPosition = textPosition;
		// Position is read only when the label is first created, so an existing label keeps its
		// place.
		setupTextView();
	}

	/**
	 * 获取按钮描边颜色
	 * @return
	 */
	public int getBorderColor() {
		return borderColor;
	}

	/**
	 * 设置按钮描边颜色
	 * @param borderColor
	 */
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		setupBackground();
	}

	/**
	 * 获取按钮描边宽度
	 * @return
	 */
	public int getBorderWidth() {
		return borderWidth;
	}

	/**
	 * 设置按钮描边宽度
	 * @param borderWidth
	 */
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		setupBackground();
	}

	/**
	 * 获取按钮的圆角弧度
	 * @return
	 */
	public int getRadius() {
		return radius;
	}

	/**
	 * 设置按钮的圆角弧度
	 * @param radius
	 */
	public void setRadius(int radius) {
		this.radius = radius;
		setupBackground();
	}

	/**
	 * 获取按钮是否为圆形
	 * @return
	 */
	public boolean isOval() {
		return isOval;
	}

	/**
	 * 设置按钮为圆形、椭圆
	 * @param isCircular
	 */
	public void setIsCircular(boolean isCircular) {
		// Only the background is rebuilt here; onMeasure reads isOval on its next pass.
		isOval = isCircular;
		setupBackground();
	}

	public boolean isABFillet() {
		return isABFillet;
	}

	public void setIsABFillet(boolean isABFillet) {
		// Pill shape: corners of half the height, unless a per-corner radius is positive.
		this.isABFillet = isABFillet;
		setupBackground();
	}

	/**
	 * 获取按钮获得焦点时的背景色
	 * @return
	 */
	public int getFocusColor() {
		return focusColor;
	}

	/**
	 * 设置按钮获得焦点时的背景色
	 * @param focusColor
	 */
	public void setFocusColor(int focusColor) {
		this.focusColor = focusColor;
		setupBackground();
	}

	/**
	 * 是否按钮为空心的，只显示边框
	 * @return
	 */
	public boolean isHollow() {
		return hollow;
	}

	/**
	 * 设置按钮为空心的，只显示边框
	 * @param hollow
	 */
	public void setHollow(boolean hollow) {
		this.hollow = hollow;
		setupBackground();
	}

	public int getBorderLeftColor() {
		return borderLeftColor;
	}

	public void setBorderLeftColor(int borderLeftColor) {
		// Stores the value without rebuilding the background; onDraw reads it on its next pass.
		// The other per-side setters below behave the same way.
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

	public int getRadiusTopLeft() {
		return radiusTopLeft;
	}

	public void setRadiusTopLeft(int radiusTopLeft) {
		this.radiusTopLeft = radiusTopLeft;
		// Any positive corner makes setupBackground use per-corner radii; the other corners keep
		// their own values, and 0 means square.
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
}
