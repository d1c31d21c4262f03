package com.example.safexpresspropeltest.volume;

/**
 * Reply of the volume upload; status "success" lets the caller delete the local row.
 */
public class Vehicle_Volume_Resp {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
