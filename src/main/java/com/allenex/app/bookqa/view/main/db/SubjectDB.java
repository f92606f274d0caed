/*
 * Gives the same insert, update, delete and lookup operations for Subject rows through a
 * DBExecutor obtained from ExamDBHelper, the same helper ExamDB uses. Queries are built with
 * SqlFactory, and the last one stays in the sql field.
 */
package com.allenex.app.bookqa.view.main.db;

import android.content.Context;

import com.allenex.app.bookqa.utils.ExamDBHelper;
import com.allenex.app.bookqa.view.main.bean.Subject;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

public class SubjectDB {

    DBExecutor dbExecutor = null;
    Sql sql = null;

    Context mContext;

    public SubjectDB(Context context) {
        mContext = context;
        dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(mContext));
    }

    public void insert(Subject mainItem) {
        dbExecutor.insert(mainItem);
    }

    public void update(Subject mainItem) {
        dbExecutor.updateById(mainItem);
    }

    public boolean delete(Subject mainItem) {
        return dbExecutor.deleteById(Subject.class, mainItem.getDbId());
    }

    public Subject find(int id) {
        return dbExecutor.findById(Subject.class, id);
    }

    public List<Subject> findAllByExamId(String examId) {
        // Unlike the ExamDB query, this returns every Subject whose examId matches, with the id
        // passed as a String bound to the placeholder.
        sql = SqlFactory.find(Subject.class).where("examId=?", examId);
        return dbExecutor.executeQuery(sql);
    }

    public List<Subject> findAll() {
        sql = SqlFactory.find(Subject.class);
        return dbExecutor.executeQuery(sql);
    }

    public boolean deleteAll() {
        return dbExecutor.deleteAll(Subject.class);
    }

}
