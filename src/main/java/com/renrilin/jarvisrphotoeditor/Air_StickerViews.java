/*
 * Everything the sticker shows and hits comes from one Matrix. Drawing maps the bitmap's corners
 * through it to place the border and handles, and hit-testing maps the finger back through its
 * inverse. A down event picks a mode from the handle or bitmap it lands on, and each move then
 * posts a translation, or a scale and turn about the bitmap's mapped centre, onto that matrix. The
 * listener must be set before a touch lands on a handle or, out of edit, on the bitmap, since it
 * is called without a null check.
 */
package com.renrilin.jarvisrphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker on the editor's frame. The view fills the frame and draws its bitmap through a
 * matrix. In edit it draws a frame round the bitmap with three handles: delete at the top left
 * corner, colour at the top right and scale/rotate at the bottom right. A touch outside the bitmap
 * and its handles is not taken, so it reaches the view below.
 */
public class Air_StickerViews extends View {

	/**
	 * onDeleteClick and onpressClick come from the delete and colour handles; onEdit and then
	 * onTop come, in that order, when a sticker that is not in edit is touched on its bitmap.
	 */
	public interface OperationListener {
		void onDeleteClick();

		void onEdit(Air_StickerViews stickerView);

		void onTop(Air_StickerViews stickerView);

		void onpressClick();
	}

	/**
	 * Gesture state chosen at ACTION_DOWN and read by each ACTION_MOVE until up or cancel sets it
	 * back to NONE.
	 */
	private static final int NONE = 0, DRAG = 1, ZOOM_ROTATE = 2;
	/**
	 * Indices into the array from corners(), so corner * 2 and corner * 2 + 1 are that corner's x
	 * and y.
	 */
	private static final int TOP_LEFT = 0, TOP_RIGHT = 1, BOTTOM_RIGHT = 2;

	private Bitmap mBitmap;
	private final Bitmap deleteBitmap, colorBitmap, scaleBitmap;
	private final Matrix matrix = new Matrix();
	private final Paint borderPaint = new Paint();
	private boolean isInEdit;
	/**
	 * Set once the first size change has centred the bitmap, so later resizes keep where the user
	 * put it.
	 */
	private boolean placed;
	private int mode = NONE;
	/**
	 * Every handled event stores its position here, so each move applies only the change since the
	 * event before.
	 */
	private float lastX, lastY;
	private OperationListener operationListener;

	public Air_StickerViews(Context context) {
		super(context);
		deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handle_delete);
		colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handle_color);
		scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handle_scale);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(2);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setInEdit(boolean isInEdit) {
		this.isInEdit = isInEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	/** Gives the bitmap's opaque pixels the colour; each pixel keeps its own alpha. */
	public void changeImageColor(Bitmap bitmap, int color) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			// The alpha byte is kept and the low 24 colour bits replaced, e.g. pixel 0x80123456
			// with colour 0xFF00FF00 becomes 0x8000FF00; transparent pixels stay transparent.
			pixels[i] = (pixels[i] & 0xFF000000) | (color & 0x00FFFFFF);
		}
		// The copy goes in through setImageBitmap, so the matrix, and with it position, scale and
		// turn, is left as it was.
		setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
	}

	/** A new sticker starts at its own size in the middle of the frame. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!placed && mBitmap != null) {
			// E.g. a 120x120 bitmap in a 1080x1500 view is moved to (480, 690).
			matrix.setTranslate((w - mBitmap.getWidth()) / 2f, (h - mBitmap.getHeight()) / 2f);
			placed = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		canvas.drawBitmap(mBitmap, matrix, null);
		if (isInEdit) {
			float[] c = corners();
			for (int i = 0; i < 8; i += 2) {
				// The modulo wraps the last corner back to the first, so four lines close the
				// border.
				canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
			}
			drawHandle(canvas, deleteBitmap, TOP_LEFT);
			drawHandle(canvas, colorBitmap, TOP_RIGHT);
			drawHandle(canvas, scaleBitmap, BOTTOM_RIGHT);
		}
	}

	private void drawHandle(Canvas canvas, Bitmap handle, int corner) {
		RectF r = handleRect(handle, corner);
		canvas.drawBitmap(handle, r.left, r.top, null);
	}

	/** The bitmap's corners on the view: top left, top right, bottom right, bottom left. */
	private float[] corners() {
		float w = mBitmap.getWidth(), h = mBitmap.getHeight();
		float[] c = { 0, 0, w, 0, w, h, 0, h };
		matrix.mapPoints(c);
		return c;
	}

	private RectF handleRect(Bitmap handle, int corner) {
		float[] c = corners();
		float x = c[corner * 2], y = c[corner * 2 + 1];
		float hw = handle.getWidth() / 2f, hh = handle.getHeight() / 2f;
		// The handle image is centred on the corner, so half of it lies outside the bitmap.
		return new RectF(x - hw, y - hh, x + hw, y + hh);
	}

	private boolean onBitmap(float x, float y) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] p = { x, y };
		// Mapping back through the inverse gives the point in bitmap pixels whatever the scale or
		// turn, so the test below is a plain bounds check.
		inverse.mapPoints(p);
		return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Handles are tried only in edit and before the bitmap, delete first, so where a
			// handle overlaps the bitmap the handle wins.
			if (isInEdit && handleRect(deleteBitmap, TOP_LEFT).contains(x, y)) {
				mode = NONE;
				operationListener.onDeleteClick();
			} else if (isInEdit && handleRect(colorBitmap, TOP_RIGHT).contains(x, y)) {
				mode = NONE;
				operationListener.onpressClick();
			} else if (isInEdit && handleRect(scaleBitmap, BOTTOM_RIGHT).contains(x, y)) {
				mode = ZOOM_ROTATE;
			} else if (onBitmap(x, y)) {
				mode = DRAG;
				if (!isInEdit) {
					operationListener.onEdit(this);
					operationListener.onTop(this);
				}
			} else {
				// Not taking the down means this view gets no more events of the gesture, and the
				// frame offers the touch to the view below.
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.postTranslate(x - lastX, y - lastY);
			} else if (mode == ZOOM_ROTATE) {
				float[] centre = { mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f };
				matrix.mapPoints(centre);
				float oldDx = lastX - centre[0], oldDy = lastY - centre[1];
				float newDx = x - centre[0], newDy = y - centre[1];
				// Scale is the finger's distance from the centre now over its distance at the last
				// event, e.g. 60 to 90 pixels gives 1.5; degrees are the change in its angle round
				// that centre.
				float scale = (float) (Math.hypot(newDx, newDy) / Math.hypot(oldDx, oldDy));
				float degrees = (float) Math.toDegrees(Math.atan2(newDy, newDx)
						- Math.atan2(oldDy, oldDx));
				matrix.postScale(scale, scale, centre[0], centre[1]);
				matrix.postRotate(degrees, centre[0], centre[1]);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		}
		// Stored for the down event too, so the first move is measured from where the finger
		// landed.
		lastX = x;
		lastY = y;
		return true;
	}
}
