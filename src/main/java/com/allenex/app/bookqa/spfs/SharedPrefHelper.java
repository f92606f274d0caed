/*
 * Persists login, subject, exam, push and refresh state as key-value pairs in one preferences
 * file. getInstance lazily builds the single instance, and its private constructor opens the file,
 * assigning the static sharedPreferences field that every accessor reads. Each setter writes one
 * key and calls commit(), which writes to disk synchronously on the calling thread; each getter
 * returns a fixed default when the key is absent. A key must be read with the same type it was
 * written with, or the preferences getter throws ClassCastException.
 */
package com.allenex.app.bookqa.spfs;

import android.content.Context;
import android.content.SharedPreferences;

import com.allenex.app.bookqa.app.AppContext;
import com.allenex.app.bookqa.utils.CryptoUtil;

/**
 * 　　单例化SharedPreferences存储操作
 */
public class SharedPrefHelper {

    /**
     * Name of the XML preferences file, opened with MODE_PRIVATE so access is limited to this
     * app's user ID.
     */
    private static final String SP_FILE_NAME = "project";//使用preference调用的xml文件
    /**
     * Assigned only inside getInstance, so the same object is returned for the rest of the
     * process.
     */
    private static SharedPrefHelper sharedPrefHelper = null;//构建SharedPrefHelper对象（用于调用）
    /**
     * Static but assigned only in the constructor; it stays null until the first getInstance call,
     * and since every accessor is an instance method they can run only after it is set.
     */
    private static SharedPreferences sharedPreferences;//SharedPreferences

    /**
     * These keys share the file with keys built at runtime (cap_score plus a subject id, myQue
     * plus a user id, and caller-supplied refresh keys), so a built key equal to one of these
     * strings would overwrite that entry.
     */
    private static final String IS_ALL_ANALYSIS = "is_all_analysis";// 智能解析开通状态
    private static final String IS_ABILITY = "is_ability";// 是否为能力账户
    private static final String EXAMINATION_TITTLE = "examination_tittle";// 机构考试tittle
    private static final String KNOWLEDGEID = "knowledge_id";
    private static final String ISFIRSTIN_TAG = "isFirstIn";// 是否第一次登录
    private static final String ISFIRSTCHOICE_TAG = "isFirstChoice";
    private static final String IS_LOGIN = "isLogin";
    private static final String LOGIN_USERNAME = "login_username";// 登录用户名
    private static final String LOGIN_PASSWORD = "login_password";// 密码
    private static final String LOGIN_TYPE = "login_type"; // login_type
    private static final String ACCESSTOKEN = "AccessToken";// AccessToken
    private static final String LOGIN_USERID = "Login_Userid";// 登录用户id
    private static final String COURSEID = "course_id";// coureseid
    private static final String SUBJECTID = "subject_id";
    private static final String EXAMID = "exam_id";
    private static final String MAINTYPEID = "main_type_id";
    private static final String EXAMINATIONID = "examination_id";
    private static final String IS_RANDOM_USER = "is_random_user";
    private static final String IS_BUY_BOOK = "is_buy_book";
    private static final String PUSH_TYPE_ID = "pushTypeId";// 推送类型（科目修改或者题目更新）
    private static final String PUSH_UNREAD_COUNT = "push_unread_count";// 未读推送消息数量
    // 习题json的exam_tag
    private static final String EXAMTAG = "exam_tag";
    private static final String ANSWER_LOG_IS_CHANGE = "answer_log_is_change";//答题记录是否需要刷新
    private static final String CAPSCORE = "cap_score";//百天估分成绩
    private static final String SCORE_CARD_IS_CHANGE = "score_card_is_change";//百天估分成绩卡
    private static final String NETWORK_WARN = "network_warn";//断网警告
    private static final String SELECTED_SUBJECT_LIST = "selected_subject_list";//已选科目
    private static final String IS_REFRESH_SUBJECT_LIST = "is_refresh_subject_list";//科目是否刷新
    private static final String IS_REFRESH_MAIN_QUESTION_LIST = "is_refresh_main_question_list";//题库是否刷新
    private static final String IS_REFRESH_MAIN_BOOK_LIST = "is_refresh_main_book_list";//图书列表是否刷新
    private static final String IS_ACCESS_PUSH = "is_access_push";//是否接收推送
    private static final String UMENG_DEVICE_TOKEN = "umeng_device_token";//友盟推送用户凭证

