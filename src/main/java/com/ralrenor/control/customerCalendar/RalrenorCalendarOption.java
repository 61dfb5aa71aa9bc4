/*
 * Style for one kind of title band or day cell: colours, font sizes, optional remark text and
 * pixel height.
 */
package com.ralrenor.control.customerCalendar;

/**
 * 日历绘制样式
 */
public final class RalrenorCalendarOption {
    public int bgColor;
    public int textColor;
    public float fontSize;
    public String remark;
    public boolean hasRemark;
    public int remarkTextColor;
    public float remarkFontSize;
    public int height;
}
