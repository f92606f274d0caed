/*
 * Stores and reads the user's subject selection through a DBExecutor bound to ExamDBHelper. insert
 * empties the table before writing, so after an insert the table holds that single row. The
 * no-argument find then returns it, or the first row left by other writes.
 */
package com.allenex.app.bookqa.view.book.db;

import android.content.Context;

import com.allenex.app.bookqa.utils.ExamDBHelper;
import com.allenex.app.bookqa.view.book.bean.SelectSubjectDBBean;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

public class SelectSubjectDB {
	Context mContext;
	DBExecutor dbExecutor = null;
	Sql sql = null;
	public SelectSubjectDB(Context mContext) {
		super();
		this.mContext = mContext;
		dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(mContext));
	}
	public void insert(SelectSubjectDBBean selectSubjectDBBean){
		// Deleting all rows first is what lets find() treat the first row as the current
		// selection.
		dbExecutor.deleteAll(SelectSubjectDBBean.class);
		dbExecutor.insert(selectSubjectDBBean);
	}
	public void update(SelectSubjectDBBean selectSubjectDBBean){
		dbExecutor.updateById(selectSubjectDBBean);		
	}
	public SelectSubjectDBBean find(int id){
		return dbExecutor.findById(SelectSubjectDBBean.class, id);		
	}
	public SelectSubjectDBBean find(){
		List<SelectSubjectDBBean> selectSubjectDBBeanList = dbExecutor.findAll(SelectSubjectDBBean.class);
		// An empty table returns null instead of letting get(0) throw.
		return selectSubjectDBBeanList.size() == 0 ? null : selectSubjectDBBeanList.get(0);
	}
	public SelectSubjectDBBean findByUser(String userId){
		sql = SqlFactory.find(SelectSubjectDBBean.class).where("userId=?", new Object[]{userId}).orderBy("id", true);
        return dbExecutor.executeQueryGetFirstEntry(sql);
	}
	public void deleteByQuestion(SelectSubjectDBBean selectSubjectDBBean){
		// Rows are matched by the bean's database id, not by any question field.
		dbExecutor.deleteById(SelectSubjectDBBean.class, selectSubjectDBBean.getDbId());	
	}
	public void deleteAll(){
		dbExecutor.deleteAll(SelectSubjectDBBean.class);					
	}
	
}
