package com.britedex.icity.model.listener;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.britedex.icity.utils.NotificationUtils;
import com.britedex.unicorn.http.IProgressListener;
import com.britedex.unicorn.utils.TextUtil;
import com.icity.activity.R;

/**
 * Shows download progress in a notification, pushing updates at most once per throttle interval,
 * and subclasses can adjust the notification before the completion update.
 */
public class ProgressNotificationDownloadListener implements IProgressListener {
	private NotificationCompat.Builder mBuilder;
	private Context mContext;
	private long mStartTime;
	// minimum interval between notification updates, in milliseconds
	private final long mSpaceTime = 2000;

	public ProgressNotificationDownloadListener(Context context) {
		mContext = context;
		initBuilder();
	}

	private void initBuilder() {
		mBuilder = NotificationUtils.builder(mContext);
		mBuilder.setContentTitle(mContext
				.getString(R.string.text_dowonload_notification_title));
	}

	/**
	 * The first argument is used as the bar maximum and the second as the current amount, so the
	 * percentage is current / total. For example, current 512 and total 2048 give "25.00%". Both
	 * are cast to int for the bar, so values above Integer.MAX_VALUE wrap.
	 */
	@Override
	public void onProgress(long total, long current) {
		int max = (int) total;
		int nowSize = (int) current;
		// The bar value is set on every call, but it only becomes visible when the throttled
		// notify below runs or a later notify happens.
		mBuilder.setProgress(max, nowSize, false);
		// mStartTime starts at 0, so the first callback always posts. After that, updates are
		// posted only when more than 2000 ms have passed, which keeps the notification from being
		// reposted on every chunk.
		if (System.currentTimeMillis() - mStartTime > mSpaceTime) {
			mStartTime = System.currentTimeMillis();
			mBuilder.setContentText(mContext
					.getString(R.string.text_downloading_colon)
					+ TextUtil.decimalFormat(
							current * 100.0F / total, "0.00")
					+ "%");
			// Id 0 is used here and in the complete and fail updates, so each one replaces the
			// same notification.
			NotificationUtils.notify(mContext, 0, mBuilder);
		}
	}

	@Override
	public void onComplete(Object result) {
		// The hook runs before notify so that text or progress changed by a subclass is included
		// in the final update.
		onPreSuccess(mBuilder);
		NotificationUtils.notify(mContext, 0, mBuilder);
	}

	/**
	 * Empty by default. Subclasses can override it to set the completed state on the builder.
	 */
	protected void onPreSuccess(NotificationCompat.Builder builder) {

	}

	@Override
	public void onFail(Object result) {
		// setProgress(0, 0, false) takes the progress bar off the failed notification.
		mBuilder.setContentText(mContext.getString(R.string.text_download_fail))
				.setProgress(0, 0, false);
		NotificationUtils.notify(mContext, 0, mBuilder);
	}

}
