/*
 * Holds app-wide constants: view status codes 1 to 5, activity request and result codes, intent
 * and bundle key strings, push values and cache durations in milliseconds. As interface fields
 * they are all implicitly public, static and final compile-time constants.
 */
package com.allenex.app.bookqa.common;

public interface Constants {

    public static final int SETTING_LOG_OUT = 12;// 注销
    /**
     * The five view status values are distinct integers from 1 to 5, so each can be handled as its
     * own case.
     */
    public static final int VIEW_STATUS_INIT = 1;
    public static final int VIEW_STATUS_SUCCESS = 2;
    public static final int VIEW_STATUS_ERROR_NET = 3;
    public static final int VIEW_STATUS_ERROR_OTHER = 4;
    public static final int VIEW_STATUS_EMPTY = 5;
    public static final int PUSH_TYPE_ID = 110;
    public static final String PUSH_MESSAGE_ID_1 = "2";//推送消息关交互习题是，对于的pushMessageId
    public static final String PUSH_IS_read_0 = "0";  //推送消息关交互习题是，对于的isread
    public static final String APP_WEBVIEW_TITLE = "app_webview_title";
    public static final String APP_WEBVIEW_URL = "app_webview_url";
    /**
     * Worked in int milliseconds: 1 * 24 * 60 * 60 * 1000 = 86,400,000, equal to
     * CACHE_TIME_ONEDAY.
     */
    public static final int CACHE_TIME_FOR_1 = 1 * 24 * 60 * 60 * 1000; // 1天
    public static final String CHOICE_TYPE = "choice_type";
    public final static int ACTIVITY_RESULT_CODE_LOGIN = 100;
    public final static int ACTIVITY_REQUEST_CODE_MAIN_LOGIN = 101;
    public final static int ACTIVITY_REQUEST_CODE_MAIN_VERIFY = 102;
    public final static int ACTIVITY_REQUEST_CODE_MAIN_FRAGMENT_LOGIN = 103;
    public final static int ACTIVITY_REQUEST_CODE_CHANGE_QUESTION = 104;
    public final static int ACTIVITY_REQUEST_CODE_MAIN_CHOICE_TYPE = 105;
    public final static int ACTIVITY_REQUEST_CODE_BOOK_LIST_ACTIVATE = 106;
    public final static int ACTIVITY_RESULT_CODE_BOOK_ACTIVATE = 107;
    public final static int ACTIVITY_REQUEST_CODE_CHOSE_SUBJECT = 108;
    public final static String EVENT_PLAY = "event_play";
    public final static String EVENT_DOWNLOAD = "event_download";
    public final static String EXTRA_BUNDLE = "launchBundle";
    public final static int CACHE_TIME_ONEDAY = 24 * 60 * 60 * 1000; // 1天
    /**
     * 24 * 60 * 60 * 1000 * 10 = 864,000,000 ms, below the int limit of 2,147,483,647; 25 days in
     * the same int arithmetic would overflow.
     */
    public final static int CACHE_TIME = 24 * 60 * 60 * 1000 * 10; // 10天
}
