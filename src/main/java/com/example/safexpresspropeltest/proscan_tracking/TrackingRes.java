/*
 * Every field starts null until a setter or a parser fills it, so a reply without events leaves
 * tracking null rather than empty, and callers must test it before looping.
 */
package com.example.safexpresspropeltest.proscan_tracking;

import java.util.List;

/**
 * Reply of the waybill tracking call: result, message and the events in tracking.
 */
public class TrackingRes {
    private String result;
    private String message;
    private List<TrackingData> tracking;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<TrackingData> getTracking() {
        return tracking;
    }

    public void setTracking(List<TrackingData> tracking) {
        this.tracking = tracking;
    }
}
