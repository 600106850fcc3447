/*
 * Packs a title and image URL into a RealShareEntity and hands it to ShareUtils for the app's
 * share dialog.
 */
package com.britedex.external.scene.utils;

import android.app.Activity;

import com.britedex.icity.structure.share.RealShareEntity;
import com.britedex.icity.structure.share.ShareUtils;

/**
 * 分享，交给应用的分享框
 */
public class ShareInfo {

	public static void share(Activity activity, String title, String imageUrl) {
		RealShareEntity entity = new RealShareEntity();
		entity.setTitle(title);
		// The title doubles as the share text.
		entity.setText(title);
		entity.setImageUrl(imageUrl);
		ShareUtils.share(activity, entity);
	}
}
