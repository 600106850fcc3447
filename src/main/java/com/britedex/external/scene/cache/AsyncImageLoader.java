/*
 * Loads images into ImageViews in three tiers: the in-memory BitmapCache map, then local storage
 * through BitmapCache, and finally the network on a new thread. The downloaded bitmap comes back
 * through a Handler created on the calling thread, so each load method needs a thread with a
 * Looper, normally the UI thread. The other loaders show a placeholder resource while downloading
 * when the local lookup misses, but loadImage shows none. loadIcon skips both caches and decodes
 * the URL stream directly. loadImage also resizes the view to the bitmap and records the view
 * height for getViewHeight.
 */
package com.britedex.external.scene.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.widget.ImageView;

import com.britedex.external.scene.utils.Screen;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 加载图片--
 */

public class AsyncImageLoader {
	// 图片控件高度 默认值为0
	private int imageHeight = 0;

	/**
	 * 加载图片--圆处理
	 * @param imageView 要放置图片的控件
	 * @param context 上下文环境变量
	 * @param netWorkPicUrl 图片的URL地址
	 * @param localResouceId 本地图片的资源ID，没有传0
	 * @param isCirle 是否做圆角处理
	 */
	public void loadRoundPic(final ImageView imageView, final Context context, final String netWorkPicUrl, final int localResouceId, final boolean isCirle) {
		// The URL is the lookup key in every tier, and isCirle is passed on to the local and
		// network lookups.
		Bitmap bitmap = BitmapCache.getInstance().checkHashMap(netWorkPicUrl);
		if (bitmap != null) {/** 内存中存在该图片，则直接显示*/
			imageView.setImageBitmap(bitmap);
			return;
		} else {
			bitmap = BitmapCache.getInstance().checkNative(netWorkPicUrl, context, isCirle);
			if (bitmap != null) {/** SDCard中存在该图片，则直接显示*/
				imageView.setImageBitmap(bitmap);
				return;
			} else {
				/** 如果也没有，则显示默认的图片*/
				if (localResouceId != 0) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), localResouceId);
					imageView.setImageBitmap(bitmap);
				}
			}
		}

		// Runs on the thread that created the Handler. A message with what 1 carries the
		// downloaded bitmap, and any other what shows the placeholder resource.
		Callback callback = new Callback() {
			public boolean handleMessage(Message message) {
				if (message.what == 1) {
					Bitmap bitmap = (Bitmap) message.obj;
					imageView.setImageBitmap(bitmap);
				} else {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), localResouceId);
					imageView.setImageBitmap(bitmap);
				}
				// Returning false lets Handler.handleMessage run too, but a Handler built from a
				// Callback does nothing more there.
				return false;
			}
		};
		// Built before the worker starts so it binds to the caller's Looper, and the worker only
		// posts to it.
		final Handler handler = new Handler(callback);
		Runnable runnable = new Runnable() {
			public void run() {
				// 从网络获取图片
				Bitmap bitmap = BitmapCache.getInstance().checkNetWork(netWorkPicUrl, context, isCirle);
				// A failed download sends no message, so whatever is already shown stays in the
				// view.
				if (bitmap != null) {
					Message message = handler.obtainMessage(1, bitmap);
					message.what = 1;
					handler.sendMessage(message);
				}
			}
		};

		// Each call starts its own thread, so when several loads target one view the last result
		// to arrive is the one shown.
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * 加载图片--背景图
	 * @param imageView 要放置图片的控件
	 * @param context 上下文环境变量
	 * @param netWorkPicUrl 图片的URL地址
	 * @param localResouceId 本地图片的资源ID，没有传0
	 */
	public void loadBgBitmap(final ImageView imageView, final Context context, final String netWorkPicUrl, final int localResouceId) {
		// Same three tiers as loadRoundPic, but it never asks for the rounded variant and sets the
		// placeholder with setImageResource.
		Bitmap bitmap = BitmapCache.getInstance().checkHashMap(netWorkPicUrl);
		if (bitmap != null) {/** 内存中存在该图片，则直接显示*/
			imageView.setImageBitmap(bitmap);
			return;
		} else {
			bitmap = BitmapCache.getInstance().checkNative(netWorkPicUrl, context, false);
			if (bitmap != null) {/** SDCard中存在该图片，则直接显示*/
				imageView.setImageBitmap(bitmap);
				return;
			} else {
				/** 如果也没有，则显示默认的图片*/
				if (localResouceId != 0)
					imageView.setImageResource(localResouceId);
			}
		}
		Callback callback = new Callback() {
			public boolean handleMessage(Message message) {
				if (message.what == 1) {
					Bitmap bitmap = (Bitmap) message.obj;
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(localResouceId);
				}
				return false;
			}
		};
		final Handler handler = new Handler(callback);
		Runnable runnable = new Runnable() {
			public void run() {
				Bitmap bitmap = BitmapCache.getInstance().checkNetWork(netWorkPicUrl, context, false);
				if (bitmap != null) {
					Message message = handler.obtainMessage(1, bitmap);
					message.what = 1;
					handler.sendMessage(message);
				}
			}
		};

		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * 加载图片--icon
	 * @param mImageView 要放置图片的控件
	 * @param mContext 上下文环境变量
	 * @param netWorkPicUrl 图片的URL地址
	 */
	public void loadIcon(final ImageView mImageView, final Context mContext, final String netWorkPicUrl) {
		// Only what 1 is handled, and with no cache and no placeholder a failed download leaves
		// the view unchanged.
		Callback callback = new Callback() {
			public boolean handleMessage(Message message) {
				if (message.what == 1) {
					Bitmap bitmap = (Bitmap) message.obj;
					mImageView.setImageBitmap(bitmap);
				}
				return false;
			}
		};
		final Handler handler = new Handler(callback);
		Runnable runnable = new Runnable() {
			public void run() {
				URL myFileUrl;
				Bitmap bitmap = null;
				// Decodes at full size and quality, and inPurgeable and inInputShareable are hints
				// that recent Android releases ignore.
				Options options = new Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inSampleSize = 1;
				try {
					myFileUrl = new URL(netWorkPicUrl);
					// The result is not stored in BitmapCache, so every call downloads the icon
					// again.
					InputStream is = myFileUrl.openConnection().getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					bitmap = BitmapFactory.decodeStream(bis, null, options);
					// 关闭连接
					bis.close();
					is.close();
				} catch (Exception ex) {
				}
				// Any exception above, including a malformed URL, is swallowed and leaves bitmap
				// null, so no message is sent.
				if (bitmap != null) {
					Message message = handler.obtainMessage(1, bitmap);
					message.what = 1;
					handler.sendMessage(message);
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}


	// 目前直接返回原图
	private Bitmap extractThumbnail(Bitmap bitmap) {
		// The bitmap is returned unchanged, so loadScaleBitmap currently shows the same images as
		// loadBgBitmap.
		return bitmap;
	}

	/**
	 * 加载图片--经extractThumbnail处理后显示
	 * @param imageView 要放置图片的控件
	 * @param context 上下文环境变量
	 * @param netWorkPicUrl 图片的URL地址
	 * @param localResouceId 本地图片的资源ID，没有传0
	 */
	public void loadScaleBitmap(final ImageView imageView, final Context context, final String netWorkPicUrl, final int localResouceId) {
		// Same flow as loadBgBitmap, except that every displayed bitmap is first passed through
		// extractThumbnail.
		Bitmap bitmap = BitmapCache.getInstance().checkHashMap(netWorkPicUrl);
		if (bitmap != null) {/** 内存中存在该图片，则直接显示*/
			imageView.setImageBitmap(extractThumbnail(bitmap));
			return;
		} else {
			bitmap = BitmapCache.getInstance().checkNative(netWorkPicUrl, context, false);
			if (bitmap != null) {/** SDCard中存在该图片，则直接显示*/
				imageView.setImageBitmap(extractThumbnail(bitmap));
				return;
			} else {
				/** 如果也没有，则显示默认的图片*/
				if (localResouceId != 0)
					imageView.setImageResource(localResouceId);
			}
		}
		Callback callback = new Callback() {
			public boolean handleMessage(Message message) {
				if (message.what == 1) {
					Bitmap bitmap = (Bitmap) message.obj;
					imageView.setImageBitmap(extractThumbnail(bitmap));
				} else {
					imageView.setImageResource(localResouceId);
				}
				return false;
			}
		};
		final Handler handler = new Handler(callback);
		Runnable runnable = new Runnable() {
			public void run() {
				Bitmap bitmap = BitmapCache.getInstance().checkNetWork(netWorkPicUrl, context, false);
				if (bitmap != null) {
					Message message = handler.obtainMessage(1, bitmap);
					message.what = 1;
					handler.sendMessage(message);
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * 加载图片--按图片宽高设置控件大小
	 * @param imageView 要放置图片的控件
	 * @param netWorkPicUrl 图片的URL地址
	 */
	public void loadImage(final ImageView imageView, final String netWorkPicUrl) {
		// One Screen instance is captured by the callback so the same sizing applies on cache hits
		// and after a download.
		final Screen sc = new Screen();
		Bitmap bitmap = BitmapCache.getInstance().checkHashMap(netWorkPicUrl);
		if (bitmap != null) {/** 内存中存在该图片，则直接显示*/
			// The view is sized from the bitmap's own width and height before the bitmap is set.
			sc.setViewSize("l", imageView, bitmap.getWidth(), bitmap.getHeight(), 0.41666666F);
			imageView.setImageBitmap(bitmap);
			// getHeight reports the last layout pass, so right after resizing it may still hold
			// the old value, or 0 if the view was never laid out.
			imageHeight = imageView.getHeight();
			return;
		} else {
			// Uses the lookups that take no Context, unlike the other loaders, and a miss here
			// shows no placeholder.
			bitmap = BitmapCache.getInstance().checkNative(netWorkPicUrl);
			if (bitmap != null) {/** SDCard中存在该图片，则直接显示*/
				sc.setViewSize("l", imageView, bitmap.getWidth(), bitmap.getHeight(), 0.41666666F);
				imageView.setImageBitmap(bitmap);
				imageHeight = imageView.getHeight();
				return;
			}
		}
		Callback callback = new Callback() {
			public boolean handleMessage(Message message) {
				if (message.what == 1) {
					Bitmap bitmap = (Bitmap) message.obj;
					sc.setViewSize("l", imageView, bitmap.getWidth(), bitmap.getHeight(), 0.41666666F);
					imageView.setImageBitmap(bitmap);
					imageHeight = imageView.getHeight();
				}
				return false;
			}
		};
		final Handler handler = new Handler(callback);
		Runnable runnable = new Runnable() {
			public void run() {
				Bitmap bitmap = BitmapCache.getInstance().checkNetWork(netWorkPicUrl);
				if (bitmap != null) {
					Message message = handler.obtainMessage(1, bitmap);
					message.what = 1;
					handler.sendMessage(message);
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * 获取高度
	 */
	public int getViewHeight(){
		// Returns 0 until a bitmap has been shown, and afterwards the height read at the latest
		// display made by this loader instance.
		return imageHeight;
	}
}
