/*
 * Serializable bean mapped to the t_pushtype table, holding one message type's database key, its
 * type value and the name shown for it.
 */
package com.allenex.app.bookqa.view.message.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.io.Serializable;

/**
 * 
 * [标题]  消息类型
 *
 */
@Table(name="t_pushtype")
public class PushType implements Serializable {

	@Id
	private int dbId;//t_pushtype表的主键
	private String messageTypeValue;//消息类型ID
	private String name;//消息类型名称
	public int getDbId() {
		return dbId;
	}
	public void setDbId(int dbId) {
		this.dbId = dbId;
	}
	public String getMessageTypeValue() {
		return messageTypeValue;
	}
	public void setMessageTypeValue(String messageTypeValue) {
		this.messageTypeValue = messageTypeValue;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
