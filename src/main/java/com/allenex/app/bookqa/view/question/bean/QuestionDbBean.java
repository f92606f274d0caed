/*
 * Row of t_question holding one saved draft keyed by id, tagged with user, subject, entry mode and
 * question id, with the Question itself as a JSON string. Only id and question can be read back
 * through this class.
 */
package com.allenex.app.bookqa.view.question.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

/**
 * 本地保存的提问草稿
 */
@Table(name="t_question")
public class QuestionDbBean {
	@Id
	private int id;// t_question表的主键
	private String userId;
	private String subjectId;
	private String comeInType;// "提问" 或 "修改"
	private String questionId;// 修改时的问题id
	private String question;// Question的JSON

	public int getId() {
		return id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setComeInType(String comeInType) {
		this.comeInType = comeInType;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}
}
