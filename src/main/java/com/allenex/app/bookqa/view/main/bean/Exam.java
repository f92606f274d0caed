/*
 * Row type for the t_exam table, keyed by the integer dbId; only that key has a getter here.
 */
package com.allenex.app.bookqa.view.main.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

/**
 * 考试（存入t_exam表）
 */
@Table(name = "t_exam")
public class Exam {

	@Id
	private int dbId;//t_exam表的主键
	private String examId;//考试ID
	private String examName;//考试名称

	public int getDbId() {
		return dbId;
	}
}
