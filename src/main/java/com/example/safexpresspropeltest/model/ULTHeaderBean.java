/*
 * Carries the header row of an unload tally as twelve String properties with plain accessors,
 * collected in the header list of ULTUploadRequest. The damage flag, seal details, status and
 * total are all held as text. Nothing here checks the codes noted beside the fields, or that
 * ttlpkgsunld matches the number of detail rows sent alongside.
 */
package com.example.safexpresspropeltest.model;

public class ULTHeaderBean {
    private String provultid;                  //": "35",
    private String unloadtallyno;            //": "7000380651/1",
    /**
     * This type field and the type field in ULTUploadRequest are separate, so setting one does not
     * set the other.
     */
    private String type;                     //":"U",
    private String dmgcntr;                  //":"D", //--:=0 means undamaged,=1 means damaged
    private String dmgremark;                //":"",
    /**
     * sealstatuslid holds a lookup id as text. This class does not resolve it to a seal status.
     */
    private String sealstatuslid;            //Seal status like sealed,loose,torn - from look up
    private String  status;                     //":"L",  //Loading state,to-V means verified
    private String sealno;                        //": "15-15-16",
    /**
     * ttlpkgsunld is text, so a total must be parsed before it is compared with a count of rows.
     */
    private String ttlpkgsunld;                   //": "1626030",
    /**
     * frombrmastid is kept as text, like every id in this bean.
     */
    private String frombrmastid;                  //":"16",
    private String crby;                          //":"3",
    private String crdt;                          //": date-time

    public String getProvultid() {
        return provultid;
    }

    public void setProvultid(String provultid) {
        this.provultid = provultid;
    }

    public String getUnloadtallyno() {
        return unloadtallyno;
    }

    public void setUnloadtallyno(String unloadtallyno) {
        this.unloadtallyno = unloadtallyno;
    }

    public String getDmgcntr() {
        return dmgcntr;
    }

    public void setDmgcntr(String dmgcntr) {
        this.dmgcntr = dmgcntr;
    }

    public String getDmgremark() {
        return dmgremark;
    }

    public void setDmgremark(String dmgremark) {
        this.dmgremark = dmgremark;
    }

    public String getSealstatuslid() {
        return sealstatuslid;
    }

    public void setSealstatuslid(String sealstatuslid) {
        this.sealstatuslid = sealstatuslid;
    }

    public String getSealno() {
        return sealno;
    }

    public void setSealno(String sealno) {
        this.sealno = sealno;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTtlpkgsunld() {
        return ttlpkgsunld;
    }

    public void setTtlpkgsunld(String ttlpkgsunld) {
        this.ttlpkgsunld = ttlpkgsunld;
    }

    public String getFrombrmastid() {
        return frombrmastid;
    }

    public void setFrombrmastid(String frombrmastid) {
        this.frombrmastid = frombrmastid;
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
}
