/*
 * Serializable bean mapped to the t_pushtypemsg table that wraps a whole list of PushType entries
 * under one key, so the set of message types moves as one object.
 */
package com.allenex.app.bookqa.view.message.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.io.Serializable;
import java.util.List;

/**
 * [标题]  消息类型
 *
 */
@Table(name="t_pushtypemsg")
public class PushTypeMsg implements Serializable {

	@Id
	private int dbId;
	private List<PushType> messageTypeList;
	
	public List<PushType> getMessageTypeList() {
		return messageTypeList;
	}
	/**
	 * Stores the given list reference itself.
	 */
	public void setMessageTypeList(List<PushType> messageTypeList) {
		this.messageTypeList = messageTypeList;
	}
	public int getDbId() {
		return dbId;
	}
	public void setDbId(int dbId) {
		this.dbId = dbId;
	}
	
}
