/*
 * Entry points for starting a share. The three shorter share overloads pass null for the listener
 * or callback they lack and delegate to the four-argument version. That version builds a
 * SharedDialog and shows it only if the Activity is still alive. sharedMusicToWeMoments skips the
 * dialog and sends a music share straight to WeChat Moments, using a thumbnail file cached under
 * the app's internal files directory. shareDownLoadImage downloads a remote image to a local file
 * first, then shares it through a Handler, so the share runs on the thread that called the method.
 */
package com.britedex.icity.structure.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.britedex.icity.sdk.web.js.BaseJavaScriptInterface;
import com.britedex.unicorn.http.HttpDownloader;
import com.britedex.unicorn.http.SimpleProgressListener;
import com.britedex.unicorn.utils.BitmapUtils;

import java.io.File;

/**
 * @see com.britedex.icity.structure.share.SharedDialog
 * @see RealShareEntity
 */
public class ShareUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private ShareUtils() {
    }

    public static void share(Context context, RealShareEntity shareContent) {
        share(context, shareContent, null, null);
    }

    public static void share(Context context, RealShareEntity shareContent, ICustomShareListener localListener) {
        share(context, shareContent, localListener, null);
    }

    public static void share(Context context, RealShareEntity shareContent, ShareContentCustomizeCallback customizeCallback) {
        share(context, shareContent, null, customizeCallback);
    }

    /**
     * @param context    分享的上下文
     * @param shareContent 分享所需要的分享数据{@link RealShareEntity}
     */
    public static void share(Context context, RealShareEntity shareContent, ICustomShareListener localListener, ShareContentCustomizeCallback customizeCallback) {
        SharedDialog sharedDialog = new SharedDialog(context, shareContent);
        // Each dialog gets a fresh BaseJavaScriptInterface as its result callback; callers cannot
        // supply their own here.
        sharedDialog.setShareCallback(new BaseJavaScriptInterface());
        sharedDialog.setShareContentCustomizeCallback(customizeCallback);
        sharedDialog.setCustomShareListener(localListener);
        // The cast needs context to be an Activity; any other Context throws ClassCastException. A
        // finishing Activity gets no dialog and no share.
        if (!((Activity) context).isFinishing()) {
            sharedDialog.show();
        }
    }

    /**
     * 分享音乐到微信朋友圈
     *
     * @param context     上下文
     * @param shareEntity 分享实体
     */
    public static void sharedMusicToWeMoments(Context context, RealShareEntity shareEntity) {
        Platform.ShareParams params = new WechatMoments.ShareParams();
        params.setUrl(shareEntity.getUrl());
        params.setTitle(shareEntity.getTitle());
        params.setText(shareEntity.getText());
        params.setMusicUrl(shareEntity.getMusicUrl());
        // The file name is fixed, so the launcher icon is saved only on the first music share;
        // later calls reuse whatever file is already there.
        final String imagePath = getImageFilePath(context) + File.separator + "share_music.png";
        File file = new File(imagePath);
        if (!file.exists()) {
            // The launcher drawable is looked up by name at runtime; a missing resource name
            // resolves to id 0.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), ICResource.getResIdByName(context, "ic_launcher", "drawable"));
            BitmapUtils.saveBitmapToPath(bitmap, imagePath, 100);
        }
        params.setImagePath(imagePath);
        Platform moments = ShareSDK.getPlatform(context, WechatMoments.NAME);
        // 音乐分享类型
        params.setShareType(5);
        // A UASharedDialog is created only to receive the platform's completion, error and cancel
        // events; it is never shown here.
        moments.setPlatformActionListener(new UASharedDialog(context, shareEntity));
        moments.share(params);
    }

    public static String getImageFilePath(Context context) {
        // Gives the "image" folder inside the app's internal files directory, shared by both
        // cached share images below.
        return context.getFilesDir() + File.separator + "image";
    }

    public static void shareDownLoadImage(final Context context, final Platform platform, final Platform.ShareParams params) {
        String imageUrl = params.getImageUrl();
        // With no remote image, the share starts right away on the calling thread and nothing is
        // downloaded.
        if (TextUtils.isEmpty(imageUrl)) {
            platform.share(params);
        } else {
            HttpDownloader httpDownloader = new HttpDownloader();
            // Every download writes to this same file, so a second download overwrites the image
            // from the first.
            final String imagePath = getImageFilePath(context) + File.separator + "share_image.png";
            // new Handler() binds to the calling thread's Looper, so the caller must be on a
            // Looper thread, normally the main thread. The download callbacks post here so that
            // the toast and the share run on that thread.
            final Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // Message 0 means the download failed: the user sees a toast and no share
                        // is made.
                        case 0:
                            Toast.makeText(context, "分享的图片下载失败，请重新分享", Toast.LENGTH_LONG).show();
                            break;
                        case 1:
                            platform.share(params);
                            break;
                    }
                }
            };
            httpDownloader.downLoadFileInBack(imageUrl, imagePath, new SimpleProgressListener() {
                @Override
                public void onComplete(Object object) {
                    super.onComplete(object);
                    //下载完成,发起分享
                    params.setImageUrl("");
                    params.setImagePath(imagePath);
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onFail(Object object) {
                    super.onFail(object);
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }
}
