// Stand-in for the ORM's com.yunqing.core.db.sql.SqlFactory.
package com.yunqing.core.db.sql;

public class SqlFactory {

	/** A select of all rows of clazz's table; narrow it with where() and orderBy(). */
	public static Sql find(Class<?> clazz) {
		return new Sql(clazz);
	}
}
