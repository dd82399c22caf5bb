/*
 * An ImageView that shows its picture fitted and centred, and switches to a matrix transform once
 * the user pinches or double-taps, with zoom kept between 1x and MAX_SCALE. baseMatrix fits the
 * drawable into the padded content area and suppMatrix holds the user's zoom and pan. apply
 * combines the two and shifts the result so a smaller image is centred and a larger one leaves no
 * empty margin, then records the drawn bounds in rect. Touch handling also tells the parent when
 * it may take over a drag, so a scrolling parent can still move when the image is unzoomed or
 * panned to its edge.
 */
package photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可双指缩放、双击缩放、放大后拖动的ImageView
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 3f;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Drawn image bounds in content coordinates after the last apply; onScroll's edge test reads
	 * it only when scale is above 1, since it is not updated at 1x.
	 */
	private final RectF rect = new RectF();
	private float scale = 1f;
	private boolean allowParentInterceptOnEdge = true;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				requestParentDisallow(true);
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (scale > 1f) {
					reset();
				} else {
					zoom(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scaleDetector.isInProgress()) {
					return true;
				}
				if (scale > 1f) {
					// The detector reports the distance as previous minus current position, so
					// negating it moves the image with the finger.
					suppMatrix.postTranslate(-dx, -dy);
					apply();
				}
				// Dragging left (dx > 0) is at the edge once the image's right side is within 1 px
				// of the content width; dragging right, once its left side is within 1 px of 0. At
				// the edge, the parent may intercept only if allowParentInterceptOnEdge is set.
				boolean atEdge = scale <= 1f || (dx > 0 && rect.right <= contentWidth() + 1f)
						|| (dx < 0 && rect.left >= -1f);
				requestParentDisallow(!(allowParentInterceptOnEdge && atEdge));
				return true;
			}
		});
	}

	public void setAllowParentInterceptOnEdge(boolean allow) {
		allowParentInterceptOnEdge = allow;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (scale > 1f) {
			reset();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// At the start of a gesture the parent is blocked when edge handoff is off or the
			// image is zoomed; onScroll revisits this on each move.
			requestParentDisallow(!allowParentInterceptOnEdge || scale > 1f);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private void zoom(float factor, float focusX, float focusY) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// On the first zoom from the fitted state, the same centre-fit transform that FIT_CENTER
		// uses is stored in baseMatrix before switching to MATRIX, so the picture does not jump.
		if (getScaleType() != ScaleType.MATRIX) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, contentWidth(), contentHeight()), Matrix.ScaleToFit.CENTER);
			suppMatrix.reset();
			scale = 1f;
			setScaleType(ScaleType.MATRIX);
		}
		// Example: at scale 2, a factor of 2 asks for 4, which is clamped to 3, so suppMatrix is
		// scaled by 3 / 2 = 1.5 about the focus point; shrinking back to 1 resets to FIT_CENTER.
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		suppMatrix.postScale(target / scale, target / scale, focusX - getPaddingLeft(), focusY - getPaddingTop());
		scale = target;
		if (scale <= 1f) {
			reset();
		} else {
			apply();
		}
	}

	private void reset() {
		scale = 1f;
		suppMatrix.reset();
		setScaleType(ScaleType.FIT_CENTER);
	}

	private void apply() {
		Drawable d = getDrawable();
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		float dx = fix(rect.left, rect.right, contentWidth());
		float dy = fix(rect.top, rect.bottom, contentHeight());
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.postTranslate(dx, dy);
		rect.offset(dx, dy);
		setImageMatrix(drawMatrix);
	}

	/**
	 * Returns the shift along one axis. An image no larger than the view is centred: min 10, max
	 * 90, size 200 gives (200 - 80) / 2 - 10 = 50. A larger image is pulled back to close a gap:
	 * min 20, max 420, size 300 gives -20, while min -50, max 350 gives 0.
	 */
	private static float fix(float min, float max, float size) {
		if (max - min <= size) {
			return (size - (max - min)) / 2 - min;
		}
		if (min > 0) {
			return -min;
		}
		return max < size ? size - max : 0;
	}

	private int contentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int contentHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	private void requestParentDisallow(boolean disallow) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}
}
