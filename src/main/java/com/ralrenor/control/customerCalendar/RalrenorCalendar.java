/*
 * Draws a vertically stacked run of consecutive months as a full-width grid and turns taps into a
 * date range. initCalendar runs from every constructor: it builds one MonthInfo per month starting
 * at drawDate, sums their heights for onMeasure and places today in the first month. onDraw walks
 * the months from top to bottom, painting each month's title bands and its day cells in the
 * default or selected style. onTouch maps an ACTION_UP point to a month and cell, asks canSelect,
 * then updates the months' selection lists and startDate/endDate, notifies the listener and
 * redraws; clear resets that state.
 */
package com.ralrenor.control.customerCalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrenor.control.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Subclasses change behaviour by overriding the protected style getters, getMonthCount,
 * getMonthText and the canSelect(int, MonthInfo) hook; the view acts as its own touch listener.
 */
public class RalrenorCalendar extends View implements View.OnTouchListener {
    /************通用信息**************/
    /**
     * 总高度
     */
    private int height;
    /**
     * 总宽度
     */
    private int width;
    /**
     * 绘制对象
     */
    protected Paint textPaint;
    /**
     * 单元格背景颜色对象
     */
    protected Paint cellPaint;
    /**
     * 周标题样式
     */
    private RalrenorCalendarOption weekTitleOption;
    /**
     * 月份标题样式
     */
    private RalrenorCalendarOption monthTitleOption;
    /**
     * 选择模块默认
     */
    private RalrenorCalendarOption cellDefaultOption;
    /**
     * 日期选择样式
     */
    private RalrenorCalendarOption cellSelectedOption;
    /**
     * 格子偏移记录, 数量用作绘制的格子数
     */
    protected final ArrayList<Integer> map = new ArrayList<>();
    /**
     * 用来保存每个月份信息
     */
    protected final HashMap<Integer, MonthInfo> monthInfos = new HashMap<>();
    /**
     * 当前选择的起始日期
     */
    public Date startDate;
    /**
     * 当前选择的起始月份(用于限制日期选择)
     */
    protected int startMonth;
    /**
     * 当前选择的结束日期
     */
    public Date endDate;
    /**
     * 开始绘制的日期
     */
    private Date drawDate = new Date();
    /**
     * 月份格式化格式
     */
    protected SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyy-MM");
    /**
     * 周标题
     */
    protected String[] weekdays = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    /**
     * 格子宽度
     */
    protected int cellWidth;
    /**
     * 今天下标
     */
    protected int todayIndex = -1;
    /**
     * 日期选中事件监听
     */
    private CalendarSelectedListener onCalendarSelectedListener;

    /**
     * 周标题样式
     */
    protected RalrenorCalendarOption getWeekTitleOption(){
        return weekTitleOption;
    }
    /**
     * 月份标题样式
     */
    protected RalrenorCalendarOption getMonthTitleOption(){
        return monthTitleOption;
    }
    /**
     * 日期格子默认样式
     * index 格子下标, monthIndex 月份序号(-1 表示不区分)
     */
    protected RalrenorCalendarOption getCellDefaultOption(int index,int monthIndex){
        // Called with (-1,-1) when only the row height is needed, in initCalendar and onTouch, and
        // with the cell index and month index for each cell in onDraw; the base version ignores
        // both.
        return cellDefaultOption;
    }

    /**
     * 月份数量
     */
    protected int getMonthCount(){
        // Month indices run from 0 to this count minus one, and onTouch reads months 1 and 2
        // directly, so the count must stay at least 3. Because initCalendar runs inside the
        // constructors, an override here runs before a subclass's own field initializers.
        return 6;
    }
    /**
     * 日期选中样式
     */
    protected RalrenorCalendarOption getCellSelectedOption(){
        return cellSelectedOption;
    }

    /**
     * 月份标题文本
     */
    public String getMonthText(MonthInfo monthInfo) {
        // monthInfo.drawCalendar must sit in the month being named; initCalendar restores it to
        // drawDate just before calling this.
        return monthDateFormat.format(monthInfo.drawCalendar.getTime());
    }

