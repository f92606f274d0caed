/*
 * Describes one section of a book, the item type of BookType's sectionList, with its ids for book,
 * specialty, subject and course-book section. It is a fastjson bean with no logic beyond the
 * accessors; as in BookType, the JSONField on isChecked keeps that flag under the "isChecked" key
 * both ways.
 */
package com.allenex.app.bookqa.view.question.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 章节
 */
public class ChapterModel {
	private String id;
	private String name;
	/**
	 * An int here, while BookType keeps its status as a String.
	 */
	private int status;
	/**
	 * Only carried here; this class does not sort by it.
	 */
	private int sindex;// 排序
	private String bookId;
	private String specialtyId;
	private String subjectId;
	private String courseBookSectionId;
	private String versionno;
	private String description;
	/**
	 * Screen state, false unless set or present in the JSON.
	 */
	private boolean isChecked;// 当前选中

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSindex() {
		return sindex;
	}

	public void setSindex(int sindex) {
		this.sindex = sindex;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getSpecialtyId() {
		return specialtyId;
	}

	public void setSpecialtyId(String specialtyId) {
		this.specialtyId = specialtyId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getCourseBookSectionId() {
		return courseBookSectionId;
	}

	public void setCourseBookSectionId(String courseBookSectionId) {
		this.courseBookSectionId = courseBookSectionId;
	}

	public String getVersionno() {
		return versionno;
	}

	public void setVersionno(String versionno) {
		this.versionno = versionno;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
