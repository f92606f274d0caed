/*
 * Holds a question being written: its text, page, chosen section with its name, pictures, and the
 * book, user, subject and exam it belongs to. Every field is a plain value except photos, which
 * nests PhotoModel items.
 */
package com.allenex.app.bookqa.view.question.bean;

import java.util.List;

/**
 * 提问草稿（以JSON存入QuestionDbBean）
 */
public class Question {
	private String content;// 问题内容
	private String page;// 页码
	private String sectionId;// 章节
	private String sectionName;
	/**
	 * Each PhotoModel keeps its path, ticked flag and orientation, so a restored draft can show
	 * the same pictures turned the same way.
	 */
	private List<PhotoModel> photos;// 选择的图片
	private String bookId;
	private String userId;
	private String subjectId;
	private String examId;
	private String questionId;// 修改时的问题id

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

	public List<PhotoModel> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PhotoModel> photos) {
		this.photos = photos;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
}
