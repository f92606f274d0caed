/*
 * Describes one book of a subject with its list of sections, mapped to and from JSON by fastjson.
 * Apart from that mapping it holds no logic; isChecked is screen state that rides along with the
 * data.
 */
package com.allenex.app.bookqa.view.question.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 书籍（含章节列表）
 */
public class BookType {
	private String id;
	private String bookId;
	private String subjectId;
	private String status;
	private String alias;// 书籍简称
	private String bookName;
	/**
	 * A string flag, so compare it with equals; "1" means activated.
	 */
	private String isActive;// "1" 已激活
	/**
	 * Each ChapterModel is a section of this book; stays null when the JSON has no sectionList.
	 */
	private List<ChapterModel> sectionList;// 章节列表
	/**
	 * False for a parsed book unless the JSON sets "isChecked".
	 */
	private boolean isChecked;// 当前选中

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public List<ChapterModel> getSectionList() {
		return sectionList;
	}

	public void setSectionList(List<ChapterModel> sectionList) {
		this.sectionList = sectionList;
	}

	// fastjson names this getter "checked"; the name keeps it paired with setIsChecked.
	@JSONField(name = "isChecked")
	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
