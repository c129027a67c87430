/*
 * Downloads an image on a new background thread for each call, then hands the decoded bitmap to
 * the main thread through a Handler bound to the main looper, since views may only be changed
 * there. A failed download or decode yields null and leaves the ImageView unchanged.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载网络图片，在主线程设置到 ImageView；失败时不动 ImageView
 */
public class NormalLoadPictrue {
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whichever thread created
	 * this object.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void getPicture(final String url, final ImageView imageView) {
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}.start();
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows up to 5 s to connect and 10 s per read; a timeout is an IOException and ends
			// in a null result.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, which getPicture skips in the
			// same way as a failure.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
