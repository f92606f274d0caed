/*
 * Serializable bean mapped to the t_pushlist table, grouping the detailed messages of one message
 * type under a database key; getters and setters store and return the fields unchanged.
 */
package com.allenex.app.bookqa.view.message.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * [标题]  消息列表
 *
 */
@Table(name="t_pushlist")
public class PushList implements Serializable {

	@Id
	private int dbId;//t_pushlist表的主键
	private String messageTypeId;//消息类型ID
	private List<PushListInfo> messageList;//消息列表(具体消息)
	
	public int getDbId() {
		return dbId;
	}
	public void setDbId(int dbId) {
		this.dbId = dbId;
	}
	public String getMessageTypeId() {
		return messageTypeId;
	}
	public void setMessageTypeId(String messageTypeId) {
		this.messageTypeId = messageTypeId;
	}
	public List<PushListInfo> getMessageList() {
		return messageList;
	}
	/**
	 * Keeps the caller's list reference, not a copy, so later edits to that list show through this
	 * bean.
	 */
	public void setMessageList(List<PushListInfo> messageList) {
		this.messageList = messageList;
	}
	
	
}
