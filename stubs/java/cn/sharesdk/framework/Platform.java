// Stand-in for ShareSDK's Platform: a share fails when the platform's client app is not installed, else completes.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_SHARE = 9;

	private Context mContext;
	private String mName;
	private String mClientPackage;
	private PlatformActionListener mListener;

	protected Platform(Context context, String name, String clientPackage) {
		mContext = context;
		mName = name;
		mClientPackage = clientPackage;
	}

	public String getName() {
		return mName;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void share(ShareParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				try {
					// Only the client package decides the result here, and the ShareParams are
					// never read, whereas the real ShareSDK hands the content to the platform to
					// post.
					mContext.getPackageManager().getPackageInfo(mClientPackage, 0);
				} catch (PackageManager.NameNotFoundException e) {
					mListener.onError(Platform.this, ACTION_SHARE, new Throwable(mName + " client not installed: " + mClientPackage));
					return;
				}
				mListener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}

	public static class ShareParams {

		private HashMap<String, Object> mParams = new HashMap<String, Object>();

		public void setUrl(String url) {
			mParams.put("url", url);
		}

		public void setTitle(String title) {
			mParams.put("title", title);
		}

		public void setText(String text) {
			mParams.put("text", text);
		}

		public void setMusicUrl(String musicUrl) {
			mParams.put("musicUrl", musicUrl);
		}

		public void setImagePath(String imagePath) {
			mParams.put("imagePath", imagePath);
		}

		public void setImageUrl(String imageUrl) {
			mParams.put("imageUrl", imageUrl);
		}

		public String getImageUrl() {
			return (String) mParams.get("imageUrl");
		}

		public void setShareType(int shareType) {
			mParams.put("shareType", shareType);
		}
	}
}
