/*
 * Holds a food entry for a school as five string fields. By extending BaseModel it can be saved
 * to, loaded from and removed from SharedPreferences under keys such as _model_DailyFood_foodDate,
 * and being Serializable it can also be passed as a serialized object.
 */
package com.et.schcomm.model;

import java.io.Serializable;

public class DailyFood extends BaseModel implements Serializable {
	private String foodId;
	private String foodDate;
	private String foodDetail;
	private String weekDay;
	private String schoolId;

	public String getFoodDate() {
		return foodDate;
	}

	public String getFoodId() {
		return foodId;
	}

	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}

	public void setFoodDate(String foodDate) {
		this.foodDate = foodDate;
	}

	public String getFoodDetail() {
		return foodDetail;
	}

	public void setFoodDetail(String foodDetail) {
		this.foodDetail = foodDetail;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}

}
