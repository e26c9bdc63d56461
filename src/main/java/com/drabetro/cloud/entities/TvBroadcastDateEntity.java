/*
 * Serializable day entry for a date strip, with the labels week, day and day_dot, the time bounds
 * of that day, and a selected flag that a list can switch.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A day of the programme guide with its bounds in seconds.
 */
public class TvBroadcastDateEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String week;
    private String day;
    private String day_dot;
    /**
     * startTime and endTime use the same unit as Playbill starttime and endtime, so programmes can
     * be compared with the day directly, without conversion.
     */
    private long startTime;
    private long endTime;
    /**
     * Nothing here sets it, and it starts as false, so a caller must set it on the day to be
     * highlighted.
     */
    private boolean selected;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDay_dot() {
        return day_dot;
    }

    public void setDay_dot(String day_dot) {
        this.day_dot = day_dot;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
