/*
 * Holds one tally row as plain strings: its id, tally number, vehicle number, date, mark and gate
 * number. Each value can be read and replaced through a getter and setter pair.
 */
package com.example.safexpresspropeltest.normal_loading;

public class MyItem {

    private String tally_id;
    private String tally;
    private String vehicle;
    private String date;
    private String mark;
    private String gateNo;

    /**
     * Arguments map by position, so tallyNo fills tally and tally_mark fills mark. gateNo is not a
     * parameter, so it stays null until setGateNo is called.
     */
    public MyItem ( String tally_id, String tallyNo, String vehicle_no, String currentDate, String tally_mark ) {

        this.tally_id = tally_id;
        this.tally = tallyNo;
        this.vehicle = vehicle_no;
        this.date = currentDate;
        this.mark = tally_mark;
    }

    public String getTally() {
        return tally;
    }

    public void setTally ( String tally ) {
        this.tally = tally;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle ( String vehicle ) {
        this.vehicle = vehicle;
    }

    public String getDate () {
        return date;
    }

    public void setDate ( String date ) {
        this.date = date;
    }

    public String getTally_id () {
        return tally_id;
    }

    public void setTally_id ( String tally_id ) {
        this.tally_id = tally_id;
    }

    public String getMark () {
        return mark;
    }

    public void setMark ( String mark ) {
        this.mark = mark;
    }

    public String getGateNo () {
        return gateNo;
    }

    public void setGateNo ( String gateNo ) {
        this.gateNo = gateNo;
    }
}
