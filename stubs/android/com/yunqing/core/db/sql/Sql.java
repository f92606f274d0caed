// Stand-in for the ORM's com.yunqing.core.db.sql.Sql: a select on one bean class, with an optional
// where clause (its values bound as parameters) and an ordering.
package com.yunqing.core.db.sql;

public class Sql {
	private final Class<?> entityClass;
	private String where;
	private Object[] args = new Object[0];
	private String orderBy;

	public Sql(Class<?> entityClass) {
		this.entityClass = entityClass;
	}

	/** clause uses '?' for each of args, e.g. where("userId=? and subjectId=?", userId, subjectId). */
	public Sql where(String clause, Object... args) {
		this.where = clause;
		this.args = args;
		return this;
	}

	public Sql orderBy(String column, boolean asc) {
		this.orderBy = column + (asc ? " ASC" : " DESC");
		return this;
	}

	public Class<?> getEntityClass() {
		return entityClass;
	}

	/** The where clause, or null when there is none. */
	public String getWhere() {
		return where;
	}

	public Object[] getArgs() {
		return args;
	}

	/** The ORDER BY text ("column ASC"/"column DESC"), or null when there is none. */
	public String getOrderBy() {
		return orderBy;
	}
}
