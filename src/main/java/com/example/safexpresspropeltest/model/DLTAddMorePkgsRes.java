package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * One entry of the add-more reply, which is a bare JSON array with one entry a waybill. status "ok"
 * means the waybill was found; details then holds its packets. The list is written back to JSON
 * and read again as AddMorePkgsRes, so details keeps its own status.
 */
public class DLTAddMorePkgsRes {
    private String status;
    private String waybill;
    private Details details;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    /**
     * The details object of an add-more entry: status ("success") and the packets in data.
     */
    public static class Details {
        private String status;
        private List<DLTAddMorePkgBean> data;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<DLTAddMorePkgBean> getData() {
            return data;
        }

        public void setData(List<DLTAddMorePkgBean> data) {
            this.data = data;
        }
    }
}