    /**
     * 初始化
     */
    protected void initCalendar() {
        //周标题
        weekTitleOption = new RalrenorCalendarOption();
        // Each style size is a dimension resource's pixel size multiplied again by the display
        // density.
        weekTitleOption.bgColor = Color.parseColor("#CCCCCC");
        weekTitleOption.fontSize = getResources().getDimensionPixelSize(R.dimen.fontNormal) * getResources().getDisplayMetrics().density;
        weekTitleOption.textColor = Color.parseColor("#333333");
        weekTitleOption.height = (int)(getResources().getDimensionPixelSize(R.dimen.px60)*getResources().getDisplayMetrics().density);
        //月份标题
        monthTitleOption = new RalrenorCalendarOption();
        monthTitleOption.bgColor = Color.parseColor("#FFFFFF");
        monthTitleOption.fontSize = getResources().getDimensionPixelSize(R.dimen.fontLarge) * getResources().getDisplayMetrics().density;
        monthTitleOption.textColor = Color.parseColor("#00ada7");
        monthTitleOption.height = (int)(getResources().getDimensionPixelSize(R.dimen.px80)*getResources().getDisplayMetrics().density);
        //日期选择模块
        cellDefaultOption = new RalrenorCalendarOption();
        cellDefaultOption.bgColor = Color.parseColor("#FFFFFF");
        cellDefaultOption.fontSize = getResources().getDimensionPixelSize(R.dimen.fontNormal) * getResources().getDisplayMetrics().density;
        cellDefaultOption.textColor = Color.parseColor("#333333");
        cellDefaultOption.height = (int)(getResources().getDimensionPixelSize(R.dimen.px80)*getResources().getDisplayMetrics().density);
        //日期选中模块
        cellSelectedOption = new RalrenorCalendarOption();
        cellSelectedOption.bgColor = Color.parseColor("#00ada7");
        cellSelectedOption.fontSize = getResources().getDimensionPixelSize(R.dimen.fontLarge) * getResources().getDisplayMetrics().density;
        cellSelectedOption.textColor = Color.parseColor("#FFFFFF");
        cellSelectedOption.height = (int)(getResources().getDimensionPixelSize(R.dimen.px80)*getResources().getDisplayMetrics().density);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT);
        cellPaint = new Paint();
        cellPaint.setAntiAlias(true);
        cellPaint.setStyle(Paint.Style.FILL);
        // The view always takes the full screen width, whatever the parent offers; onMeasure and
        // onDraw both use it.
        width = getResources().getDisplayMetrics().widthPixels;

