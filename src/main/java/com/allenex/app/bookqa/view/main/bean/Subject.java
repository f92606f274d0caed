/*
 * Describes one exam subject, used both as a list item and as a row of t_subject keyed by dbId;
 * examId links it to the exam it belongs to.
 */
package com.allenex.app.bookqa.view.main.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

/**
 * 科目（考试科目列表中的一项，也存入t_subject表）
 */
@Table(name = "t_subject")
public class Subject {

	@Id
	private int dbId;//t_subject表的主键
	private String subjectId;//科目ID
	private String subjectName;//科目名称
	private String examId;//所属考试ID
	/**
	 * Starts false for a new Subject; it is read through isSelected() and written through
	 * setIsSelected.
	 */
	private boolean isSelected;//是否已选

	public int getDbId() {
		return dbId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
