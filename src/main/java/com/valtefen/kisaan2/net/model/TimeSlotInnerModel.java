package com.valtefen.kisaan2.net.model;

public class TimeSlotInnerModel {
    /**
     * slot : slot id sent to Book_Slots
     * time : H:MM-H:MM
     */

    private String slot;
    private String time;

    public String getSlot() {
        return slot;
    }

    public String getTime() {
        return time;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
