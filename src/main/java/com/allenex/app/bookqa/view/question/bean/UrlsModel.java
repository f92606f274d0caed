/*
 * Keeps the upload's address array as unparsed JSON text in its one field.
 */
package com.allenex.app.bookqa.view.question.bean;

/**
 * 图片上传返回的地址（JSON数组字符串）
 */
public class UrlsModel {
	private String urls;

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}
}
