/*
 * Models a whole loading tally upload: scalar type, tally and motherbag strings plus three lists
 * of header, detail and offload beans, matching the JSON sample above the class. The list setters
 * store the caller's reference and the getters return that same reference, so later changes to a
 * list show through the bean. Each list stays null until set; an empty list has to be set
 * explicitly to hold no rows instead of null.
 */
package com.example.safexpresspropeltest.model;

import java.util.List;

//{"type":"P", //Loading Tally
//"tally":"LLTP21/101","header":[{"provltid":"LLTP21/101","ldtallyno":"SEINE/DEL2/0071","dmgcntr":"","dmgremark":"","ltdt":"LOADING TALLY ENTRY","drivername":"","status":"L","hubbrmast":"43","crby":"10306","crdt":"dd-mmm-yyyy","tallytype":"P"}],
//"offload":[],"detail":[{"provltid":"LLTP21/101","ldtallyno":"SEINE/DEL2/0071","waybillno":"1000375170","waybillid":"38","packetid":"341662486748","addlmfst":"","pkgscantype":"Loading","crby":"10306","crdt":"dd-mmm-yyyy","status":"V"}],"motherbag":""}

public class LoadingTallyRequest {
    //"type":"P",
    private String type;
    //"tally":"LLTP21/101",
    private String tally;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTally() {
        return tally;
    }

    public void setTally(String tally) {
        this.tally = tally;
    }

    /**
     * Returns the stored list itself, not a copy. The sample has one header entry, but the type
     * allows any count, including none.
     */
    public List<LoadingTallyHeaderBean> getHeader() {
        return header;
    }

    public void setHeader(List<LoadingTallyHeaderBean> header) {
        this.header = header;
    }

    public List<LoadingTallyPacketDetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<LoadingTallyPacketDetailBean> detail) {
        this.detail = detail;
    }

    public List<LoadingTallyOffloadBean> getOffload() {
        return offload;
    }

    public void setOffload(List<LoadingTallyOffloadBean> offload) {
        this.offload = offload;
    }

    public String getMotherbag() {
        return motherbag;
    }

    public void setMotherbag(String motherbag) {
        this.motherbag = motherbag;
    }

    //"header":[{..}]
    private List<LoadingTallyHeaderBean> header;
    //detail:[{..}..]
    private List<LoadingTallyPacketDetailBean> detail;
    //"offload":[],
    private List<LoadingTallyOffloadBean> offload;
    //"motherbag":""
    private String motherbag;
}
