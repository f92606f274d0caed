/*
 * Plain data holder for one activated card entry, with a getter and setter for each field so JSON
 * parsing can fill it. BookListAdapter reads the name, alias, card number and activation time. The
 * book and subject ids are carried along but not displayed there.
 */
package com.allenex.app.bookqa.view.book.bean;

/**
 * 已激活的随书赠卡（卡列表 activeCardDetailList 的一项）
 */
public class Book {

	private String cardNo;//卡号
	private String bookId;//书籍ID
	private String bookName;//书名
	private String alias;//书籍别名
	private String subjectId;//科目ID
	private String activeTime;//激活时间

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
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

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}
}
