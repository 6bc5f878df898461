/*
 * Models a movable, resizable crop box over a frame of fixed size and draws it as a dimmed
 * surround, a green outline and four edge handles. Builder.create sizes the box to half the frame
 * and centers it. A touch handler calls touchOnMe before updatePosition, since the drag keeps the
 * offset it records, and touchOnPoint then setSelectedPoint before updateCrop, which resizes from
 * the chosen handle.
 */
package com.quarania.ome.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class CropRectangle {
	private Paint rectPaint;
	private Paint pointPaint;
	private Paint outPaint;
	private int centerX;
	private int centerY;
	private int height;
	private int width;
	private int frameHeight;
	private int frameWidth;
	private int top;
	private int left;
	/**
	 * Offset of the last touch from the box's top-left corner, set by touchOnMe.
	 */
	private float xTouchOnMe;
	private float yTouchOnMe;
	private Point selectedPoint;
	private boolean enabled = false;
	
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Inner class so its draw can use the outer pointPaint; each instance marks the middle of one
	 * edge.
	 */
	class Point {
		private int radius = 10;
		public static final int TOP = 0;
		public static final int BOTTOM = 1;
		public static final int LEFT = 2;
		public static final int RIGHT = 3;

		public Point(int edge) {
			this.edge = edge;
		}

		private int edge;
		private int centerX;
		private int centerY;
		private boolean selected = false;

		public void draw(Canvas canvas) {
			canvas.drawCircle(centerX, centerY, getRadius(), pointPaint);
		}

		/**
		 * The hit area is a square of half-side radius, which stays 10 even while the handle is
		 * drawn twice as large.
		 */
		public boolean touchOnMe(int x, int y) {
			return x >= centerX - radius && x <= centerX + radius
					&& y >= centerY - radius && y <= centerY + radius;
		}

		public int getRadius() {
			return selected ? radius * 2 : radius;
		}

		public boolean isTop() {
			return edge == TOP;
		}

		public boolean isBottom() {
			return edge == BOTTOM;
		}

		public boolean isLeft() {
			return edge == LEFT;
		}

		public boolean isRight() {
			return edge == RIGHT;
		}
	}

	/**
	 * Ordered so each handle's index equals its edge constant, which updateRelativedPoints uses to
	 * reach them.
	 */
	private Point[] points = new Point[] { new Point(Point.TOP),
			new Point(Point.BOTTOM), new Point(Point.LEFT),
			new Point(Point.RIGHT) };

	public static class Builder {
		public static CropRectangle create(float frameWidth, float frameHeight) {
			CropRectangle cropRectangle = new CropRectangle();
			cropRectangle.frameWidth = (int) frameWidth;
			cropRectangle.frameHeight = (int) frameHeight;
			cropRectangle.outPaint = new Paint();
			cropRectangle.outPaint.setColor(Color.BLACK);
			cropRectangle.outPaint.setStyle(Paint.Style.FILL);
			cropRectangle.outPaint.setAlpha(200);

			cropRectangle.pointPaint = new Paint();
			cropRectangle.pointPaint.setColor(Color.GREEN);
			cropRectangle.pointPaint.setStyle(Paint.Style.FILL);

			cropRectangle.rectPaint = new Paint();
			cropRectangle.rectPaint.setColor(Color.GREEN);
			cropRectangle.rectPaint.setStyle(Paint.Style.STROKE);
			cropRectangle.rectPaint.setStrokeWidth(1f);

			// For an 800 by 600 frame the box is 400 by 300 with left 200 and top 150, spanning
			// 200 to 600 across and 150 to 450 down.
			cropRectangle.centerX = (int) (frameWidth / 2);
			cropRectangle.centerY = (int) (frameHeight / 2);

			cropRectangle.width = (int) (frameWidth / 2);
			cropRectangle.height = (int) (frameHeight / 2);

			cropRectangle.top = cropRectangle.centerY - cropRectangle.height
					/ 2;
			cropRectangle.left = cropRectangle.centerX - cropRectangle.width
					/ 2;
			return cropRectangle;
		}
	}

	public CropRectangle() {

	}

	public void draw(Canvas canvas) {
		// The four bands form a pinwheel that covers everything outside the crop exactly once.
		Rect leftRect = new Rect(0, 0, getLeft(), getBottom());
		Rect topRect = new Rect(getLeft(), 0, frameWidth, getTop());
		Rect rightRect = new Rect(getRight(), getTop(), frameWidth,
				frameHeight);
		Rect bottomRect = new Rect(0, getBottom(), getRight(), frameHeight);
		canvas.drawRect(leftRect, outPaint);
		canvas.drawRect(topRect, outPaint);
		canvas.drawRect(rightRect, outPaint);
		canvas.drawRect(bottomRect, outPaint);
		canvas.drawRect(getLeft(), getTop(), getRight(), getBottom(), rectPaint);
		// Handles are repositioned on every draw so they follow moves and resizes made since the
		// last frame.
		updateRelativedPoints();
		for (int i = 0; i < points.length; i++) {
			points[i].draw(canvas);
		}
	}

	/**
	 * Centers come from the current edges with integer halving, so a width of 301 puts the top
	 * handle 150 px right of left.
	 */
	public void updateRelativedPoints() {
		points[Point.TOP].centerX = getLeft() + width / 2;
		points[Point.TOP].centerY = getTop();

		points[Point.BOTTOM].centerX = getLeft() + width / 2;
		points[Point.BOTTOM].centerY = getBottom();

		points[Point.LEFT].centerX = getLeft();
		points[Point.LEFT].centerY = getTop() + height / 2;

		points[Point.RIGHT].centerX = getRight();
		points[Point.RIGHT].centerY = getTop() + height / 2;
	}

	private int getLeft() {
		return left;
	}

	private int getRight() {
		return getLeft() + width;
	}

	private int getBottom() {
		return getTop() + height;
	}

	private int getTop() {
		return top;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean touchOnMe(int x, int y) {
		boolean isTouched = x >= left && x <= getRight() && y >= top && y <= getBottom();
		if (isTouched) {
			xTouchOnMe = getXOnMe(x);
			yTouchOnMe = getYOnMe(y);
		}
		return isTouched;
	}

	public void updatePosition(int x, int y) {
		// Keeps the touch offset: grabbing at 30,40 inside the box and moving to 300,300 gives
		// left 270 and top 260 before clamping.
		left = (int) (x - xTouchOnMe);
		top = (int) (y - yTouchOnMe);
		// keep the rectangle inside the frame
		if (left < 0) {
			left = 0;
		}
		// Frame 800, width 400, left 500: the right edge would reach 900, so left becomes 400.
		if (left + width > frameWidth) {
			left = frameWidth - width;
		}
		if (top < 0) {
			top = 0;
		}
		if (top + height > frameHeight) {
			top = frameHeight - height;
		}

	}

	private float getXOnMe(float x) {
		return x - left;
	}

	private float getYOnMe(float y) {
		return y - top;
	}

	private boolean selected = false;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Clears every handle's flag, then marks each one under the touch; if several overlap, the
	 * last in array order is returned. The result is not stored, so the caller passes it to
	 * setSelectedPoint.
	 */
	public Point touchOnPoint(int x, int y) {
		Point point = null;
		for (int i = 0; i < points.length; i++) {
			points[i].selected = false;
			if (points[i].touchOnMe(x, y)) {
				points[i].selected = true;
				point = points[i];
			}
		}
		return point;
	}

	public Point getSelectedPoint() {
		return selectedPoint;
	}

	public void setSelectedPoint(Point selectedPoint) {
		this.selectedPoint = selectedPoint;
	}

	/**
	 * An edge moves only while the resulting size stays over 100 px and the edge stays inside the
	 * frame. A rejected move leaves the rectangle unchanged.
	 */
	public void updateCrop(int x, int y) {
		// With no handle chosen, a drag does nothing.
		if (selectedPoint != null) {
			int size;
			switch (selectedPoint.edge) {
			case Point.TOP:
				// The bottom stays fixed: top 150, height 300 and y 100 give size 350, so top
				// becomes 100; y 400 gives 50 and is rejected.
				size = top + height - y;
				if (size > 100 && y >= 0) {
					top = y;
					height = size;
				}
				break;
			case Point.BOTTOM:
				size = y - top;
				// Bottom and right edges must stay strictly inside the frame.
				if (size > 100 && top + size < frameHeight) {
					height = size;
				}
				break;
			case Point.LEFT:
				// The right edge stays fixed, as the top case keeps the bottom.
				size = left + width - x;
				if (size > 100 && x >= 0) {
					left = x;
					width = size;
				}
				break;
			case Point.RIGHT:
				size = x - left;
				if (size > 100 && left + size < frameWidth) {
					width = size;
				}
				break;
			}
		}
	}
}
