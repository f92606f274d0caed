/*
 * Stores and looks up question records (QuestionDbBean) through a DBExecutor built once in the
 * constructor from the ExamDBHelper database. Writes and deletes go by the record's id. Each
 * finder builds a Sql query, keeps it in the shared sql field, and asks the executor for only the
 * first matching row.
 */
package com.allenex.app.bookqa.view.question.db;

import android.content.Context;

import com.allenex.app.bookqa.utils.ExamDBHelper;
import com.allenex.app.bookqa.view.question.bean.QuestionDbBean;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

/***
 * 提问DB_Dao
 */
public class QuestionDB {
    DBExecutor dbExecutor = null;
    Context mContext;
    /**
     * Holds the last query a finder built. Each finder overwrites it before running, so its value
     * only matters within a single call.
     */
    Sql sql = null;

    public QuestionDB(Context context) {
        this.mContext = context;
        dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(mContext));
    }

    /****
     * 插入一条提问数据（旧的由调用方按id删除）
     */
    public void insert(QuestionDbBean dbBean) {
        dbExecutor.insert(dbBean);
    }

    /***
     * 按id更新一条提问数据
     *
     * @param dbBean
     */
    public void update(QuestionDbBean dbBean) {
        dbExecutor.updateById(dbBean);
    }

    /***
     * 按id查找
     *
     * @param id
     * @return
     */
    public QuestionDbBean find(int id) {
        return dbExecutor.findById(QuestionDbBean.class, id);
    }

    /**
     * Takes element 0 of the list that findAll returns, so at least one record must be stored.
     * Which record comes first depends on DBExecutor.
     */
    public QuestionDbBean find() {
        return dbExecutor.findAll(QuestionDbBean.class).get(0);
    }

    /****
     * 查找当前用户在该科目下以"提问"方式进入的第一条记录
     *
     * @param userId
     * @param subjectId
     * @return
     */
    public QuestionDbBean findBySubjectId(String userId, String subjectId) {
        // Only rows whose comeInType equals the literal "提问" match. Rows for the same user and
        // subject that were entered another way are skipped.
        sql = SqlFactory.find(QuestionDbBean.class).where("userId=? and subjectId=? and comeInType=?", new Object[]{userId, subjectId, "提问"}).orderBy("id", true);
        return dbExecutor.executeQueryGetFirstEntry(sql);
    }

    /***
     * 查找当前id的QuestionBean
     *
     * @param userId
     * @param QuestionId
     * @return
     */
    public QuestionDbBean findByQuestionID(String userId, String QuestionId) {
        sql = SqlFactory.find(QuestionDbBean.class).where("userId=? and questionId=?", new Object[]{userId, QuestionId}).orderBy("id", true);
        return dbExecutor.executeQueryGetFirstEntry(sql);
    }

    /***
     * 查找当前用户的第一条QuestionBean
     *
     * @param userId
     * @return
     */
    public QuestionDbBean findByUser(String userId) {
        sql = SqlFactory.find(QuestionDbBean.class).where("userId=? ", new Object[]{userId}).orderBy("id", true);
        return dbExecutor.executeQueryGetFirstEntry(sql);
    }

    /****
     * 根据id 删除该条提问数据
     */
    public void deleteByQuestion(QuestionDbBean dbBean) {
        // Only the bean's id is used, so its other fields need not match the stored row.
        dbExecutor.deleteById(QuestionDbBean.class, dbBean.getId());
    }

}
