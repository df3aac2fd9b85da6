/*
 * Holds one date together with the list of time slots offered on it, with plain getters and
 * setters and no checks.
 */
package com.valtefen.kisaan2.net.model;

import java.util.ArrayList;

public class TimeSlotModel {
    /**
     * date :
     * slot_time_arr : []
     */

    private String date;
    /**
     * Null until set; the getter hands back this same list object, so changes made through it show
     * here.
     */
    private ArrayList<TimeSlotInnerModel> slot_time_arr;

    public String getDate() {
        return date;
    }

    public ArrayList<TimeSlotInnerModel> getSlot_time_arr() {
        return slot_time_arr;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSlot_time_arr(ArrayList<TimeSlotInnerModel> slot_time_arr) {
        this.slot_time_arr = slot_time_arr;
    }
}
