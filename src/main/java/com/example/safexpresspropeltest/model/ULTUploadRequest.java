/*
 * Models an unload tally upload: type and tally strings plus four lists (header, detail, excess
 * and tp) of the ULT beans in this package. Each list setter keeps the caller's list reference and
 * each getter returns it, so later edits to that list are visible here. Any list that is never set
 * stays null.
 */
package com.example.safexpresspropeltest.model;

import java.util.List;

//type : U, --for ULT
//tally: null/<ultno>,
//header: [<ULTHeaderBean>]
    //detail: [<ULTDataBean>]
    //excess:[<ULTExcess>]
    //tp: [<TPBeanDetail>]


public class ULTUploadRequest {
    private String type;
    /**
     * tally may be null, as the note above the class shows, so readers must handle null before
     * using it.
     */
    private String tally;

    public List<ULTTPBean> getTp() {
        return tp;
    }

    public void setTp(List<ULTTPBean> tp) {
        this.tp = tp;
    }

    private List<ULTTPBean> tp;

    public List<ULTExcessBean> getExcess() {
        return excess;
    }

    public void setExcess(List<ULTExcessBean> excess) {
        this.excess = excess;
    }

    private List<ULTExcessBean> excess;

    public List<ULTHeaderBean> getHeader() {
        return header;
    }

    public void setHeader(List<ULTHeaderBean> header) {
        this.header = header;
    }

    public List<ULTDataBean> getDetail() {
        return detail;
    }

    public void setDetail(List<ULTDataBean> detail) {
        this.detail = detail;
    }

    /**
     * header and detail are declared after their accessors, which Java allows.
     */
    private List<ULTHeaderBean> header;
    private List<ULTDataBean> detail;

    public String getTally() {
        return tally;
    }

    public void setTally(String tally) {
        this.tally = tally;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
