/*
 * Holds four strings for one tally detail entry (tally_num, wb, pkt and wb_id), with a getter and
 * setter for each field.
 */
package com.example.safexpresspropeltest.database;

public class TallydtlslItem {
    private String tally_num;
    private String pkt;
    private String wb_id;
    private String wb;

    /**
     * The constructor order is tally_num, wb, pkt, wb_id, which differs from the field declaration
     * order. Since all four are String, a call written in field order compiles but puts pkt into
     * wb and wb_id into pkt, and so on.
     */
    public TallydtlslItem( String tally_num, String wb, String pkt, String wb_id) {

        this.tally_num = tally_num;
        this.wb = wb;
        this.pkt = pkt;
        this.wb_id = wb_id;
    }

    public String getTally_num() {
        return tally_num;
    }

    public void setTally_num(String tally_num) {
        this.tally_num = tally_num;
    }

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public String getPkt() {
        return pkt;
    }

    public void setPkt(String pkt) {
        this.pkt = pkt;
    }

    public String getWb_id() {
        return wb_id;
    }

    public void setWb_id(String wb_id) {
        this.wb_id = wb_id;
    }
}
