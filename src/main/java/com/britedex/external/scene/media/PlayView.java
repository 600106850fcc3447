/*
 * Draws raw RGB_565 frames. playVidio swaps in a new pixel array and requests a redraw, and onDraw
 * builds an INIT_WIDTH by INIT_HEIGHT bitmap from it and scales that to WIDTH by HEIGHT. The four
 * size fields are public and static, so setting them, as VideoFragment does with the screen size,
 * changes every instance.
 */
package com.britedex.external.scene.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.nio.ByteBuffer;

public class PlayView extends View {

	// init width
	public static transient int INIT_WIDTH = 352;

	// init height

	public static transient int INIT_HEIGHT = 288;

	public static int HEIGHT = 288;

	public static int WIDTH = 352;

	public int duration = 0;
	// pixel
	public byte[] mPixel = new byte[INIT_HEIGHT * INIT_WIDTH * 2];

	ByteBuffer buffer = ByteBuffer.wrap(mPixel);

	public PlayView(Context context) {
		super(context);
		init();
	}

	public PlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	private void init() {
		setFocusable(true);
	}

	public void playVidio(byte[] data,int size) {
		duration = size;
		mPixel = data;
		buffer = ByteBuffer.wrap(mPixel);
		// postInvalidate may be called off the UI thread, and onDraw then runs on the UI thread.
		this.postInvalidate();// redraw
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			Bitmap videoBit = Bitmap.createBitmap(INIT_WIDTH, INIT_HEIGHT,
					Bitmap.Config.RGB_565);

			videoBit.copyPixelsFromBuffer(buffer);

			// copyPixelsFromBuffer advances the position, so it is reset so the next draw can read
			// the same frame again.
			buffer.position(0);
			
			this.getLayoutParams();
			// resize bitmap
			Bitmap bitmap = resizeImage(videoBit, WIDTH, HEIGHT);

			// draw
			if (null != bitmap) {
				canvas.drawBitmap(bitmap, 0, 0, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Bitmap resizeImage(Bitmap bitmap, int w, int h) {

		int width = INIT_WIDTH;
		int height = INIT_HEIGHT;
		int newWidth = w;
		int newHeight = h;
		// Example: scaling 352 by 288 to 704 by 576 gives 2.0 on both axes. When both size pairs
		// hold the screen size, the scale is 1.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return resizedBitmap;
	}
}
