/*
 * Holds one decoded server reply. Result carries the numeric status code and message, while body
 * stays an untyped fastjson JSONObject that callers read by key. The setters are the accessors
 * fastjson fills.
 */
package com.allenex.app.bookqa.api.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * The reply envelope: {"result":{"code":N,"msg":"..."},"body":{...}}.
 */
public class BaseBean {
	private Result result;
	/**
	 * Left null when the reply has no body field.
	 */
	private JSONObject body;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public JSONObject getBody() {
		return body;
	}

	public void setBody(JSONObject body) {
		this.body = body;
	}

	public static class Result {
		private int code;
		private String msg;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}
}
