/*
 * Holds one push message: ids for the message, its type and, for answer messages, the question;
 * title, body, web address, read flag and creation time. Every value is a string and the class has
 * no logic; Serializable lets a whole message travel in an Intent or Bundle.
 */
package com.allenex.app.bookqa.view.message.bean;

import java.io.Serializable;

/**
 * 
 * [标题]  消息（消息列表中的一条，也是推送点击时custom的内容）
 *
 */
public class PushListInfo implements Serializable {

	private String pushMessageId;//消息ID
	private String messageTypeId;//消息类型ID
	private String questionAnswerId;//答疑消息对应的问题ID
	private String title;//标题
	private String content;//内容
	private String url;//网页地址
	/**
	 * PushFragmentAdapter shows the unread marker only when this equals Constants.PUSH_IS_read_0.
	 */
	private String isRead;//"0"未读 "1"已读
	/**
	 * Shown as-is in the list row, with no formatting.
	 */
	private String createTime;//创建时间

	public String getPushMessageId() {
		return pushMessageId;
	}
	public void setPushMessageId(String pushMessageId) {
		this.pushMessageId = pushMessageId;
	}
	public String getMessageTypeId() {
		return messageTypeId;
	}
	public void setMessageTypeId(String messageTypeId) {
		this.messageTypeId = messageTypeId;
	}
	public String getQuestionAnswerId() {
		return questionAnswerId;
	}
	public void setQuestionAnswerId(String questionAnswerId) {
		this.questionAnswerId = questionAnswerId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
