/*
 * Row mapped by its annotations to table t_select_subject. It keeps one user's chosen exams and
 * subjects as a single JSON text column, which callers turn back into SelectSubject objects.
 */
package com.allenex.app.bookqa.view.book.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

/**
 * 已选科目（数据库保存）：selectSubjectListInfo 为已选的 SelectSubject 列表的JSON
 */
@Table(name = "t_select_subject")
public class SelectSubjectDBBean {

	@Id
	private int dbId;//t_select_subject表的主键
	private String userId;//用户ID（SelectSubjectDB.findByUser 按此列查询）
	private String selectSubjectListInfo;//已选科目列表JSON

	public int getDbId() {
		return dbId;
	}

	public String getSelectSubjectListInfo() {
		return selectSubjectListInfo;
	}

	public void setSelectSubjectListInfo(String selectSubjectListInfo) {
		this.selectSubjectListInfo = selectSubjectListInfo;
	}
}
