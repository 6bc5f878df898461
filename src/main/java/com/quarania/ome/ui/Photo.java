/*
 * Tracks where a bitmap sits on a canvas as float bounds, and lets it be dragged, turned in
 * quarter steps and scaled. rotate, setScaleFactor and updatePosition each settle width and height
 * first and then derive right and bottom from left and top, keeping the four edges consistent; the
 * single-field setters do not. Dragging needs touchOnMe to record the grab offset before
 * updatePosition is called.
 */
package com.quarania.ome.ui;

import android.graphics.Bitmap;
import android.util.Log;

public class Photo {
	private float top;
	private float left;
	private float bottom;
	private float right;
	private float width;
	private float height;
	private Bitmap bitmap;
	private boolean scalable = false;
	private float scaleFactor = 1.0f;
	private float degree = 0;
	private boolean selected;

	/**
	 * Starts at the origin at the bitmap's own size, unscaled and unturned.
	 */
	public Photo(Bitmap bitmap, boolean scalable) {
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		bottom = bitmap.getHeight();
		right = bitmap.getWidth();
		this.scalable = scalable;
	}

	public float getCenterX() {
		return (left + right) / 2f;
	}

	public float getCenterY() {
		return (top + bottom) / 2f;
	}

	/**
	 * Turns about the current center: a 200 by 100 box at the origin, center 100,50, becomes 100
	 * by 200 with left 50 and top -50, because getCenterX and getCenterY still read the old edges.
	 * Returns 0, 90, 180 or 270.
	 */
	public float rotate() {
		degree += 90;
		if (degree >= 360)
			degree = 0;
		setTurnedSize();
		left = getCenterX() - width / 2;
		top = getCenterY() - height / 2;
		right = left + width;
		bottom = top + height;
		return degree;
	}

	/**
	 * Four segments, top, right, bottom and left, each as x0, y0, x1, y1, the layout
	 * Canvas.drawLines takes.
	 */
	public float[] getBoundary() {
		return new float[] { left, top, right, top, right, top, right, bottom,
				right, bottom, left, bottom, left, bottom, left, top };
	}

	/**
	 * The scaled size, with width and height swapped for 90 and 270 degrees.
	 */
	private void setTurnedSize() {
		if (degree == 0 || degree == 180) {
			width = bitmap.getWidth() * scaleFactor;
			height = bitmap.getHeight() * scaleFactor;
		} else {
			width = bitmap.getHeight() * scaleFactor;
			height = bitmap.getWidth() * scaleFactor;
		}
	}

	/**
	 * Keeps the turned width and height as rotate does, and the top-left corner fixed.
	 */
	public void setScaleFactor(float factor) {
		// A 200 by 100 bitmap at 90 degrees with factor 2 becomes 200 wide and 400 high.
		this.scaleFactor = factor;
		setTurnedSize();
		right = left + width;
		bottom = top + height;
		Log.i("setScaleFactor", toString());
	}

	private float xTouchOnMe;
	private float yTouchOnMe;

	public void updatePosition(float x, float y) {
		// Size is unchanged; only the box shifts, keeping the grab offset under the touch.
		left = x - xTouchOnMe;
		top = y - yTouchOnMe;
		right = left + width;
		bottom = top + height;
	}

	// if true it's ready to drag
	public boolean touchOnMe(int x, int y) {
		boolean isTouched = x >= left && x <= right && y >= top && y <= bottom;
		if (isTouched) {
			xTouchOnMe = getXOnMe(x);
			yTouchOnMe = getYOnMe(y);
		}
		return isTouched;
	}

	private float getXOnMe(float x) {
		return x - left;
	}

	private float getYOnMe(float y) {
		return y - top;
	}

	public float getxTouchOnMe() {
		return xTouchOnMe;
	}

	public float getyTouchOnMe() {
		return yTouchOnMe;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getLeft() {
		return left;
	}

	/**
	 * Each of these setters changes one field; the other edges and the size are left as they are.
	 */
	public void setLeft(int left) {
		this.left = left;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public float getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	public boolean isScalable() {
		return scalable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public float getDegree() {
		return degree;
	}

	@Override
	public String toString() {
		return "Left:" + left + "Top:" + top + "Right:" + right + "Bottom:" + bottom;
	}
}
