/*
 * A demonstration screen that runs sample features from button clicks: an image browser, a small
 * payment, a download shown as a notification, a multipart upload, a geocoded map, a view swap and
 * a one-to-many database round trip. onClick dispatches three of them by view id, and each public
 * method taking a View runs one demo on its own. The demos share no fields; each builds its own
 * helper objects and reports through callbacks, logs or new activities.
 */
package com.britedex.icity.test;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.database.ICityDBManager;
import com.britedex.icity.model.listener.ProgressNotificationDownloadListener;
import com.britedex.icity.sdk.map.MapActivity;
import com.britedex.icity.sdk.map.MapPosition;
import com.britedex.icity.sdk.map.MapUtils;
import com.britedex.icity.structure.alipay.AlipayUtils;
import com.britedex.icity.structure.alipay.AlipayEntity;
import com.britedex.icity.structure.imagebrowser.ImageBrowserActivity;
import com.britedex.icity.widget.ChangePositionHelper;
import com.britedex.unicorn.database.UinSqliteDB;
import com.britedex.unicorn.http.HttpDownloader;
import com.britedex.unicorn.http.HttpUploader;
import com.britedex.unicorn.http.IProgressListener;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.utils.AndroidUtils;
import com.icity.activity.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class TestActivity extends BaseActivity {
    private static final String TAG = "TestActivity";

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Ids not listed fall through with nothing done beyond the base class handling.
        switch (view.getId()) {
            case R.id.image_browser:
                Intent intent = new Intent(this, ImageBrowserActivity.class);
                // Five fixed image URLs are passed as a string list under IMAGE_DATA for the
                // browser to show.
                ArrayList<String> data = new ArrayList();
                data.add("http://h.hiphotos.baidu.com/image/w%3D400/sign=8dc962e76f224f4a5799721339f69044/342ac65c10385343c4c093e09113b07ecb8088e7.jpg");
                data.add("http://c.hiphotos.baidu.com/image/w%3D400/sign=cb02f623b11bb0518f24b228067bda77/09fa513d269759ee5f189acab0fb43166d22df63.jpg");
                data.add("http://b.hiphotos.baidu.com/image/w%3D400/sign=413c100fadc379317d688729dbc5b784/6f061d950a7b02084238ede860d9f2d3562cc8c2.jpg");
                data.add("http://d.hiphotos.baidu.com/image/w%3D400/sign=66b6ebbb50da81cb4ee682cd6267d0a4/8326cffc1e178a8272d97ceff703738da877e89c.jpg");
                data.add("http://e.hiphotos.baidu.com/image/w%3D400/sign=bccd7721347adab43dd01a43bbd5b36b/3c6d55fbb2fb431629f6be7322a4462308f7d3ca.jpg");
                intent.putStringArrayListExtra(ImageBrowserActivity.IMAGE_DATA, data);
                startActivity(intent);
                break;
            case R.id.pay:
                AlipayEntity entity = new AlipayEntity();
                // The trade number comes from getOutTradeNo, so each tap builds a new one; the fee
                // is given as the string "0.01".
                entity.setOutTradeNo(getOutTradeNo());
                entity.setSubject("测试");
                entity.setBody("测试body");
                entity.setTotalFee("0.01");
                // A new Handler is created on the current thread, which is the UI thread inside
                // onClick.
                AlipayUtils.pay(this, new Handler(), entity);
                break;
            case R.id.notify_download:
                // The URL can be overridden with the icity.download_url system property; the fixed
                // address is used only when the property is unset.
                showDownLoadDialog(System.getProperty("icity.download_url", "http://download.example:8088/icity/public/apk/icity_v2.2.1.apk"), "测试");
                break;
        }
    }

    private String getOutTradeNo() {
        // Builds a 15-character key from ten date digits followed by the start of a random int.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
        Date date = new Date();
        String key = format.format(date);
        Random r = new Random();
        key = key + r.nextInt();
        // Example: "0312143005" plus "1234567890" gives "03121430051234567890", which is cut to
        // "031214300512345".
        key = key.substring(0, 15);
        return key;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_test;
    }

    /**
     * Shows a non-cancelable confirm dialog; only the confirm button starts the background
     * download, and the cancel button just closes the dialog.
     */
    protected void showDownLoadDialog(final String downloadUrl, String content) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(content);
        builder.setTitle("提示");

        // 确定按钮
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HttpDownloader downloader = new HttpDownloader();
                // The target path is final so the success callback can open the same file for
                // installing.
                final String path = ContextApplication.getApp().getDownloadFilePath() + "/test.apk";
                downloader.downLoadFileInBack(downloadUrl, path, new ProgressNotificationDownloadListener(TestActivity.this) {
                    @Override
                    protected void onPreSuccess(NotificationCompat.Builder mBuilder) {
                        super.onPreSuccess(mBuilder);
                        File file = new File(path);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses and updates any matching
                        // pending intent, and FLAG_IMMUTABLE keeps the install intent from being
                        // changed by whoever fires it.
                        PendingIntent intent = PendingIntent.getActivity(TestActivity.this, 0,
                                AndroidUtils.getInstallIntent(file),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        mBuilder.setContentIntent(intent);
                        // setProgress(0, 0, false) removes the progress bar, so the finished
                        // notification shows only the tap-to-install text.
                        mBuilder.setContentText(TestActivity.this.getString(R.string.text_download_success_click_to_install)).setProgress(0, 0, false);
                        // The install also starts right away, besides being offered from the
                        // notification.
                        AndroidUtils.install(TestActivity.this, file);

                    }
                });
            }
        });

        // 取消按钮
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    public void upload(View view) {
        // Both log files sit at the root of external storage; they go into the map as File objects
        // beside two plain string fields, and all four are handed to uploadFileInBack.
        String errFile = Environment.getExternalStorageDirectory() + "/UinlogErr.log1";
        String file = Environment.getExternalStorageDirectory() + "/Uinlog.log1";
        HttpUploader uploader = new HttpUploader();
        HashMap<String, Object> param = new HashMap<>();
        param.put("file", new File(errFile));
        param.put("file1", new File(file));
        param.put("test1", "value1");
        param.put("test2", "value2");
        // The upload URL can be overridden with the icity.upload_url system property; progress,
        // completion and failure are only logged.
        uploader.uploadFileInBack(System.getProperty("icity.upload_url", "http://10.6.0.43/icity/tester.php/index/upload"), param, new IProgressListener() {
            @Override
            public void onProgress(long count, long cur) {
                // The log writes the current amount before the total, the reverse of the parameter
                // order.
                UinLog.d(TAG, "onProgress:" + cur + "   " + count);
            }

            @Override
            public void onComplete(Object response) {
                UinLog.d(TAG, "onComplete:" + response);

            }

            @Override
            public void onFail(Object response) {
                UinLog.d(TAG, "onFail:");

            }
        });
    }

    public void mapClick(View view) {
        // Intent and bundle are final because the geocoder listener fills and sends them later.
        final Intent intent = new Intent(this, MapActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("title", "地图定位");
        bundle.putString("name", "成都");
        bundle.putString("address", "成都天府广场");
        MapUtils.geocode("成都", "天府软件园", new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // The map opens only when a location comes back; otherwise the request ends
                // silently. The position is added beside the title, name and address set above.
                if (result != null && result.getLocation() != null) {
                    MapPosition position = new MapPosition(result.getLocation().latitude, result.getLocation().longitude);
                    bundle.putParcelable("position", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            }
        });


    }

    public void changePosition(View view) {
        ChangePositionHelper helper = new ChangePositionHelper();
        // Expects the clicked view's parent to be a RelativeLayout holding at least two children;
        // the first two are handed to the helper and toggled with 2000 as the argument.
        RelativeLayout parent = (RelativeLayout) (view.getParent());
        helper.setView(parent.getChildAt(0), parent.getChildAt(1));
        helper.toggle(2000);
    }

    public void dbOneToMany(View view) {
        Parent p = new Parent();
        p.set_id(UUID.randomUUID().toString());
        UinSqliteDB db = ICityDBManager.sqliteDB();
        // Both tables are emptied first so that the fixed child ids 0 to 9 start from a clean
        // table on each run.
        db.deleteAll(Parent.class);
        db.deleteAll(Child.class);
        // The parent is saved before its children so it already exists when each child is stored
        // with a link to it.
        db.save(p);
        for (int i = 0; i < 10; i++) {
            Child c = new Child();
            c.setId(i);
            c.setText("slkdfj  " + i);
            c.setParent(p);
            db.save(c);
        }
        List<Parent> parents = db.findAll(Parent.class);
        for(Parent savedParent : parents) {
            // Only the parent saved above remains after the clearing, so this prints the first
            // child's text from its lazy loader when that list is non-empty.
            if(savedParent.getChildren().getList().size() > 0) {
                System.out.println( savedParent.getChildren().getList().get(0).getText());
            }
        }
    }

    public void adsClick(View view) {
    }
}
