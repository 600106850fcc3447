/*
 * A TurnDetail for message-center pushes. System messages open MessageCenterActivity instead of
 * the share web view. The inherited news, activity, theme, app and link launches all add NEW_TASK
 * through the isNeedNewTask hook.
 */
package com.britedex.icity.model.function;

import android.content.Context;
import android.content.Intent;

import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.uicontainer.MessageCenterActivity;

/**
 * 信息中心跳转
 */
public class MessageTurnDetail extends TurnDetail implements ITurnDetail {

    public MessageTurnDetail(Context context, WebEntity webEntity) {
        super(context, webEntity, false);
    }

    @Override
    public void onSystem() {
        Intent intent = new Intent(mContext, MessageCenterActivity.class);
        // The flag is set directly here because this onSystem does not consult isNeedNewTask.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        putExtras(intent, mWebEntity);
        intent.putExtra("type", 3);
        mContext.startActivity(intent);
    }


    @Override
    protected boolean isNeedNewTask() {
        return true;
    }
}
