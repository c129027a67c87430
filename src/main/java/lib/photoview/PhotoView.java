/*
 * Adds pinch zoom to an ImageView once enable() is called: a ScaleGestureDetector feeds scale
 * steps into a matrix that replaces the fitted image transform. onTouchEvent routes events to the
 * detector and to the normal view handling, turning the release of a pinch into a cancel so it is
 * not taken as a click.
 */
package lib.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that, after enable(), zooms its image with a pinch (1x to 4x of the fitted size).
 * A tap without a pinch still reaches the OnClickListener.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private ScaleGestureDetector mScaleDetector;
    private final Matrix mMatrix = new Matrix();
    private float mScale = 1f;
    private boolean mScaled;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // On the first pinch the current fitted matrix becomes the starting point, so
                // scale 1 means the fitted size.
                if (getScaleType() != ScaleType.MATRIX) {
                    mMatrix.set(getImageMatrix());
                    mScale = 1f;
                    setScaleType(ScaleType.MATRIX);
                }
                // Clamps the step so the total stays between 1 and 4; at 3.5 a factor of 1.5
                // becomes 4/3.5, about 1.14, reaching exactly 4.
                float factor = Math.max(1f / mScale, Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
                mScale *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                mScaled = true;
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScaleDetector == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts as a possible tap.
            mScaled = false;
        }
        mScaleDetector.onTouchEvent(event);
        if (mScaled && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A pinch is not a tap.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.onTouchEvent(event);
        }
        return true;
    }
}
