/*
 * Stores and reads the single locally saved User through a DBExecutor bound to ExamDBHelper:
 * insert replaces any existing rows, so find() without an id returns that one user or null.
 */
package com.allenex.app.bookqa.view.user.db;

import android.content.Context;

import com.allenex.app.bookqa.utils.ExamDBHelper;
import com.allenex.app.bookqa.view.user.bean.User;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;

import java.util.List;

public class UserDB {
	Context mContext;
	DBExecutor dbExecutor = null;
	Sql sql = null;

	public UserDB(Context context) {
		this.mContext = context;
		dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(context));
	}

	public void insert(User bean) {
		// Clearing the table first keeps at most one User row, which find() relies on.
		dbExecutor.deleteAll(User.class);
		dbExecutor.insert(bean);
	}

	public void update(User bean) {
		dbExecutor.updateById(bean);
	}

	public User find(int id) {
		return dbExecutor.findById(User.class, id);
	}

	public User find() {
		List<User> users = dbExecutor.findAll(User.class);
		return users.size() == 0 ? null : users.get(0);
	}
}
