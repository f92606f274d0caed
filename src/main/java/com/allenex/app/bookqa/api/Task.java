package com.allenex.app.bookqa.api;

import java.util.HashMap;

/**
 * One request: the id the reply is posted under (Message.what), the URL and its parameters.
 */
public class Task {
	private int id;
	private String url;
	private HashMap<String, String> params;
	private HashMap<String, Object> fileParams;

	public Task(int id, String url) {
		this.id = id;
		this.url = url;
	}

	public Task(int id, String url, HashMap<String, String> params) {
		this.id = id;
		this.url = url;
		this.params = params;
	}

	/** For uploads: a value is a java.io.File or a byte[]; any other value is sent as text. */
	public Task(int id, HashMap<String, Object> params, String url) {
		this.id = id;
		this.url = url;
		this.fileParams = params;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public HashMap<String, Object> getFileParams() {
		return fileParams;
	}
}