        textPaint.setTextAlign(Paint.Align.CENTER);
        setOnTouchListener(this);
        /**
         * 初始化每个月份的信息
         */
        int index = 0;
        MonthInfo currMonthInfo;
        for (int i = 0; i < getMonthCount(); i++) {
            currMonthInfo = new MonthInfo();
            // Each month gets its own Calendar, started from drawDate, which after the previous
            // iteration holds the previous month.
            currMonthInfo.drawCalendar = Calendar.getInstance();
            currMonthInfo.drawCalendar.setTime(drawDate);
            currMonthInfo.drawCalendar.set(Calendar.HOUR, 0); // HOUR_OF_DAY 24小时格式, HOUR 12小时格式
            currMonthInfo.drawCalendar.set(Calendar.MINUTE, 0);
            currMonthInfo.drawCalendar.set(Calendar.MILLISECOND, 0); // 毫秒
            currMonthInfo.drawCalendar.set(Calendar.SECOND, 0); // 秒
            //之后的每个月份在前一个月份的基础上加一个月
            if (i != 0) {
                // Adding a month keeps the day of month where it exists and clamps it otherwise,
                // e.g. 31 January becomes 28 or 29 February; the day is later set to 1, so this
                // does not shift the month.
                currMonthInfo.drawCalendar.add(Calendar.MONTH, 1);
            }
            // drawDate advances to this month and carries into the next iteration, so after the
            // loop it holds the last month built.
            drawDate = currMonthInfo.drawCalendar.getTime();
            currMonthInfo.drawCalendar.setTime(drawDate);
            //获取下一个月 日为0的时候跳出月份 返回前一个月
            currMonthInfo.drawCalendar.add(Calendar.MONTH, 1);
            // Day 0 of the following month rolls back to the last day of this month: from 15
            // March, adding a month gives 15 April, and day 0 gives 31 March, so monthTotalDay is
            // 31.
            currMonthInfo.drawCalendar.set(Calendar.DAY_OF_MONTH, 0);
            //当前月份共几天
            currMonthInfo.monthTotalDay = currMonthInfo.drawCalendar.get(Calendar.DAY_OF_MONTH);
            //获取这个月的第一天是星期几
            currMonthInfo.drawCalendar.setTime(drawDate);
            // firstDayInWeek is DAY_OF_WEEK minus one, so 0 is Sunday through 6 Saturday, matching
            // the order of weekdays and the drawn columns; it is also the number of leading cells
            // taken by the previous month.
            currMonthInfo.drawCalendar.set(Calendar.DAY_OF_MONTH, 1);
            //1=周日 2=周一 3=周二 4=周三 5=周四 6=周五 7=周六
            currMonthInfo.firstDayInWeek = currMonthInfo.drawCalendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (i == 0) {
                Calendar tCalDate = Calendar.getInstance();
                tCalDate.setTime(new Date());
                // todayIndex is one past today's cell: with firstDayInWeek 3 and today the 10th it
                // is 13, while the 10th sits in cell 12. It is laid against the first drawn month
                // only: a later first month has no past day, an earlier one is past throughout.
                todayIndex = tCalDate.get(Calendar.DAY_OF_MONTH) + currMonthInfo.firstDayInWeek;
                // Comparing the yyyy-MM strings orders the months chronologically for four-digit
                // years.
                int monthOrder = monthDateFormat.format(tCalDate.getTime()).compareTo(monthDateFormat.format(drawDate));
                if (monthOrder < 0) {
                    todayIndex = -1;
                } else if (monthOrder > 0) {
                    todayIndex = currMonthInfo.firstDayInWeek + currMonthInfo.monthTotalDay + 1;
                }
            }
            //这个月最后一天是周几
            currMonthInfo.drawCalendar.set(Calendar.DAY_OF_MONTH, currMonthInfo.monthTotalDay);
            // lastDayInWeek keeps Calendar's 1-based DAY_OF_WEEK (Sunday is 1), so 7 minus it
            // counts the trailing cells that finish the last row. For a 30-day month starting on
            // Wednesday, firstDayInWeek is 3 and the 30th falls on Thursday, so lastDayInWeek is 5
            // and totalDay is 2 + 3 + 30 = 35.
            currMonthInfo.lastDayInWeek = currMonthInfo.drawCalendar.get(Calendar.DAY_OF_WEEK);
            //总天数等于  当前月份共几天+空开始位(上个月)+空结束位(下个月)
            currMonthInfo.totalDay = (7 - currMonthInfo.lastDayInWeek) + currMonthInfo.firstDayInWeek + currMonthInfo.monthTotalDay;
            //退回一个月后 日为0 跳到再前一个月的最后一天
            currMonthInfo.drawCalendar.setTime(drawDate);
            currMonthInfo.drawCalendar.add(Calendar.MONTH, -1);
            currMonthInfo.drawCalendar.set(Calendar.DAY_OF_MONTH, 0);
            //该月的总天数
            int monthCount = currMonthInfo.drawCalendar.get(Calendar.DAY_OF_MONTH);
            currMonthInfo.drawCalendar.set(Calendar.DAY_OF_MONTH, monthCount - currMonthInfo.firstDayInWeek);
            //初始化偏移数字
            for (int j = 0; j < currMonthInfo.totalDay; j++) {
                // index keeps growing across months and is never reset; onDraw reads only map's
                // size, which after the loop is the sum of every month's totalDay.
                index += j;
                map.add(index);
            }

            //当前月份共几行
            currMonthInfo.rowCount = (int)Math.ceil(currMonthInfo.totalDay / 7d);
            // this.height sums every month's pixel height for onMeasure; rows use the default cell
            // height here, the same height onTouch divides by.
            this.height += currMonthInfo.getHeight(this.getCellDefaultOption(-1,-1).height,this.getMonthTitleOption().height,this.getWeekTitleOption().height);
            currMonthInfo.index = i;
            //还原当前日期
            currMonthInfo.drawCalendar.setTime(drawDate);
            currMonthInfo.monthText = getMonthText(currMonthInfo);
            // Months are stored under keys 0 to getMonthCount()-1, the keys that onDraw, onTouch,
            // clear and canSelect look up.
            monthInfos.put(i, currMonthInfo);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are forced to EXACTLY, using the screen width and the summed month heights
        // and ignoring the parent's specs; super.onMeasure then receives the same exact specs.
        int widthNew = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightNew = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthNew, heightNew);
        super.onMeasure(widthNew, heightNew);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division leaves any remainder of the width beyond a multiple of seven unpainted
        // at the right edge.
        cellWidth = width / 7;
        int count = map.size();
        Rect rect;

