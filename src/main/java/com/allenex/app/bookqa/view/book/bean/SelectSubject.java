/*
 * Plain bean for one exam and its Subject list. The list reference is stored and returned as
 * given, so a change made through either holder is seen by both.
 */
package com.allenex.app.bookqa.view.book.bean;

import com.allenex.app.bookqa.view.main.bean.Subject;

import java.util.List;

/**
 * 考试及其科目（考试科目列表和已选科目都用它，由fastjson解析/保存）
 */
public class SelectSubject {

	private String examId;//考试ID
	private String examName;//考试名称
	private List<Subject> subjectList;//科目列表

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public List<Subject> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<Subject> subjectList) {
		this.subjectList = subjectList;
	}
}
