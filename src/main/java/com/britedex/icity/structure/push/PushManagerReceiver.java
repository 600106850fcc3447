/*
 * Handles push broadcasts that carry a PushMessageEntity under the "parcelable" extra and an int
 * under TYPE. For a new message (CONTENT), it raises an arrive event, saves the message to the
 * database and reports receipt to the server. It then posts a notification and broadcasts
 * PushMessageReceiver.ACTION inside this package. Tapping that notification sends a CLICK
 * broadcast back to this same receiver. On CLICK, it reloads the stored row, marks it read and
 * navigates through TurnHelper. The field mMessageEntity is reset on every onReceive, and
 * setNotification reads it when building the tap intent.
 */
package com.britedex.icity.structure.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.database.DBMessage;
import com.britedex.icity.model.helper.TurnHelper;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.structure.event.IcityPushEvent;
import com.britedex.icity.utils.NotificationUtils;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.utils.AndroidUtils;
import com.icity.activity.R;

import java.util.HashMap;

public class PushManagerReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.britedex.icity.structure.push.PushManagerReceiver";

    private static final String TAG = "PushClickReceiver";

    public static final String TYPE = "send_message_type";

    public static final int CLICK = 0x1;

    public static final int CONTENT = 0x2;

    private PushMessageEntity mMessageEntity;

    private DBMessage mDbMessage = new DBMessage();

    @Override
    public void onReceive(Context context, Intent intent) {
        UinLog.i(TAG, "【推送_APP处理信息的接收器】:" + intent.toString());
        // A missing TYPE extra defaults to CONTENT, so an intent without it is handled as a newly
        // arrived message.
        int type = intent.getIntExtra(TYPE,CONTENT);
        mMessageEntity = intent.getParcelableExtra("parcelable");
        switch (type){
            case CLICK:
                onClick(context, mMessageEntity);
                break;
            case CONTENT:
                onContent(context,mMessageEntity);
                break;
        }

        // Any type other than CLICK reaches this block, including values the switch ignores. For
        // example, type 3 saves nothing but still shows a notification and sends the follow-up
        // broadcast.
        if (type != CLICK){
            setNotification(context, mMessageEntity);
            Intent messageIntent = new Intent(PushMessageReceiver.ACTION);
            // Setting the package limits delivery of the follow-up broadcast to receivers in this
            // app.
            messageIntent.setPackage(context.getPackageName());
            context.sendBroadcast(messageIntent);
        }
    }

    protected void setNotification(Context context, PushMessageEntity entity){
        UinLog.i(TAG, "【推送_显示通知】:message=[" + entity + "]");
        // A null entity (no "parcelable" extra) posts nothing here, although the log line above
        // still runs.
        if (entity != null){
            NotificationCompat.Builder builder = NotificationUtils.builderDefault(context);
            builder.setContentText(entity.getContent())
                    .setTicker(context.getString(R.string.text_message_from_icity));

            builder.setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            // 点击时触发
            Intent resultIntent = new Intent(context, PushManagerReceiver.class);
            resultIntent.setAction(PushManagerReceiver.ACTION);
            resultIntent.putExtra(PushManagerReceiver.TYPE,PushManagerReceiver.CLICK);
            // This puts the field, not the entity parameter; the two are the same object when this
            // is called from onReceive.
            resultIntent.putExtra("parcelable",mMessageEntity);
            // The request code is always 0 and FLAG_UPDATE_CURRENT is set, so all notifications
            // share one PendingIntent whose extras are replaced by the latest message.
            PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, 0,
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(resultPendingIntent);

            // The fixed id 0 makes each new push replace the previous notification, which matches
            // the single shared PendingIntent.
            NotificationUtils.notify(context,0,builder);
        }
    }

    public void onClick(Context context, PushMessageEntity messageEntity){
        // Any exception, such as a null entity or findById returning null, is caught and printed.
        // The remaining steps are skipped, but the click event may already have been sent.
        try {
            IcityPushEvent.pushClickEvent(messageEntity);
            // The parcel carries _id, so the stored row is looked up and updated instead of the
            // copy that arrived in the intent.
            messageEntity = mDbMessage.findById(messageEntity.get_id());
            messageEntity.setRead(true);
            mDbMessage.update(messageEntity);
            TurnHelper.turnPushMessage(context, messageEntity);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void onContent(Context context, PushMessageEntity messageEntity){
        IcityPushEvent.pushArriveEvent(messageEntity);
        // The save runs before the server report; if it throws, the report is not sent and the
        // exception leaves onReceive.
        mDbMessage.save(messageEntity);
        sendPushTag(context, messageEntity);
    }

    private void sendPushTag(Context context, PushMessageEntity messageEntity){
        HashMap<String,String> params = new HashMap<>();
        params.put("user_id", ContextApplication.getApp().getUserEntity().getUserId());
        params.put("message_id", messageEntity.getMessageId());
        params.put("device_num", AndroidUtils.getAndroidId(context));
        params.put("type", "1");
        params.put("region_id",ContextApplication.getApp().getCityEntity().getRegionId());
        // With a null callback, the server's reply is not handled here.
        ServerData.sendIsPushMessageRecord(params, null);
    }
}
