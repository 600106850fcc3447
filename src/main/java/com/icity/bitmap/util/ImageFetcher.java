/*
 * Loads images by key into ImageViews, using the key's text as the download URL. loadImage serves
 * a memory-cache hit at once; otherwise it starts a LoadTask. The task reads or downloads the disk
 * file, decodes it scaled down and fills the memory cache. mPending holds the latest key requested
 * for each view, and a finished task shows its bitmap only if that key still matches.
 * addImageCache must be called before loadImage or closeCache.
 */
package com.icity.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 在子线程下载图片（先查缓存），按 imageSize 缩小后显示到 ImageView
 */
public class ImageFetcher {
	private final Context mContext;
	private final int mImageSize;
	private ImageCache mImageCache;
	private boolean mFadeIn = true;
	/**
	 * Written on the caller's thread and read by background tasks, hence volatile.
	 */
	private volatile boolean mExitTasksEarly;
	/** 每个控件还没显示出来的图片；控件换了图片后，旧的结果不再显示 */
	private final Map<ImageView, String> mPending = new WeakHashMap<ImageView, String>();

	public ImageFetcher(Context context, int imageSize) {
		mContext = context;
		mImageSize = imageSize;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeIn = fadeIn;
	}

	/** 为 true 时后台任务不再下载；恢复为 false 时重新加载还没显示的图片 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		if (!exitTasksEarly) {
			// Loops over a copied list, so changes to the weak map during the loop do not disturb
			// it. Every view still pending, including those whose tasks stopped early, gets a
			// fresh task.
			for (Map.Entry<ImageView, String> entry : new ArrayList<Map.Entry<ImageView, String>>(mPending.entrySet())) {
				new LoadTask(entry.getKey(), entry.getValue()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/** 图片下载后即整张写入磁盘，没有待写的数据 */
	public void flushCache() {
	}

	public void closeCache() {
		mPending.clear();
		mImageCache.clearMemCache();
	}

	public void loadImage(Object data, ImageView imageView) {
		if (data == null) {
			return;
		}
		String key = String.valueOf(data);
		Bitmap bitmap = mImageCache.getBitmapFromMemCache(key);
		if (bitmap != null) {
			// A memory hit drops any pending key for this view, so an older task that finishes
			// later will not overwrite this image.
			mPending.remove(imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}
		mPending.put(imageView, key);
		new LoadTask(imageView, key).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final WeakReference<ImageView> mView;
		private final String mData;

		LoadTask(ImageView imageView, String data) {
			mView = new WeakReference<ImageView>(imageView);
			mData = data;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			File file = mImageCache.getDiskCacheFile(mData);
			// A download happens only when the file is missing and tasks are not exiting early; an
			// existing file is decoded even while exiting early.
			if (!file.exists() && (mExitTasksEarly || !download(mData, file))) {
				return null;
			}
			Bitmap bitmap = decode(file.getPath(), mImageSize);
			if (bitmap != null) {
				mImageCache.addBitmapToMemCache(mData, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView imageView = mView.get();
			// The result is dropped if the view was collected or if its pending entry no longer
			// holds this key. That happens when the view was given another image, hit the memory
			// cache, or was cleared by closeCache.
			if (bitmap == null || imageView == null || !mData.equals(mPending.get(imageView))) {
				return;
			}
			mPending.remove(imageView);
			if (mFadeIn) {
				// Fades from transparent to the bitmap over 200 ms.
				TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
						new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(mContext.getResources(), bitmap) });
				imageView.setImageDrawable(drawable);
				drawable.startTransition(200);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	public static boolean download(String url, File file) {
		File temp = null;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(10000);
			if (con.getResponseCode() != 200) {
				return false;
			}
			// The data is written to a temp file in the same folder and then renamed, so the cache
			// name only ever points at a complete download; doInBackground's exists check relies
			// on this.
			temp = File.createTempFile("img", ".tmp", file.getParentFile());
			InputStream in = con.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return temp.renameTo(file);
		} catch (Exception e) {
			// On failure the partial temp file is deleted, and the cache file is left untouched.
			if (temp != null) {
				temp.delete();
			}
			return false;
		}
	}

	/** 解码为不小于 size 的最小 2 的幂缩放 */
	private static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// For example, with a 1000×800 image and size 200: a factor of 2 gives 500×400 and 4 gives
		// 250×200. A factor of 8 would give 125, which is below 200, so inSampleSize stays 4.
		while (options.outWidth / (options.inSampleSize * 2) >= size
				&& options.outHeight / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
