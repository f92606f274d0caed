/*
 * Carries one question as the list and detail screens show it: its text, page, book and section,
 * picture addresses and answer state. QuestionPaserUtils fills every field except isShowAnswerNow
 * from a JSON array. Serializable lets a whole item be passed between screens. The status fields
 * are strings, so callers compare them with equals against the codes noted on each field.
 */
package com.allenex.app.bookqa.view.main.bean;

import java.io.Serializable;

/**
 * 我的问题（问题列表和问题详情中的一项）
 */
public class MyQuestion implements Serializable {

	private String id;//问题ID
	private String content;//内容
	private String page;//页码
	private String bookId;//书籍ID
	private String bookName;//书名
	private String sectionId;//章节ID
	private String sectionName;//章节名称
	/**
	 * After QuestionPaserUtils this is never null; a question with no pictures gets an empty
	 * array, so callers can read its length without a null check.
	 */
	private String[] images;//图片地址
	private String answerStatus;//"0"未解答 "1"已解答
	/**
	 * Separate from answerStatus, which only says whether an answer exists; this one also records
	 * whether the answer has been read.
	 */
	private String readStatus;//"1"已解答未读 "2"有新解答 "9"已读 "0"未解答
	private String answer;//解答内容
	private String answerTime;//解答时间
	private String interval;//距今时间，如"3分钟前"
	/**
	 * QuestionPaserUtils does not set it, so parsed items start at 0, collapsed.
	 */
	private int isShowAnswerNow;//详情中是否展开答案：0收起 1展开

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public String getAnswerStatus() {
		return answerStatus;
	}

	public void setAnswerStatus(String answerStatus) {
		this.answerStatus = answerStatus;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public int getIsShowAnswerNow() {
		return isShowAnswerNow;
	}

	public void setIsShowAnswerNow(int isShowAnswerNow) {
		this.isShowAnswerNow = isShowAnswerNow;
	}
}
