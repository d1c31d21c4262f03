/*
 * Holds a reference to the decoded Bitmap, so each instance kept in a list keeps that bitmap's
 * pixel memory alive; name and date are plain text whose format nothing checks.
 */
package com.example.safexpresspropeltest.show_image;

import android.graphics.Bitmap;

/**
 * One saved tally image: the bitmap, its name and its date.
 */
public class ImageData {
    private Bitmap bm;
    private String name;
    private String date;

    public ImageData(Bitmap bm, String name, String date) {
        this.bm = bm;
        this.name = name;
        this.date = date;
    }

    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
