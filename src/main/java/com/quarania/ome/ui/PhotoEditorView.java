/*
 * A custom view that draws an editable picture in layers: photos at the bottom, then an optional
 * frame bitmap scaled to a set width, then the "emotion" items, and last an optional crop
 * rectangle. On each touch-down it picks one target. The crop rectangle goes first, then the
 * topmost emotion, then the first photo that is hit. Single-finger moves drag that target, and
 * two-finger pinches scale it through ScaleListener. The shared field photo carries the choice
 * between these calls. exportBitmap renders the same layers off-screen at the scaled frame size.
 * setFrame must run before exportBitmap or enableCropFunction, since both read the frame's
 * dimensions.
 */
package com.quarania.ome.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoEditorView extends View {
	private List<Photo> photos;
	/**
	 * The item that the current gesture acts on. ACTION_DOWN sets it, and it stays null when
	 * nothing was hit; setPhoto also uses it briefly to hold the photo being replaced.
	 */
	private Photo photo;
	private Bitmap frame;
	/**
	 * True only while exportBitmap is drawing, so that selection outlines stay out of the exported
	 * image.
	 */
	private boolean export;
	private Paint rectanglePaint;
	private ScaleGestureDetector scaleGestureDetector;
	/**
	 * The target width divided by the frame bitmap's width, set by setFrame; it stays 1.0 until
	 * then.
	 */
	private float frameScaleFactor;
	private CropRectangle cropRectangle;
	/**
	 * Drawn above the frame in list order, so later entries cover earlier ones; hit testing
	 * therefore walks this list from the end.
	 */
	private List<Photo> emotions;
	public PhotoEditorView(Context context) {
		super(context);
		photos = new ArrayList<Photo>();
		emotions = new ArrayList<Photo>();
		frameScaleFactor = 1.0f; 
		setFocusable(true);
		// The detector is fed only the two-pointer events that onMultiTouch passes on.
		scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
		rectanglePaint = new Paint();
		rectanglePaint.setColor(Color.BLUE);
		rectanglePaint.setStrokeWidth(1f);
	}

	public PhotoEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		photos = new ArrayList<Photo>();
		emotions = new ArrayList<Photo>();
		frameScaleFactor = 1.0f; 
		setFocusable(true);
		scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
		rectanglePaint = new Paint();
		rectanglePaint.setColor(Color.BLUE);
		rectanglePaint.setStrokeWidth(1f);
	}

	public PhotoEditorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		photos = new ArrayList<Photo>();
		emotions = new ArrayList<Photo>();
		frameScaleFactor = 1.0f; 
		setFocusable(true);
		scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
		rectanglePaint = new Paint();
		rectanglePaint.setColor(Color.BLUE);
		rectanglePaint.setStrokeWidth(1f);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		// draw all photos
	    for (Photo photo : photos) {
			Matrix matrix = new Matrix();
			// Scale comes before translate, so the offsets are view pixels and are not multiplied
			// by the scale factor. The unrotated bitmap is centred on the photo's box.
			matrix.postScale(photo.getScaleFactor(),photo.getScaleFactor());
			matrix.postTranslate(photo.getCenterX() - photo.getBitmap().getWidth() * photo.getScaleFactor() / 2,photo.getCenterY() - photo.getBitmap().getHeight() * photo.getScaleFactor() / 2);
			// Rotation is applied last, around the box's center, so the turned bitmap fills the box.
			matrix.postRotate(photo.getDegree(),photo.getCenterX(),photo.getCenterY());
	    	canvas.drawBitmap(photo.getBitmap(), matrix, null);
	    }
	    // draw frame
	    if (frame != null) {
	    	Matrix matrix = new Matrix();
	    	// The frame is scaled evenly and drawn at the view's origin; for example, a frame 1000
	    	// px wide with setFrame(frame, 720) gets a factor of 0.72 and is drawn 720 px wide.
	    	matrix.postScale(frameScaleFactor, frameScaleFactor);
	        canvas.drawBitmap(frame, matrix, new Paint());
	    }
	    // draw emotions
	    for (Photo photo : emotions) {
	    	Matrix matrix = new Matrix();
	    	matrix.postScale(photo.getScaleFactor(),photo.getScaleFactor());
	    	// Emotions are placed by their top-left corner and scale only, with no centring or
	    	// rotation as photos get.
	    	matrix.postTranslate(photo.getLeft(), photo.getTop());
	    	canvas.drawBitmap(photo.getBitmap(),matrix,null);
	    	if (photo.isSelected() && !export)
	    		canvas.drawLines(photo.getBoundary(),rectanglePaint);
	    }
	    
	    // draw crop rectangle
	    if (cropRectangle != null && cropRectangle.isEnabled()) {
	    	cropRectangle.draw(canvas);
	    }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The raw action also carries pointer-index bits, so only a plain ACTION_DOWN reaches the
		// selection code below.
		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN: 
			// the crop rectangle takes the touch first when it is on
			photo = null;
			if (cropRectangle != null && cropRectangle.isEnabled()) {
				cropRectangle.setSelected(false);
				// A hit on an edge handle wins over a hit on the body; either one ends the search,
				// so emotion selection is left as it was.
				cropRectangle.setSelectedPoint(cropRectangle.touchOnPoint(x, y));
				if (cropRectangle.getSelectedPoint() != null) {
					break;
				}
				if (cropRectangle.touchOnMe(x, y)) {
					cropRectangle.setSelected(true);
					break;
				}
			}
			int i;
			// Walking from the last emotion to the first lets the one drawn on top win, and each
			// emotion passed over is deselected along the way.
			for (i=emotions.size()-1; i>=0; i--) {
				emotions.get(i).setSelected(false);
				if (emotions.get(i).touchOnMe(x, y)) {
					photo = emotions.get(i);
					photo.setSelected(true);
					Log.i("onTouchEvent", "Touch on me: x="+photo.getxTouchOnMe()+",y="+photo.getyTouchOnMe());
					break;
				}
			}
			// i is left at the hit index, or at -1 when nothing was hit, and this loop deselects
			// everything below it; with five emotions and a hit at index 2, the first loop clears
			// 4 and 3, then this one clears 1 and 0.
			for (i=i-1; i >=0; i--) {
				emotions.get(i).setSelected(false);
			}
			if (photo == null) {
				// Photos are searched from the first one, and only when no emotion took the touch;
				// their selected flags are not changed here.
				for (i=0; i<photos.size(); i++) {
					if (photos.get(i).touchOnMe(x, y)) {
						photo = photos.get(i);
						Log.i("onTouchEvent", "Touch on me: x="+photo.getxTouchOnMe()+",y="+photo.getyTouchOnMe());
						break;
					}
				}
			}
			break;
		}
		
		// One finger goes to dragging and two go to pinch scaling; events with three or more
		// pointers only trigger the redraw.
		switch (event.getPointerCount()) {
		case 1:
			onSingleTouch(event);
			break;
		case 2:
			onMultiTouch(event);
			break;
		}

		// The view redraws after every event, and returning true keeps the rest of the gesture's
		// events coming to this view.
		invalidate();
		return true;
	}

	private void onMultiTouch(MotionEvent event) {
		scaleGestureDetector.onTouchEvent(event);
	}

	private void onSingleTouch(MotionEvent event) {
		// Only ACTION_MOVE is handled here; the touch-down has already been handled by
		// onTouchEvent.
		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// A grabbed crop handle resizes, a selected crop body moves; only otherwise does the
			// touched item move.
			if (cropRectangle != null && cropRectangle.isEnabled()) {
				if (cropRectangle.getSelectedPoint() != null) {
					cropRectangle.updateCrop(x, y);
					break;
				} else if (cropRectangle.isSelected()) {
					cropRectangle.updatePosition(x, y);
					break;
				}
			}
			if (photo != null) {
				// The target receives the absolute touch point of the move.
				photo.updatePosition(x, y);
			}
			
			break;
		}
	}
	
	public void setFrame(Bitmap frame, int w) {
		this.frame = frame;
		// Multiplying by 1.0f makes this float division, so w = 720 over a width of 1000 gives
		// 0.72 rather than 0; frame must be non-null.
		frameScaleFactor = w*1.0f/(this.frame.getWidth()*1.0f);
		invalidate();
	}

	/**
	 * Neither add method invalidates, so the new item appears at the next redraw.
	 */
	public void addEmotion(Photo item) {
		emotions.add(item);		
	}

	public void addPhoto(Photo item) {
		photos.add(item);
	}

	public void removeSelectedEmotion() {
		// Removes only the first selected emotion it finds, then stops.
		for (Iterator<Photo> iter = emotions.iterator(); iter.hasNext(); ) {
			Photo photo = iter.next();
			if (photo.isSelected()) {
				iter.remove();
				break;
			}
		}
		
		invalidate();
	}

	public Bitmap exportBitmap() {
		export = true;
		// The output has the scaled frame's size, so anything drawn outside the frame area is cut
		// off; draw() runs onDraw into this canvas while export hides the outlines.
		Bitmap bitmap = Bitmap.createBitmap((int)(frame.getWidth()*frameScaleFactor), (int)(frame.getHeight()*frameScaleFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
	    draw(canvas);
	    export = false;
		return bitmap;
	}

	public void setPhoto(Photo photo) {
		
		// Keeps the first old photo so its bitmap can be recycled after the new photo is in the
		// list; any further old photos are dropped without recycling.
		if (!photos.isEmpty()) {
			this.photo = photos.get(0);
			photos.clear();
		}	
		
		photo.setSelected(true);
		photos.add(photo);
		invalidate();
		
		if (this.photo != null) {
			this.photo.getBitmap().recycle();
			// The gesture target is left null, so the next touch-down must pick a target again.
			this.photo = null;
		}
		
		System.gc();
	}

	public void rotatePhoto() {
		// Photos are marked selected by setPhoto, so this acts on the photo that was set.
		for (Photo photo : photos) {
			if (photo.isSelected()) {
				photo.rotate();
				invalidate();
			}
		}
	}
	
	public void flipPhoto() {
		for (Photo photo : photos) {
			if (photo.isSelected()) {
				Bitmap bitmap = photo.getBitmap();
				// The matrix negates x and mirrors the bitmap left to right; the old bitmap is
				// recycled only after the flipped copy has replaced it.
				float[] mirrorY = { -1, 0, 0, 0, 1, 0, 0, 0, 1};
				Matrix matrixMirrorY = new Matrix();
				matrixMirrorY.setValues(mirrorY);
				Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrixMirrorY, true);
				photo.setBitmap(flipped);
				invalidate();
				bitmap.recycle();
			}
		}
	}	
	
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	    @Override
	    public boolean onScale(ScaleGestureDetector detector) {
	    	if (photo != null && photo.isScalable() ) {
		    	float scaleFactor = photo.getScaleFactor();
		    	scaleFactor *= detector.getScaleFactor();
		    	// The scale multiplies on top of the current value and is clamped to the range 0.1
		    	// to 5.0; for example, 4.0 × 1.5 = 6.0 is stored as 5.0.
		    	scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
		    	photo.setScaleFactor(scaleFactor);
	    	}
	    	return true;
	    }
	}


	public boolean hasPhoto() {
		return !photos.isEmpty();
	}

	public void clearAll() {
		// The frame and the crop rectangle are kept; only the items and the gesture target are
		// cleared.
		photos.clear();
		emotions.clear();
		photo = null;
		invalidate();
		System.gc();
	}

	public void enableCropFunction(boolean enabled) {
		if (cropRectangle == null) {
			// The rectangle is created once, at the scaled frame size, so a later setFrame does
			// not resize it; frame must already be set.
			cropRectangle = CropRectangle.Builder.create(frame.getWidth()*frameScaleFactor,frame.getHeight()*frameScaleFactor);
		}
		cropRectangle.setEnabled(enabled);
		invalidate();
	}
}
