/*
 * Fills a share entity with content for the target the user picks in the share flow. share() hands
 * an empty RealShareEntity to ShareUtils with two callbacks. One copies fields from the stored
 * Share for Sina Weibo, Tencent Weibo, WeChat Moments or WeChat. The other has ShareUtils download
 * the image for the two Weibo platforms. The static setters can also be used on their own.
 */
package com.britedex.icity.uicontainer.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.Share;
import com.britedex.icity.structure.share.ICustomShareListener;
import com.britedex.icity.structure.share.RealShareEntity;
import com.britedex.icity.structure.share.ShareContentCustomizeCallback;
import com.britedex.icity.structure.share.ShareData;
import com.britedex.icity.structure.share.ShareUtils;
import com.britedex.unicorn.utils.BitmapUtils;
import com.icity.activity.R;

import java.io.File;

public class IcityShareHelper {

	private Context mContext;

	private Share mShare;
	

	/**
	 * share may be null; share() then still starts the flow, but onCustomShare leaves the entity
	 * unfilled.
	 */
	public IcityShareHelper(Context context, Share share) {
		mContext = context;
		mShare = share;
	}

	/**
	 * 分享
	 */
	public void share() {
		// Starts empty; onCustomShare fills it only after a platform has been chosen.
		RealShareEntity shareEntity = new RealShareEntity();
		ShareUtils.share(mContext, shareEntity, new ICustomShareListener() {
			@Override
			public void onCustomShare(Platform platform,
					RealShareEntity realShareEntity) {
				if (mShare != null) {
					if (SinaWeibo.NAME.endsWith(platform.getName())) {
						onSinaWeibo(mShare, realShareEntity);
					} else if (TencentWeibo.NAME.equals(platform.getName())) {
						onTencentWeibo(mShare, realShareEntity);
					} else if (WechatMoments.NAME.equals(platform.getName())) {
						onWechartMoment(mShare, realShareEntity);
					} else if (Wechat.NAME.equals(platform.getName())) {
						onWechat(mShare, realShareEntity);
					}
				}
			}
		}, new ShareContentCustomizeCallback() {

			@Override
			public boolean onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Returns true only for the two Weibo platforms, after the image download call;
				// every other platform gets false.
				if (SinaWeibo.NAME.equals(platform.getName())
						|| TencentWeibo.NAME.equals(platform.getName())) {
					ShareUtils.shareDownLoadImage(mContext, platform,
							paramsToShare);
					return true;
				}
				return false;
			}
		});
	}
	
	protected void onSinaWeibo(Share share, RealShareEntity realShareEntity) {
		// 新浪
		setWeiBoInfo(share.getSinaWeibo(), realShareEntity);
	}

	protected void onTencentWeibo(Share share, RealShareEntity realShareEntity) {
		// 腾讯
		setWeiBoInfo(share.getTencentWeibo(), realShareEntity);
	}

	protected void onWechartMoment(Share share, RealShareEntity realShareEntity) {
		setMomentInfo(share.getWeMoment(), realShareEntity);
		setDefaultShareImage(realShareEntity);
	}

	protected void onWechat(Share share, RealShareEntity realShareEntity) {
		setMomentInfo(share.getYixinMoment(), realShareEntity);
		setDefaultShareImage(realShareEntity);
	}
	
	/**
	 * 微博设置
	 * 
	 * @param shareData
	 * @param realShareEntity
	 */
	public static void setWeiBoInfo(ShareData shareData,
			RealShareEntity realShareEntity) {
		if (shareData == null || realShareEntity == null)
			return;
		// The link is appended straight after the text with no separator: text "abc" and link
		// "xyz" give "abcxyz".
		realShareEntity.setText(shareData.getText() + shareData.getLinkUrl());
		realShareEntity.setImageUrl(shareData.getImageUrl());
	}

	/**
	 * 微信朋友圈设置
	 * 
	 * @param shareData
	 * @param entity
	 */
	public static void setMomentInfo(ShareData shareData,
			RealShareEntity entity) {
		// Both arguments must be non-null, since each is dereferenced without a check.
		entity.setTitle(shareData.getTitle());
		entity.setText(shareData.getText());
		entity.setImageUrl(shareData.getImageUrl());
		entity.setUrl(shareData.getUrl());
	}
	
	public static void setDefaultShareImage(RealShareEntity shareEntity) {
		// Runs only when no image URL is set, so an image that is already set is kept. The bundled
		// logo is written to the same file name each time, and the returned saved path becomes the
		// image path.
		if (TextUtils.isEmpty(shareEntity.getImageUrl())) {
			ContextApplication app = ContextApplication.getApp();
			//获取默认图片
			Bitmap defaultShare = BitmapFactory.decodeResource(
					app.getResources(), R.drawable.ic_sdk_logo_share);
			//保存到本地图片缓存中
			String shareImageDefaultPath = app.getImageFilePath() + File.separator.concat("share_image.png");
			shareEntity.setImagePath(BitmapUtils.saveBitmapToPath(defaultShare, shareImageDefaultPath, 100));
		}
	}
}