        RalrenorCalendarOption optionDraw;
        RalrenorCalendarOption weekTitleOption = this.getWeekTitleOption();
        RalrenorCalendarOption monthTitleOption = this.getMonthTitleOption();
        // y is the top of the month being drawn, advanced by each month's height at the end of the
        // loop, mirroring the running height in onTouch.
        int y = 0;
        Paint.FontMetricsInt fontMetrics;
        int baseline;
        for (int j = 0; j < this.getMonthCount(); j++) {
            MonthInfo monthInfo = monthInfos.get(j);
            //绘制月份
            if (monthInfo.isDrawMonth) {
                rect = new Rect(0, y, width, monthTitleOption.height + y);
                textPaint.setTextSize(monthTitleOption.fontSize);
                textPaint.setColor(monthTitleOption.textColor);
                fontMetrics = textPaint.getFontMetricsInt();
                // Subtracting the font's top and bottom metrics from the rectangle's top plus
                // bottom, then halving, gives the baseline that centres the text vertically in the
                // rectangle.
                baseline = ((rect.bottom + rect.top) - fontMetrics.bottom - fontMetrics.top) / 2;
                cellPaint.setColor(monthTitleOption.bgColor);
                canvas.drawRect(rect, cellPaint);
                canvas.drawText(monthInfo.monthText, rect.centerX(), baseline, textPaint);
            }
            //绘制星期
            if (monthInfo.isDrawWeek) {
                // The week band is taken as the last weekTitleOption.height pixels of the month's
                // titleHeight, so it sits under the month title when both are shown and at the top
                // when only the week band is.
                rect = new Rect(0, monthInfo.titleHeight - weekTitleOption.height + y, width, monthInfo.titleHeight + y);
                cellPaint.setColor(weekTitleOption.bgColor);
                canvas.drawRect(rect, cellPaint);
                textPaint.setTextSize(weekTitleOption.fontSize);
                textPaint.setColor(weekTitleOption.textColor);
                fontMetrics = textPaint.getFontMetricsInt();
                for (int i = 0; i < 7; i++) {
                    rect = new Rect(cellWidth * i, monthInfo.titleHeight + y - weekTitleOption.height
                            , cellWidth * (i + 1), monthInfo.titleHeight + y);
                    baseline = ((rect.bottom + rect.top) - fontMetrics.bottom - fontMetrics.top) / 2;
                    canvas.drawText(weekdays[i] + "", rect.centerX(), baseline, textPaint);
                }
            }
            //绘制日期格子
            for (int i = 0; i < count; i++) {
                // i runs over the cell count of all months combined, but only indices inside this
                // month's day range are drawn, so each month draws its own days from cell
                // firstDayInWeek onward.
                if (monthInfo.isLastMonth(i) || monthInfo.isNextMonth(i)) {
                    continue;
                }
                // Selected cells take the selected style; other cells ask getCellDefaultOption
                // with the cell and month index, so a subclass can style individual days.
                if (monthInfo.selection.contains(i)) {
                    optionDraw = this.getCellSelectedOption();
                } else {
                    optionDraw = this.getCellDefaultOption(i,j);
                }
                textPaint.setTextSize(optionDraw.fontSize);
                textPaint.setColor(optionDraw.textColor);
                fontMetrics = textPaint.getFontMetricsInt();
                // Column is i%7 and row is i/7, placed below the title band, with rows spaced by
                // the chosen style's height. With cellWidth 100 and height 80, cell 16 spans x 200
                // to 300 and y 160 to 240 below the titles.
                rect = new Rect(cellWidth * (i % 7), optionDraw.height * (i / 7) + monthInfo.titleHeight + y
                        , cellWidth * (i % 7) + cellWidth, optionDraw.height * (i / 7) + optionDraw.height + monthInfo.titleHeight + y);
                baseline = ((rect.bottom + rect.top) - fontMetrics.bottom - fontMetrics.top) / 2;
                cellPaint.setColor(optionDraw.bgColor);
                canvas.drawRect(rect, cellPaint);
                // Turns the cell index back into a day of month: with firstDayInWeek 3, cell 3
                // shows 1.
                canvas.drawText((i - monthInfo.firstDayInWeek + 1) + "", rect.centerX(), baseline, textPaint);
                //绘制备注
                if (optionDraw.hasRemark) {
                    Rect bounds = new Rect();
                    // Measures only the first character of the day number, then draws the remark
                    // centred below the number, half that height plus the px6 dimension under the
                    // baseline.
                    textPaint.getTextBounds((i - monthInfo.firstDayInWeek + 1) + "", 0, 1, bounds);
                    textPaint.setTextSize(optionDraw.remarkFontSize);
                    textPaint.setColor(optionDraw.remarkTextColor);
                    canvas.drawText(optionDraw.remark, rect.centerX(), (bounds.height() / 2) + baseline + getResources().getDimensionPixelSize(R.dimen.px6), textPaint);
                }
            }
            y += monthInfo.height;
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP selects; returning true for every event keeps the whole gesture delivered
        // to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                int height = 0;
                for (int i = 0; i < this.getMonthCount(); i++) {
                    MonthInfo monthInfo = monthInfos.get(i);
                    // height is the top of month i; a hit must lie strictly between the bottom of
                    // its titles and the bottom of the month, so taps on title bands select
                    // nothing.
                    if (y < (monthInfo.height + height) && y > (monthInfo.titleHeight + height)) {
                        // Column and row are 1-based here and are turned back into a 0-based cell
                        // index. With cellWidth 100 and cell height 80, x 250 and a point 170
                        // pixels below the titles give column 3, row 3 and index 16.
                        int colIndex = (int) (Math.floor(x / cellWidth) + 1);
                        int rowIndex = (int) (Math.floor((y - monthInfo.titleHeight - height) / Float.valueOf(this.getCellDefaultOption(-1,-1).height)) + 1);
                        int index = (((rowIndex - 1) * 7) + colIndex) - 1;
                        // Tapping an already selected cell shortens the range to end there. For
                        // months 0 to 2, that month keeps its first entry up to this cell, endDate
                        // moves to it, and selections in the later of those months are cleared.
                        if (monthInfo.selection.contains(index)) {
                            if (i == 0) {
                                int firstIndex = monthInfo.selection.get(0);
                                int lastIndex = index;
                                monthInfo.selection.clear();
                                monthInfo.setSelection(firstIndex, lastIndex);
                                endDate = monthInfo.getDate(index);
                                this.monthInfos.get(1).selection.clear();
                                this.monthInfos.get(2).selection.clear();
                            } else if (i == 1) {
                                int firstIndex = monthInfo.selection.get(0);
                                int lastIndex = index;
                                monthInfo.selection.clear();
                                monthInfo.setSelection(firstIndex, lastIndex);
                                endDate = monthInfo.getDate(index);
                                this.monthInfos.get(2).selection.clear();
                            } else if (i == 2) {
                                int firstIndex = monthInfo.selection.get(0);
                                int lastIndex = index;
                                monthInfo.selection.clear();
                                monthInfo.setSelection(firstIndex, lastIndex);
                                endDate = monthInfo.getDate(index);
                            }
                            // A shortened range is reported through unSelected, and the break
                            // below ends the month loop.
                            invalidate();
                            if (onCalendarSelectedListener != null) {
                                onCalendarSelectedListener.unSelected();
                            }
                            break;
                        }
                        // An index that canSelect rejects leaves all state unchanged, and nothing
                        // is redrawn.
                        if (this.canSelect(index, i)) {
                            monthInfo.selection.add(index);
                            // The first accepted tap becomes startDate and fixes startMonth; every
                            // later tap only moves endDate.
                            if (startDate == null) {
                                startDate = monthInfo.getDate(index);
                                startMonth = i;
                            } else {
                                endDate = monthInfo.getDate(index);
                            }
                            if (onCalendarSelectedListener != null) {
                                onCalendarSelectedListener.onSelected();
                            }
                            // Within month 0 the list holds the start cell and then the new tap,
                            // so refilling from the first to the last entry selects the days in
                            // between; canSelect has already refused taps before the first entry
                            // there.
                            if (i == 0) {
                                if (monthInfo.selection.size() > 1) {
                                    int firstIndex = monthInfo.selection.get(0);
                                    int lastIndex = monthInfo.selection.get(monthInfo.selection.size() - 1);
                                    monthInfo.setSelection(firstIndex, lastIndex);
                                }
                            } else if (i == 1) {
                                // A range that started in month 0 and ends in month 1 selects
                                // month 1 from cell 0 to the tap and extends month 0 from its
                                // start to the end of its grid.
                                if (startMonth == 0 && startDate != null) {
                                    monthInfo.setSelection(0, index);
                                    this.monthInfos.get(0).setSelectionToEnd();
                                } else {
                                    if (monthInfo.selection.size() > 1) {
                                        int firstIndex = monthInfo.selection.get(0);
                                        int lastIndex = monthInfo.selection.get(monthInfo.selection.size() - 1);
                                        monthInfo.setSelection(firstIndex, lastIndex);
                                    }
                                }
                            } else if (i == 2) {
                                // For month 2 with the start in an earlier month, month 2 is
                                // filled from cell 0 to the tap, and setSelectionToEnd is applied
                                // to months 0 and 1.
                                if (startMonth != 2 && startDate != null) {
                                    monthInfo.setSelection(0, index);
                                    this.monthInfos.get(0).setSelectionToEnd();
                                    this.monthInfos.get(1).setSelectionToEnd();
                                } else {
                                    if (monthInfo.selection.size() > 1) {
                                        int firstIndex = monthInfo.selection.get(0);
                                        int lastIndex = monthInfo.selection.get(monthInfo.selection.size() - 1);
                                        monthInfo.setSelection(firstIndex, lastIndex);
                                    }
                                }
                            }
                            // Months from index 3 on get no range filling; only the tapped cell is
                            // added.
                            invalidate();
                        }
                        break;
                    }
                    height += monthInfo.height;
                }
                break;
        }
        return true;
    }

    /**
     * 清空
     */
    public void clear() {
        // Only the selections and the start and end fields are reset; the cell states and the
        // layout built in initCalendar stay.
        for (int i = 0; i < this.getMonthCount(); i++) {
            monthInfos.get(i).selection.clear();
        }
        startDate = null;
        // startMonth returns to 0, the value it holds before any tap, and canSelect reads 0 as a
        // start in the first month.
        startMonth = 0;
        endDate = null;
        if (onCalendarSelectedListener != null) {
            onCalendarSelectedListener.unSelected();
        }
        invalidate();
    }

    /**
     * Used when inflating from XML; the attributes go only to View, and drawing starts at the
     * current month.
     */
    public RalrenorCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCalendar();
    }

    public RalrenorCalendar(Context context, Date drawDate) {
        super(context);
        // drawDate must be set before initCalendar, which builds the first month from it.
        this.drawDate = drawDate;
        initCalendar();
    }

    public RalrenorCalendar(Context context) {
        super(context);
        initCalendar();
    }


    /**
     * 用户日期选择时候的控制
     *
     * @param index  格子下标
     * @param monthIndex 0:本月;1=+1;2=+2
     */
    protected boolean canSelect(int index, int monthIndex) {
        // Cells outside the month's days are refused: with firstDayInWeek 3 and 30 days, only
        // cells 3 to 32 pass.
        MonthInfo monthInfo = monthInfos.get(monthIndex);
        if (index < monthInfo.firstDayInWeek || index > monthInfo.monthTotalDay + monthInfo.firstDayInWeek - 1) {
            return false;
        } else {
            // startMonth is 0 both before any tap and when the range began in month 0, and in that
            // case a tap before the first selected cell of the same month is refused. Otherwise
            // months before the start month are refused.
            if (startMonth == 0) {
                if (monthInfo.selection.size() > 0) {
                    if (index < monthInfo.selection.get(0)) {
                        return false;
                    }
                }
            } else {
                if (monthIndex < startMonth) {
                    return false;
                }
            }
            // todayIndex - 1 is today's cell, so days before today in the first month are refused:
            // with todayIndex 13, cell 12 passes and cell 11 does not. A todayIndex of -1 refuses
            // nothing, and the value set for a past month refuses every day.
            if (monthIndex == 0 && index < (todayIndex - 1)) {
                return false;
            }
        }
        // The last check goes to the MonthInfo overload, which the base class answers with true.
        if (!canSelect(index, monthInfo)) {
            return false;
        }
        return true;
    }

    /**
     * 日期是否可以选择
     */
    protected boolean canSelect(int index, MonthInfo monthInfo) {
        return true;
    }

    /**
     * 设置日期选中监听
     */
    public void setOnCalendarSelectedListener(CalendarSelectedListener onCalendarSelectedListener) {
        this.onCalendarSelectedListener = onCalendarSelectedListener;
    }

    /**
     * 日期选中监听
     */
    public interface CalendarSelectedListener {
        /**
         * Called after each accepted tap, both for the start date and for later end dates.
         */
        void onSelected();

        /**
         * Called when a selected cell is tapped again to shorten the range, and from clear.
         */
        void unSelected();
    }
}
