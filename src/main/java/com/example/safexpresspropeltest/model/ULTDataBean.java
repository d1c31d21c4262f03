/*
 * Represents one scanned package line of an unload tally as fourteen String properties with plain
 * accessors and no checks. ULTUploadRequest collects these as its detail list. crdt is kept as
 * text, so any date-time formatting belongs to the code that fills the bean. Ids such as waybillid
 * and brmastid are never converted to numbers.
 */
package com.example.safexpresspropeltest.model;

public class ULTDataBean {
        /**
         * provultid and uldtallyno both carry tally identifiers. Nothing in this class keeps them
         * consistent with provultid and unloadtallyno in ULTHeaderBean.
         */
        private String provultid;                //": "500",
        private String uldtallyno;          //": "7000380651/1",
        private String waybillno;                //": "200000238",
        private String waybillid;  //"1",
        private String packetid;  //"1",
        private String  remark;   //":"",
        private String crby;       //":"3",
        private String  crdt;      //": date-time
        private String  se;      //":"",
        /**
         * The spelling wbrecieve is part of the accessor names. Changing it renames the property
         * seen by anything that binds by name.
         */
        private String wbrecieve;                     //":"",
        private String brmastid;                        //":"1",
        /**
         * status accepts any string. The meaning noted for "V" is a convention only and is not
         * checked here.
         */
        private String  status;                      //":"V",    //Verified
        /**
         * pkgscantype holds text such as "Manual" here and "Loading" in
         * LoadingTallyPacketDetailBean. Both classes accept any value.
         */
        private String pkgscantype;                   //":"Manual",
        private String dlvstatus;       //":""

    public String getProvultid() {
        return provultid;
    }

    public void setProvultid(String provultid) {
        this.provultid = provultid;
    }

    public String getUldtallyno() {
        return uldtallyno;
    }

    public void setUldtallyno(String uldtallyno) {
        this.uldtallyno = uldtallyno;
    }

    public String getWaybillno() {
        return waybillno;
    }

    public void setWaybillno(String waybillno) {
        this.waybillno = waybillno;
    }

    public String getWaybillid() {
        return waybillid;
    }

    public void setWaybillid(String waybillid) {
        this.waybillid = waybillid;
    }

    public String getPacketid() {
        return packetid;
    }

    public void setPacketid(String packetid) {
        this.packetid = packetid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCrby() {
        return crby;
    }

    public void setCrby(String crby) {
        this.crby = crby;
    }

    public String getCrdt() {
        return crdt;
    }

    public void setCrdt(String crdt) {
        this.crdt = crdt;
    }

    public String getSe() {
        return se;
    }

    public void setSe(String se) {
        this.se = se;
    }

    public String getWbrecieve() {
        return wbrecieve;
    }

    public void setWbrecieve(String wbrecieve) {
        this.wbrecieve = wbrecieve;
    }

    public String getBrmastid() {
        return brmastid;
    }

    public void setBrmastid(String brmastid) {
        this.brmastid = brmastid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPkgscantype() {
        return pkgscantype;
    }

    public void setPkgscantype(String pkgscantype) {
        this.pkgscantype = pkgscantype;
    }

    public String getDlvstatus() {
        return dlvstatus;
    }

    public void setDlvstatus(String dlvstatus) {
        this.dlvstatus = dlvstatus;
    }
}
