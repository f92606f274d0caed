/*
 * Builds request addresses as strings on top of HOST, which is read again on every call. A new
 * value assigned to HOST applies to every URL built afterwards. Some methods return HOST plus a
 * fixed path with no query. The others hand name/value pairs to get, which appends them as a query
 * with each value URL-encoded.
 */
package com.allenex.app.bookqa.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Every server address, built on HOST (the one server setting).
 */
public class URLs {
	/**
	 * Read from the system property once, at class load. The field is public and not final, so
	 * assigning it at runtime redirects all later calls.
	 */
	public static String HOST = System.getProperty("bookqa.host", "http://127.0.0.1:8080");

	/** HOST + path, then the name/value pairs as a URL-encoded query (a null value as ""). */
	private static String get(String path, String... nameValues) {
		StringBuilder sb = new StringBuilder(HOST).append(path);
		// Pairs are taken two at a time, and a trailing name without a value is dropped. For
		// example, ("a","1","b") gives "?a=1". Names are appended as given; only values are
		// encoded.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			sb.append(i == 0 ? "?" : "&").append(nameValues[i]).append("=").append(encode(nameValues[i + 1]));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			// A null value becomes an empty parameter, as in "userId=". UTF-8 is always supported,
			// so the catch only satisfies the checked exception.
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String Login1_1() {
		return HOST + "/api/user/login";
	}

	public static String register() {
		return HOST + "/api/user/register";
	}

	public static String validate() {
		return HOST + "/api/user/validateCode";
	}

	public static String Log_out() {
		return HOST + "/api/user/logout";
	}

	public static String getExamSubject() {
		return get("/api/exam/subjects");
	}

	public static String getBookList(String subjectId, String userId) {
		return get("/api/book/list", "subjectId", subjectId, "userId", userId);
	}

	public static String getMainQuestionList(String examId, String subjectId, String[] bookIds,
			String page, String pageSize, String userId) {
		// The ids are joined with commas before get encodes them, so {"3","7"} is sent as
		// "bookIds=3%2C7". A null or empty array sends "bookIds=".
		StringBuilder ids = new StringBuilder();
		if (bookIds != null) {
			for (int i = 0; i < bookIds.length; i++) {
				if (i > 0) {
					ids.append(",");
				}
				ids.append(bookIds[i]);
			}
		}
		return get("/api/question/list", "examId", examId, "subjectId", subjectId,
				"bookIds", ids.toString(), "page", page, "pageSize", pageSize, "userId", userId);
	}

	public static String pushMessageCount(String userId) {
		return get("/api/push/unreadCount", "userId", userId);
	}

	public static String bookActiveCardList(int userId) {
		// The int is turned into text so it can pass through get like the other values.
		return get("/api/card/list", "userId", userId + "");
	}

	public static String bookActiveCard() {
		return HOST + "/api/card/activate";
	}

	public static String getQuestionDetail(String userId, String questionId) {
		return get("/api/question/detail", "userId", userId, "questionId", questionId);
	}

	public static String pushAccurate(String userId, String questionId) {
		return get("/api/push/question", "userId", userId, "questionId", questionId);
	}

	public static String continueAsk() {
		return HOST + "/api/question/continueAsk";
	}

	public static String pushMessageReadLog(String userId, String messageId) {
		return get("/api/push/readLog", "userId", userId, "messageId", messageId);
	}

	public static String pushMessageType(String userId) {
		return get("/api/push/types", "userId", userId);
	}

	public static String pushMessageTypeList(String userId, String messageTypeId) {
		return get("/api/push/list", "userId", userId, "messageTypeId", messageTypeId);
	}

	public static String comitQuestionImage() {
		return HOST + "/api/question/uploadImage";
	}

	public static String addNewQuestion() {
		return HOST + "/api/question/add";
	}

	public static String modifyMyQue() {
		return HOST + "/api/question/modify";
	}

	public static String feedback() {
		return HOST + "/api/feedback";
	}

	/** The address of the help page (a web page, opened in WebViewActivity). */
	public static String questionHelp(String version, String type) {
		return get("/pages/help.html", "version", version, "type", type);
	}

	public static String testUpload() {
		return HOST + "/jstc/jstc/Admin/rack_add/upload";
	}
}
