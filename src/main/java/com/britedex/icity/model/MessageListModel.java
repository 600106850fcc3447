/*
 * Reads the 20 newest stored push messages, ordered by createTime with newest first, and hands
 * them synchronously to the control as "getMessageCallback".
 */
package com.britedex.icity.model;

import com.britedex.icity.model.database.DBMessage;
import com.britedex.icity.structure.push.PushMessageEntity;
import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;

import java.util.ArrayList;
import java.util.List;

public class MessageListModel extends AbstractModel {

	public MessageListModel(IControl iControl) {
		super(iControl);
	}

	/**
	 * 请求所有的消息
	 */
	public void findMessages() {
		DBMessage message = new DBMessage();
		// 1=1 matches every row, so only the ordering and the limit shape the result.
		List<PushMessageEntity> entities = message.findByWhere(PushMessageEntity.class, "1=1 order by createTime DESC limit 20");
		dataCallback(ArrayList.class, entities, "getMessageCallback");
	}
}