    //智能解析开通状态
    public void setIS_ALL_ANALYSIS(boolean is_all_analysis) {
        // commit() returns whether the write succeeded; that result is not passed back to the
        // caller here or in the other setters.
        sharedPreferences.edit().putBoolean(IS_ALL_ANALYSIS, is_all_analysis).commit();
    }

    public boolean getIS_ALL_ANALYSIS() {
        // Defaults to true when never written, so analysis reads as open until something stores
        // false.
        return sharedPreferences.getBoolean(IS_ALL_ANALYSIS, true);
    }

    /**
     * 是否为能力账户 保存为 true
     *
     * @param is_ability
     */
    public void setIsAbility(boolean is_ability) {
        sharedPreferences.edit().putBoolean(IS_ABILITY, is_ability).commit();
    }

    /**
     * 判断是不是能力账户 能力账户则 为true
     */
    public boolean getIsAbility() {
        // Also defaults to true, so an account counts as an ability account until false is stored.
        return sharedPreferences.getBoolean(IS_ABILITY, true);
    }

    /**
     * 保存考试tittle
     *
     * @param examinationTittle
     */
    public void setExaminationTittle(String examinationTittle) {
        sharedPreferences.edit().putString(EXAMINATION_TITTLE, examinationTittle).commit();
    }

    /**
     * 获取考试 tittle
     */
    public String getExaminationTitle() {
        // Reads the same EXAMINATION_TITTLE key that setExaminationTittle writes despite the
        // differing method spelling; an absent title gives an empty string.
        return sharedPreferences.getString(EXAMINATION_TITTLE, "");
    }

    /**
     * 单例化
     * 操作都在SharedPreferences上面直接进行
     * 所以可以保证唯一性
     */
    public synchronized static SharedPrefHelper getInstance() {
        // The method is synchronized on the class, so two threads calling it together cannot each
        // create an instance and re-run the constructor.
        if (sharedPrefHelper == null) {
            sharedPrefHelper = new SharedPrefHelper();
        }
        return sharedPrefHelper;
    }

