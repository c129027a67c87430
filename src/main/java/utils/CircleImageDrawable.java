/*
 * Drawable that paints a bitmap inside a circle. A BitmapShader with CLAMP mode fills a circle
 * drawn at the centre of the bounds. The shader's local matrix is rebuilt on every draw, so the
 * bitmap follows the current bounds.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆形图片：位图按边界缩放后裁成圆
 */
public class CircleImageDrawable extends Drawable {
	private final Bitmap mBitmap;
	private final BitmapShader mShader;
	private final Paint mPaint = new Paint();
	private final Matrix mMatrix = new Matrix();

	public CircleImageDrawable(Bitmap bitmap) {
		mBitmap = bitmap;
		// The shader holds the bitmap, and the paint carries the shader, so drawCircle fills with
		// bitmap pixels instead of a plain colour.
		mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mPaint.setAntiAlias(true);
		mPaint.setShader(mShader);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// Each axis is scaled on its own: a 200x100 bitmap in 100x100 bounds gets x 0.5 and y 1.0,
		// so it is squashed rather than cropped.
		mMatrix.setScale((float) b.width() / mBitmap.getWidth(), (float) b.height() / mBitmap.getHeight());
		// postTranslate applies after the scale, moving the scaled bitmap to the top-left corner
		// of the bounds.
		mMatrix.postTranslate(b.left, b.top);
		mShader.setLocalMatrix(mMatrix);
		// The radius is half the shorter side, so 100x60 bounds give radius 30 and the circle
		// stays inside the bounds.
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, mPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Pixels outside the circle are left undrawn, so the drawable is never opaque.
		return PixelFormat.TRANSLUCENT;
	}
}
