/*
 * Styled date-picking calendar built on RalrenorCalendar: initCalendar creates the cell and title
 * style options, and the getters hand them to the base class. getCellDefaultOption greys out cells
 * before today or before a month's first selection. setCalendar stores a state per day cell, and
 * canSelect uses those states, plus the free check over the range from the start date, to accept
 * or reject a tapped cell. initCalendar must run before the getters are used, or they return null.
 */
package com.ralrenor.control.customerCalendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TakeoffDateCalendar extends RalrenorCalendar {

	private RalrenorCalendarOption weekTitleOption;

	@Override
	protected RalrenorCalendarOption getWeekTitleOption() {
		return this.weekTitleOption;
	}

	/** 月标题区域属性 ***/
	private RalrenorCalendarOption monthTitleOption;

	@Override
	protected RalrenorCalendarOption getMonthTitleOption() {
		return this.monthTitleOption;
	}

	/** 日期区域通用属性 ***/
	private RalrenorCalendarOption cellDefaultOption;

	@Override
	protected RalrenorCalendarOption getCellDefaultOption(int index, int monIndex) {
		// 今天以前的日期属性
		if (monIndex == -1 || (monIndex == 0 && index < (this.todayIndex - 1))) {
			return this.cellUnUseOption;
		}
		// Until monthInfos holds one entry per month, the per-month selection lookup below is
		// skipped and the plain style is used.
		if (this.monthInfos.size() != this.getMonthCount()) {
			return this.cellDefaultOption;
		}
		MonthInfo m = this.monthInfos.get(monIndex);
		int minindex = 0;
		// With no selection, minindex stays 0 and no further cells are greyed out; otherwise every
		// cell before the first selected index is.
		if (m.selection.size() > 0) {
			minindex = m.selection.get(0);
		}
		if (minindex >= 0 && index < minindex) {
			return this.cellUnUseOption;
		}
		return this.cellDefaultOption;
	}

	/**
	 * Each key must begin with a month's monthText and end in "-day"; its value is stored in that
	 * month's states. The cell index is firstDayInWeek + day - 1, so with firstDayInWeek 3,
	 * "...-5" lands in cell 7. A non-numeric day suffix throws NumberFormatException. Every month
	 * whose monthText is a prefix of the key receives the state.
	 */
	public void setCalendar(HashMap<String, Integer> datas){
		Iterator<Map.Entry<String, Integer>> iter = datas.entrySet().iterator();
		while(iter.hasNext()){
			@SuppressWarnings("rawtypes")
			Map.Entry entry = iter.next();
			String date = entry.getKey().toString();
			int state = (Integer) entry.getValue();
			
			// Reads monthInfos up to getMonthCount(), so the list must already hold that many
			// months or get throws.
			for(int i = 0;i < this.getMonthCount() ; i++ ){
				MonthInfo month = this.monthInfos.get(i);
				if(date.startsWith(month.monthText)){
					int day = Integer.parseInt(date.substring(date.lastIndexOf("-") + 1));
					month.states.put(this.monthInfos.get(i).firstDayInWeek + day - 1, state);
				}
			}
		}
	}

	/** 允许选择的日期属性 ***/
	private RalrenorCalendarOption cellSelectedOption;

	@Override
	protected RalrenorCalendarOption getCellSelectedOption() {
		return this.cellSelectedOption;
	}

	/** 不可用的日期属性 ***/
	private RalrenorCalendarOption cellUnUseOption;

	public TakeoffDateCalendar(Context context) {
		super(context);
	}

	public TakeoffDateCalendar(Context context, Date drawDate) {
		super(context, drawDate);
	}

	public TakeoffDateCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected boolean canSelect(int index, MonthInfo m) {
		// A cell whose stored state is 3 can never be chosen; cells with no state or any other
		// state go on to the range check.
		if(m.states.containsKey(index)){
			switch(m.states.get(index)){
			case 3:return false;
			}
		}
		// 判断是否已经包含了结束日期, 不可以交叉选择
		if (this.startDate != null) {
			int start;
			int end;
			MonthInfo monthInfo;
			int i,j;
			// Walks every month from the start month to the tapped month. All cells from the first
			// selected cell up to the tapped cell must pass isFree, so a range cannot span a
			// blocked day.
			for (i = startMonth; i <= m.index; i++) {
				monthInfo = monthInfos.get(i);
				if (monthInfo == null) {
					return false;
				}
				if (i == startMonth) {
					// The start month must have at least one selected index here, or get(0)
					// throws.
					start = monthInfo.selection.get(0);
				} else {
					start = monthInfo.firstDayInWeek;
				}
				if (i == m.index) {
					end = index;
				} else {
					end = monthInfo.firstDayInWeek + monthInfo.monthTotalDay;
				}
				// end is exclusive, so the tapped cell itself is not passed to isFree, while an
				// earlier month is checked through its last day.
				for (j = start; j < end; j++) {
					if (!monthInfo.isFree(j))
						return false;
				}
			}
		}
		return true;
	}

	/**
	 * Converts size in the given TypedValue unit to pixels; with no Context it uses the system
	 * display metrics. For example, 14 dip at density 2.0 gives 28.
	 */
	public float getRawSize(int unit, float size) {
		Context c = getContext();
		Resources r;

		if (c == null)
			r = Resources.getSystem();
		else
			r = c.getResources();
		return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
	}

	// 初始化默认日历风格
	@Override
	protected void initCalendar() {
		// 周标题属性
		weekTitleOption = new RalrenorCalendarOption();
		// Heights are cast to int, so fractional pixels are truncated.
		weekTitleOption.bgColor = Color.parseColor("#FFFFFF");
		weekTitleOption.fontSize = getRawSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		weekTitleOption.textColor = Color.parseColor("#333333");
		weekTitleOption.height = (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP,
				30);

		monthTitleOption = new RalrenorCalendarOption();
		monthTitleOption.bgColor = Color.parseColor("#FFFFFF");
		monthTitleOption.fontSize = getRawSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		monthTitleOption.textColor = Color.parseColor("#00ada7");
		monthTitleOption.height = (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP,
				40);

		
		cellDefaultOption = new RalrenorCalendarOption();
		cellDefaultOption.bgColor = Color.parseColor("#F5F5F5");
		cellDefaultOption.fontSize = getRawSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		cellDefaultOption.textColor = Color.parseColor("#5EB95E");
		cellDefaultOption.height = (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP,
				40);

		cellSelectedOption = new RalrenorCalendarOption();
		cellSelectedOption.bgColor = Color.parseColor("#FF6138");
		cellSelectedOption.fontSize = getRawSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		cellSelectedOption.textColor = Color.parseColor("#FFFFFF");
		cellSelectedOption.height = (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP,
				40);

		cellUnUseOption = new RalrenorCalendarOption();
		cellUnUseOption.bgColor = Color.parseColor("#EEEEEE");
		cellUnUseOption.fontSize = getRawSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		cellUnUseOption.textColor = Color.parseColor("#CCCCCC");
		cellUnUseOption.height = (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP,
				40);
		// Runs after all five options are assigned, so the base setup and the getters see them
		// filled in.
		super.initCalendar();
	}
}
