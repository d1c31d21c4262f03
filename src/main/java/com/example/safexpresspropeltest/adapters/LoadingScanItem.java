/*
 * Holds one scanned-packet row: packet, waybill, remark, scan type, excess flag, raw bytes and
 * branch or hub details, with a getter and setter for each. The three constructors fill different
 * subsets of fields. Fields a constructor does not set stay null; the seven-argument form, for
 * example, leaves isExcess and byteArray null.
 */
package com.example.safexpresspropeltest.adapters;

public class LoadingScanItem
{

    private String pakets;
    private String waybill;
    private String remark;
    private String scanType;
    private String isExcess;
    private byte[] byteArray;
    private String bookingBranch;
    private String deliveryGateway;
    private String mwlc;

    public String getMwlc()
    {
        return mwlc;
    }

    public void setMwlc(String mwlc)
    {
        this.mwlc = mwlc;
    }

    /**
     * Leaves isExcess and byteArray null.
     */
    public LoadingScanItem(String pakets, String waybill, String remark, String scanType, String bookingBranch, String deliveryGateway,String mwlc)
    {
        this.pakets = pakets;
        this.waybill = waybill;
        this.remark = remark;
        this.scanType = scanType;
        this.bookingBranch = bookingBranch;
        this.deliveryGateway = deliveryGateway;
        this.mwlc = mwlc;
    }

    /**
     * Stores the given array reference itself; later changes to that array are visible through
     * getByteArray.
     */
    public LoadingScanItem(String pakets, String waybill, String remark, String scanType, byte[] byteArray, String isExcess, String bookingBranch, String deliveryGateway,String mwlc)
    {
        this.pakets = pakets;
        this.waybill = waybill;
        this.remark = remark;
        this.scanType = scanType;
        this.byteArray = byteArray;
        this.isExcess = isExcess;
        this.bookingBranch = bookingBranch;
        this.deliveryGateway = deliveryGateway;
        this.mwlc = mwlc;
    }

    /**
     * Only packet and waybill are set; getRemark and the branch getters return null, which
     * LoadingScanAdapter's remark check handles by skipping the spinner selection.
     */
    public LoadingScanItem(String pakets, String waybill)
    {
        this.pakets = pakets;
        this.waybill = waybill;
    }

    public String getBookingBranch()
    {
        return bookingBranch;
    }

    public void setBookingBranch(String bookingBranch)
    {
        this.bookingBranch = bookingBranch;
    }

    public String getDeliveryGateway()
    {
        return deliveryGateway;
    }

    public void setDeliveryGateway(String deliveryGateway)
    {
        this.deliveryGateway = deliveryGateway;
    }

    public String getIsExcess()
    {
        return isExcess;
    }

    public void setIsExcess(String isExcess)
    {
        this.isExcess = isExcess;
    }

    public String getScanType()
    {
        return scanType;
    }

    public void setScanType(String scanType)
    {
        this.scanType = scanType;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String getPakets()
    {
        return pakets;
    }

    public void setPakets(String pakets)
    {
        this.pakets = pakets;
    }

    public String getWaybill()
    {
        return waybill;
    }

    public void setWaybill(String waybill)
    {
        this.waybill = waybill;
    }

    public byte[] getByteArray()
    {
        return byteArray;
    }

    public void setByteArray(byte[] byteArray)
    {
        this.byteArray = byteArray;
    }

}
