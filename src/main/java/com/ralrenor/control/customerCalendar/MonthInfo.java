/*
 * Holds one month's grid layout and selection state, with cells numbered from 0 in rows of seven.
 * Cells before firstDayInWeek and after the last day are left for the neighbouring months, and
 * each helper converts between a cell index and a day of month through firstDayInWeek.
 */
package com.ralrenor.control.customerCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 月份信息
 */
public final class MonthInfo {
    /**
     * 当前日历对象
     */
    public Calendar drawCalendar;
    /**
     * 当前月份共几周
     */
    public int rowCount;
    /**
     * 当前月份第一天是星期几
     */
    public int firstDayInWeek;
    /**
     * 当前月份最后一天是星期几
     */
    public int lastDayInWeek;
    /**
     * 当前月份总天数
     */
    public int monthTotalDay;
    /**
     * 当前月份和前后月份需要占位的天数
     */
    public int totalDay;
    /**
     * 上下标题栏总高度
     */
    public int titleHeight;
    /**
     * 当前是第几个月份
     */
    public int index;
    /**
     * 是否显示月份标题
     */
    public boolean isDrawMonth = true;
    /**
     * 是否显示周标题
     */
    public boolean isDrawWeek = true;
    /**
     * 月份正文
     */
    public String monthText;
    /**
     * 当前月份的所有选中 是占位的天数
     */
    public final ArrayList<Integer> selection = new ArrayList<>();
    /**
     * 单元格状态
     * 2和3表示不可用
     */
    public HashMap<Integer, Integer> states = new HashMap<>();
    /**
     * 月份高度
     */
    public int height;

    /**
     * 该单元格是否可用
     */
    public boolean isFree(int index) {
        // A cell with no entry in states counts as free.
        if (!states.containsKey(index))
            return true;
        switch (states.get(index)) {
            case 2:
            case 3:
                return false;
            default:
                return true;
        }
    }

    /**
     * 根据坐标位置获取日期
     */
    public Date getDate(int index) {
        // A cell index minus firstDayInWeek plus one gives the day, so with firstDayInWeek 3, cell
        // 5 is the 3rd. This moves drawCalendar itself to that day, so later reads of drawCalendar
        // see the changed day.
        drawCalendar.set(Calendar.DAY_OF_MONTH, index - firstDayInWeek+1);
        return drawCalendar.getTime();
    }

    /**
     * 设置选中
     */
    public void setSelection(int start, int end) {
        // Replaces the whole selection with the inclusive run from start to end; if start is
        // greater than end the selection ends up empty.
        selection.clear();
        for (int i = start; i <= end; i++) {
            selection.add(i);
        }
    }

    /**
     * 将开始日期到最后一天全部选中
     */
    public void setSelectionToEnd() {
        // With an empty selection the run starts at cell 0. Entries are appended without clearing,
        // so cells already listed stay, and the run goes up to and including totalDay.
        int start = 0;
        if (selection.size() > 0) {
            start = selection.get(0);
        }
        for (int i = start; i <= totalDay; i++) {
            selection.add(i);
        }
    }

    /**
     * 是否是前一个月
     */
    public boolean isLastMonth(int index) {
        if (index < firstDayInWeek) {
            return true;
        }
        return false;
    }

    /**
     * 是否是下一个月
     */
    public boolean isNextMonth(int index) {
        // With firstDayInWeek 3 and 30 days the month occupies cells 3 to 32, so 33 and above
        // belong to the next month.
        if (index > firstDayInWeek + monthTotalDay-1) {
            return true;
        }
        return false;
    }

    /**
     * 获取高度
     */
    public int getHeight(int cellHeight, int monthTitle, int weekTitle) {
        // With 5 rows, cell height 80, month title 80 and week title 60 this gives 540, and
        // titleHeight grows by 140; titleHeight is added to on each call, not reset.
        this.height = rowCount * cellHeight;
        if (isDrawMonth) {
            this.height += monthTitle;
            titleHeight += monthTitle;
        }
        if (isDrawWeek) {
            this.height += weekTitle;
            titleHeight += weekTitle;
        }
        return this.height;
    }
}
