/*
 * Shows a popup whose content is a horizontally scrolling row of images built from a list of
 * bitmaps. setImageSize stores the size each image view gets, and setImageList rebuilds the row
 * from scratch. Each image shares the same click listener. Each view's id is its index, so the
 * listener can tell which image was tapped.
 */
package com.quarania.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.List;

@SuppressLint("ViewConstructor")
public class OffyHorizonetalImageListPopupWindow extends PopupWindow {
	private HorizonetalListView horizonetalListView;
	private Context context;
	private int imageWidth;
	private int imageHeight;

	public OffyHorizonetalImageListPopupWindow(Context context, int width,
			int height) {
		super(context);
		this.context = context;
		setWidth(width);
		setHeight(height);
		horizonetalListView = new HorizonetalListView(context);
		setContentView(horizonetalListView);
	}

	public void setImageList(List<Bitmap> imageList, View.OnClickListener emotionClickListener) {
		// Clears the old row first, so each call replaces the images instead of appending to them.
		horizonetalListView.removeAllViews();
		// Ids count from zero in list order; three bitmaps get ids 0, 1 and 2.
		int id = 0;
		for (Bitmap image : imageList) {
			horizonetalListView.addItemView(getImageView(id++, image, emotionClickListener));
		}
	}

	/**
	 * Call this before setImageList; the size is read only as views are built, and with no call
	 * both sides stay 0.
	 */
	public void setImageSize(int width, int height) {
		imageHeight = height;
		imageWidth = width;
	}
	
	private View getImageView(int id, Bitmap image, View.OnClickListener emotionClickListener) {
		ImageView imageView = new ImageView(context);
		imageView.setId(id);
		imageView.setImageBitmap(image);
		imageView.setAdjustViewBounds(true);
		imageView.setLayoutParams(new Gallery.LayoutParams(imageWidth, imageHeight));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(emotionClickListener);
		return imageView;
	}
}
