package com.example.safexpresspropeltest.normal_loading;

import android.graphics.Bitmap;

/**
 * One cell of a menu grid: an icon and the title shown under it.
 */
public class Item {
	private Bitmap image;
	private String title;

	public Item(Bitmap image, String title) {
		this.image = image;
		this.title = title;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