    /**
     * 构造方法
     */
    private SharedPrefHelper() {
        // Uses the context from AppContext.getApp(), so the first getInstance call depends on that
        // returning a context.
        sharedPreferences = AppContext.getApp().getSharedPreferences(
                SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setKnowledgeId(int knowledge_id) {

        sharedPreferences.edit().putInt(KNOWLEDGEID, knowledge_id).commit();
    }

    public int getKnowledgeId() {
        // 0 comes back both when nothing was stored and when 0 was stored, so callers cannot tell
        // the two apart.
        return sharedPreferences.getInt(KNOWLEDGEID, 0);
    }

    public void setFirstIn(boolean isFirstIn) {
        sharedPreferences.edit().putBoolean(ISFIRSTIN_TAG, isFirstIn).commit();
    }

    /**
     * 判断是否是第一次登录
     * NO ： false
     * yes : true
     */
    public boolean isFirstIn() {
        // Defaults to true, so an absent key reads as the first launch until setFirstIn(false) is
        // stored.
        return sharedPreferences.getBoolean(ISFIRSTIN_TAG, true);
    }

    public void setFirstChoice(boolean isFirstChoice) {
        sharedPreferences.edit().putBoolean(ISFIRSTCHOICE_TAG, isFirstChoice)
                .commit();
    }

    public boolean isFirstChoice() {
        return sharedPreferences.getBoolean(ISFIRSTCHOICE_TAG, true);
    }

    public void setNowifiWarn(boolean flag) {
        sharedPreferences.edit().putBoolean(NETWORK_WARN, flag).commit();
    }

    public boolean getNowifiWarn() {
        // The network warning flag defaults to true when never set.
        return sharedPreferences.getBoolean(NETWORK_WARN, true);
    }

    /**
     * 判断用户已经登录
     *
     * @param isLogin 判断是否登录
     *                yes  true;
     *                No  false;
     */
    public void setIsLogin(boolean isLogin) {

        sharedPreferences.edit().putBoolean(IS_LOGIN, isLogin).commit();
    }

    /**
     * 是否是登录状态
     */
    public boolean isLogin() {
        // Defaults to false, so a user counts as logged out until setIsLogin(true) is stored.
        return sharedPreferences.getBoolean(IS_LOGIN, false);
    }


    public void setLoginUsername(String login_username) {

        sharedPreferences.edit().putString(LOGIN_USERNAME, login_username)
                .commit();
    }

    /**
     * 获取登录用户名
     */
    public String getLoginUsername() {

        return sharedPreferences.getString(LOGIN_USERNAME, "");
    }

    public void setLoginPassword(String login_password) {

        // Stores only the hex MD5 digest from CryptoUtil.md5HexDigest called with a null second
        // argument; checking a password later means hashing the input the same way and comparing
        // the strings.
        sharedPreferences.edit().putString(LOGIN_PASSWORD, CryptoUtil.md5HexDigest(login_password, null))
                .commit();
    }

    /**
     * 获取密码的MD5（不保存明文）
     */
    public String getLoginPassword() {
        // Returns the stored digest, or an empty string if no password was ever saved.
        return sharedPreferences.getString(LOGIN_PASSWORD, "");
    }

    public void setLoginType(String login_type) {
        sharedPreferences.edit().putString(LOGIN_TYPE, login_type)
                .commit();
    }

    /**
     * 获取登录类型
     */
    public String getLoginType() {
        return sharedPreferences.getString(LOGIN_TYPE, "");
    }

    public void setAccessToken(String accessToken) {
        sharedPreferences.edit().putString(ACCESSTOKEN, accessToken).commit();
    }

    /**
     * @return String accessToken
     * @Description 获取accessToken
     */
    public String getAccessToken() {
        // Empty string when no token has been stored.
        return sharedPreferences.getString(ACCESSTOKEN, "");
    }


    public void setUserId(int userId) {
        sharedPreferences.edit().putInt(LOGIN_USERID, userId).commit();
    }

    public int getUserId() {
        // 0 when no user id has been stored.
        return sharedPreferences.getInt(LOGIN_USERID, 0);
    }

    public void setCourseId(int courseId) {
        sharedPreferences.edit().putInt(COURSEID, courseId).commit();
    }

    public int getCourseId() {

        return sharedPreferences.getInt(COURSEID, 0);
    }

    public void setSubjectId(String subjectId) {
        // The subject id is kept as a String here, while getCapScore keys scores by an int subject
        // id; the two are stored independently.
        sharedPreferences.edit().putString(SUBJECTID, subjectId).commit();
    }

    public String getSubjectId() {
        // Empty string rather than null when absent, unlike the recommended and personal question
        // time getters.
        return sharedPreferences.getString(SUBJECTID, "");
    }

    public void setExamId(String examId) {
        sharedPreferences.edit().putString(EXAMID, examId).commit();
    }

    public String getExamId() {
        return sharedPreferences.getString(EXAMID, "");
    }


    public void setMainTypeId(int mainTypeId) {

        sharedPreferences.edit().putInt(MAINTYPEID, mainTypeId).commit();
    }

    public int getMainTypeId() {
        return sharedPreferences.getInt(MAINTYPEID, 0);
    }


    public void setExaminationId(int examinationId) {
        sharedPreferences.edit().putInt(EXAMINATIONID, examinationId).commit();
    }

    public int getExaminationId() {
        return sharedPreferences.getInt(EXAMINATIONID, 0);
    }

    public void setIsRandomUser(boolean isRandomUser) {
        sharedPreferences.edit().putBoolean(IS_RANDOM_USER, isRandomUser).commit();
    }

    public boolean isRandomUser() {
        return sharedPreferences.getBoolean(IS_RANDOM_USER, false);
    }

    public void setIsBuyBook(boolean isBuyBook) {
        sharedPreferences.edit().putBoolean(IS_BUY_BOOK, isBuyBook).commit();
    }

    public boolean isBuyBook() {
        return sharedPreferences.getBoolean(IS_BUY_BOOK, false);
    }

    /**
     * 保存Exam_tag
     *
     * @param exam_tag
     */
    public void setExamTag(int exam_tag) {
        sharedPreferences.edit().putInt(EXAMTAG, exam_tag)
                .commit();
    }

    /**
     * 获取Exam_tag
     */
    public int getExamTag() {
        return sharedPreferences.getInt(EXAMTAG, 0);
    }

    public void setAnswerLogIsChange(boolean answerLogIsChange) {
        sharedPreferences.edit().putBoolean(ANSWER_LOG_IS_CHANGE, answerLogIsChange).commit();
    }

    public boolean answerLogIsChange() {
        // Defaults to false, so the flag reads true only after a change has been recorded.
        return sharedPreferences.getBoolean(ANSWER_LOG_IS_CHANGE, false);
    }

    //保存百天估分
    public void setCapScore(int subjectId, float capScore) {
        // Key is CAPSCORE followed by the id, e.g. subjectId 12 gives "cap_score12", so each
        // subject keeps its own score.
        sharedPreferences.edit().putFloat(CAPSCORE + subjectId, capScore).commit();
    }

    //获取百天估分
    public float getCapScore(int subjectId) {
        // 0f when that subject has no stored score.
        return sharedPreferences.getFloat(CAPSCORE + subjectId, 0f);
    }

    //保存百天估分是否更改
    public void setScoreCardIsChange(boolean scoreCardIsChange) {
        sharedPreferences.edit().putBoolean(SCORE_CARD_IS_CHANGE, scoreCardIsChange).commit();
    }

    //获取百天估分是否更改
    public boolean scoreCardIsChange() {
        return sharedPreferences.getBoolean(SCORE_CARD_IS_CHANGE, false);
    }

    //保存下拉刷新的最新时间（key然后传入）
    public void setRealRefreshTime(String xmlName, String lastTime) {
        // xmlName is used as the raw key in this same file, so it must not equal any of the fixed
        // keys declared above.
        sharedPreferences.edit().putString(xmlName, lastTime).commit();
    }

    //获取下拉刷新的最新时间（key然后传入）
    public String getRealRefreshTime(String xmlName) {
        // Empty string when that key has never been written.
        return sharedPreferences.getString(xmlName, "");
    }

    //保存推荐题目更新的最新时间
    public void setRecommandQuestionTime(String lastTime) {
        sharedPreferences.edit().putString("recommandQuestion", lastTime).commit();
    }

    //获取推荐题目更新的最新时间
    public String getRecommandQuestionTime() {
        // Unlike most string getters here, returns null when no time was saved, so callers must
        // check for null.
        return sharedPreferences.getString("recommandQuestion", null);
    }

    //保存我的题目更新的最新时间
    public void setMyQuestionListTime(int userId, String lastTime) {
        // Key is "myQue" followed by the user id, e.g. userId 7 gives "myQue7", keeping one
        // timestamp per user.
        sharedPreferences.edit().putString("myQue" + userId, lastTime).commit();
    }

    //获取我的题目更新的最新时间
    public String getMyQuestionListTime(int userId) {
        // Also returns null, not an empty string, when that user has no saved time.
        return sharedPreferences.getString("myQue" + userId, null);
    }

    //我的已选科目
    public void setMySelectedSubjectList(String selectedSubjectList) {
        // Stored as a single string; any list structure is encoded by the caller.
        sharedPreferences.edit().putString(SELECTED_SUBJECT_LIST, selectedSubjectList).commit();
    }

    //获取我的已选科目
    public String getSelectedSubjectList() {
        return sharedPreferences.getString(SELECTED_SUBJECT_LIST, "");
    }

    //是否需要刷新科目列表
    public void setIsRefreshSubjectList(boolean isRefreshSubjectList) {
        sharedPreferences.edit().putBoolean(IS_REFRESH_SUBJECT_LIST, isRefreshSubjectList).commit();
    }

    //获取true：需要刷新科目列表，false：不需要刷新科目列表
    public boolean getIsRefreshSubjectList() {
        // The refresh flags default to false, so each reads true only after its setter stores
        // true.
        return sharedPreferences.getBoolean(IS_REFRESH_SUBJECT_LIST, false);
    }


    //是否需要刷新主页题库列表
    public void setIsRefreshMainList(boolean isRefreshMainList) {
        sharedPreferences.edit().putBoolean(IS_REFRESH_MAIN_QUESTION_LIST, isRefreshMainList).commit();
    }

    //获取true：需要刷新题库列表，false：不需要刷新题库列表
    public boolean getIsRefreshMainList() {
        return sharedPreferences.getBoolean(IS_REFRESH_MAIN_QUESTION_LIST, false);
    }

    //是否需要刷新主页图书列表
    public void setIsRefreshMainBookList(boolean isRefreshMainBookList) {
        sharedPreferences.edit().putBoolean(IS_REFRESH_MAIN_BOOK_LIST, isRefreshMainBookList).commit();
    }

    //获取true：需要刷新图书列表，false：不需要刷新图书列表
    public boolean getIsRefreshMainBookList() {
        return sharedPreferences.getBoolean(IS_REFRESH_MAIN_BOOK_LIST, false);
    }

    //设置是否接收推送
    public void setIsAccessPush(boolean isAccessPush) {
        sharedPreferences.edit().putBoolean(IS_ACCESS_PUSH, isAccessPush).commit();
    }

    //获取true：接收推送，false：不接收推送
    public boolean getIsAccessPush() {
        // Defaults to true, so push reception counts as on until false is stored.
        return sharedPreferences.getBoolean(IS_ACCESS_PUSH, true);
    }

    //设置友盟推送用户凭证
    public void setUmengDeviceToken(String umengDeviceToken) {
        sharedPreferences.edit().putString(UMENG_DEVICE_TOKEN, umengDeviceToken).commit();
    }

    //获取友盟推送用户凭证
    public String getUmengDeviceToken() {
        // Empty string until a device token is stored.
        return sharedPreferences.getString(UMENG_DEVICE_TOKEN, "");
    }

    //保存推送类型（科目修改或者题目更新）
    public void setPushTypeId(String pushTypeId) {
        sharedPreferences.edit().putString(PUSH_TYPE_ID, pushTypeId).commit();
    }

    //获取推送类型（科目修改或者题目更新）
    public String getPushTypeId() {
        // PUSH_TYPE_ID here is this class's private key string "pushTypeId", not the int of the
        // same name in Constants.
        return sharedPreferences.getString(PUSH_TYPE_ID, "");
    }

    //保存未读推送消息数量
    public void setPushUnreadCount(int unreadCount) {
        sharedPreferences.edit().putInt(PUSH_UNREAD_COUNT, unreadCount).commit();
    }

    //获取未读推送消息数量
    public int getPushUnreadCount() {
        // Returns -1 when nothing was stored, which lets callers tell a count never saved apart
        // from a stored count of 0.
        return sharedPreferences.getInt(PUSH_UNREAD_COUNT, -1);
    }
}
