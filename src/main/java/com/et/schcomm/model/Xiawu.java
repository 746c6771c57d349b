package com.et.schcomm.model;

/**
 * One afternoon lesson of a day in the timetable: the same fields as a morning lesson.
 */
public class Xiawu extends Shangwu {
}
