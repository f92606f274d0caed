/*
 * Stores, updates, deletes and looks up Exam rows through a DBExecutor obtained from ExamDBHelper
 * for the given context. Most methods pass straight through to the executor, while the two query
 * methods build a Sql with SqlFactory, keep it in the sql field and run it.
 */
package com.allenex.app.bookqa.view.main.db;

import android.content.Context;

import com.allenex.app.bookqa.utils.ExamDBHelper;
import com.allenex.app.bookqa.view.main.bean.Exam;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

public class ExamDB {

    DBExecutor dbExecutor = null;
    Sql sql = null;

    Context mContext;

    public ExamDB(Context context) {
        mContext = context;
        dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(mContext));
    }

    public void insert(Exam mainItem) {
        dbExecutor.insert(mainItem);
    }

    public void update(Exam mainItem) {
        dbExecutor.updateById(mainItem);
    }

    public boolean delete(Exam mainItem) {
        // Deletes by the item's getDbId, not by its examId, and returns the executor's boolean
        // result.
        return dbExecutor.deleteById(Exam.class, mainItem.getDbId());
    }

    public Exam find(int id) {
        return dbExecutor.findById(Exam.class, id);
    }

    public List<Exam> findAll() {
        sql = SqlFactory.find(Exam.class);
        return dbExecutor.executeQuery(sql);
    }

    public boolean deleteAll() {
        return dbExecutor.deleteAll(Exam.class);
    }

    public Exam findAllByExamId(int examId) {
        // Filters on examId but returns only the first matching row, via
        // executeQueryGetFirstEntry.
        sql = SqlFactory.find(Exam.class).where("examId=?", examId);
        return dbExecutor.executeQueryGetFirstEntry(sql);
    }


}
