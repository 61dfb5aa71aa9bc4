/*
 * Builds a toolbar by inflating a fixed layout into this frame, then, when created from XML,
 * configures it from the RalrenorToolBar styleable attributes: title text, an optional subtitle,
 * an optional right button with an image, and an optional back area. Each optional part is hidden
 * with GONE unless its boolean attribute is true, and each defaults to false. The title and
 * subtitle views are kept in fields so that setTitle and setSubTitle can change them later.
 */
package com.ralrenor.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class RalrenorToolBar extends FrameLayout
{
    TextView tvTitle;
    TextView tvSubTitle;

    /**
     * Code-only constructor: it applies no attributes, so the subtitle, right button and back area
     * keep whatever visibility the layout gives them, and the back area gets no click handler.
     */
    public RalrenorToolBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tool_bar, this);
        tvTitle = (TextView) findViewById(R.id.tool_bar_tvTitle);

        tvSubTitle = (TextView) findViewById(R.id.tool_bar_tvSubTitle);
    }

    public RalrenorToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tool_bar, this);

        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.RalrenorToolBar);
        String title = t.getString(R.styleable.RalrenorToolBar_titleText);
        tvTitle = (TextView) findViewById(R.id.tool_bar_tvTitle);
        tvTitle.setText(title);

        tvSubTitle = (TextView) findViewById(R.id.tool_bar_tvSubTitle);
        boolean subTitle = t.getBoolean(R.styleable.RalrenorToolBar_subTitle, false);
        if (!subTitle) {
            tvSubTitle.setVisibility(GONE);
        } else {
            String subTitleText = t.getString(R.styleable.RalrenorToolBar_subTitleText);
            tvSubTitle.setText(subTitleText);
        }

        boolean hasRight = t.getBoolean(R.styleable.RalrenorToolBar_hasRightButton, false);
        if (hasRight) {
            ImageView ivRight = (ImageView) findViewById(R.id.tool_bar_ivRight);
            // A resource id of 0 means the attribute was not set, so the image the layout supplies
            // is kept.
            int img = t.getResourceId(R.styleable.RalrenorToolBar_rightButtonImage, 0);
            if (img > 0) {
                ivRight.setImageResource(img);
            }
        } else {
            findViewById(R.id.tool_bar_llRight).setVisibility(GONE);
        }

        boolean canReturn = t.getBoolean(R.styleable.RalrenorToolBar_canReturn, false);
        if (canReturn) {
            View llGoBack = findViewById(R.id.tool_bar_llGoBack);
            // Requires the view's context to be an Activity, because a click casts it and finishes
            // that Activity.
            llGoBack.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    ((Activity) getContext()).finish();
                }
            });
        } else {
            findViewById(R.id.tool_bar_llGoBack).setVisibility(GONE);
        }
        // Recycled only after every attribute has been read, since the TypedArray cannot be read
        // once recycled.
        t.recycle();
    }

    /**
     * Attaches the listener to the whole right-hand container rather than the image inside it; if
     * hasRightButton was false, that container is GONE and cannot be clicked.
     */
    public void setRightButtonClickListener(OnClickListener clickListener) {
        findViewById(R.id.tool_bar_llRight).setOnClickListener(clickListener);
    }

    public void setSubTitle(String text) {
        tvSubTitle.setText(text);
    }

    public void setTitle(String text) {
        tvTitle.setText(text);
    }
}
