/*
 * Collects DayWork entries in a list created on the first add. Until then, getDayworkList returns
 * null unless setDayworkList supplied a list.
 */
package com.et.schcomm.model;

import java.util.ArrayList;
import java.util.List;

public class Weeks
{
	private List<DayWork> dayworkList;

	public List<DayWork> getDayworkList()
	{
		return dayworkList;
	}

	public void setDayworkList(List<DayWork> dayworkList)
	{
		this.dayworkList = dayworkList;
	}
	
	public void add(DayWork dayWork){
		if (dayworkList==null) {
			dayworkList = new ArrayList<DayWork>();
		}
		dayworkList.add(dayWork);
	}
}
