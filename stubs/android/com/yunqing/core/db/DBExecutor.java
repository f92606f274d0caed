// Stand-in for the ORM's com.yunqing.core.db.DBExecutor: stores beans in Android's SQLite.
// One table per bean class (its @Table name, else the simple class name), one column per non-static field of
// type int, boolean or String (other fields are not stored), named as the field.
// The @Id int field is the INTEGER PRIMARY KEY AUTOINCREMENT. A table is created (if not there) when used.
// Every value is bound as a parameter. Beans need a no-argument constructor.
package com.yunqing.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;
import com.yunqing.core.db.sql.Sql;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DBExecutor {
	private static DBExecutor instance;
	private final SQLiteOpenHelper helper;

	private DBExecutor(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	/** The executor of this helper's database. */
	public static synchronized DBExecutor getInstance(SQLiteOpenHelper helper) {
		if (instance == null || instance.helper != helper) {
			instance = new DBExecutor(helper);
		}
		return instance;
	}

	/** Inserts the bean as a new row and sets its @Id field to the new row id. */
	public boolean insert(Object bean) {
		Class<?> clazz = bean.getClass();
		long rowId = open(clazz).insert(tableName(clazz), null, values(bean));
		if (rowId == -1) {
			return false;
		}
		set(idField(clazz), bean, (int) rowId);
		return true;
	}

	/** Writes the bean's fields into the row with the bean's @Id value. */
	public boolean updateById(Object bean) {
		Class<?> clazz = bean.getClass();
		Field id = idField(clazz);
		return open(clazz).update(tableName(clazz), values(bean), id.getName() + "=?",
				new String[] { String.valueOf(get(id, bean)) }) > 0;
	}

	public <T> T findById(Class<T> clazz, int id) {
		return first(query(clazz, idField(clazz).getName() + "=?", new String[] { String.valueOf(id) }, null, "1"));
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null, null, null, null);
	}

	public boolean deleteAll(Class<?> clazz) {
		open(clazz).delete(tableName(clazz), null, null);
		return true;
	}

	public boolean deleteById(Class<?> clazz, int id) {
		return open(clazz).delete(tableName(clazz), idField(clazz).getName() + "=?",
				new String[] { String.valueOf(id) }) > 0;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> executeQuery(Sql sql) {
		return query((Class<T>) sql.getEntityClass(), sql.getWhere(), args(sql.getArgs()), sql.getOrderBy(), null);
	}

	/** The first row the query gives, or null when there is none. */
	@SuppressWarnings("unchecked")
	public <T> T executeQueryGetFirstEntry(Sql sql) {
		return first((List<T>) query(sql.getEntityClass(), sql.getWhere(), args(sql.getArgs()), sql.getOrderBy(), "1"));
	}

	private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor c = open(clazz).query(tableName(clazz), null, where, args, null, null, orderBy, limit);
		try {
			List<Field> fields = fields(clazz);
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T bean = ctor.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						set(f, bean, read(c, i, f.getType()));
					}
				}
				list.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		} else if (t == boolean.class) {
			return c.getInt(i) != 0;
		}
		return c.getInt(i);
	}

	/** The writable database, with clazz's table created if it is not there yet. */
	private SQLiteDatabase open(Class<?> clazz) {
		SQLiteDatabase db = helper.getWritableDatabase();
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
		List<Field> fields = fields(clazz);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			sb.append(i > 0 ? ", " : "").append(f.getName());
			if (f.isAnnotationPresent(Id.class)) {
				sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sb.append(f.getType() == String.class ? " TEXT" : " INTEGER");
			}
		}
		db.execSQL(sb.append(")").toString());
		return db;
	}

	/** Column values of every stored field but the @Id one. */
	private static ContentValues values(Object bean) {
		ContentValues v = new ContentValues();
		for (Field f : fields(bean.getClass())) {
			if (f.isAnnotationPresent(Id.class)) {
				continue;
			}
			Object o = get(f, bean);
			String name = f.getName();
			if (o == null) {
				v.putNull(name);
			} else if (o instanceof String) {
				v.put(name, (String) o);
			} else if (o instanceof Integer) {
				v.put(name, (Integer) o);
			} else if (o instanceof Boolean) {
				v.put(name, (Boolean) o ? 1 : 0);
			}
		}
		return v;
	}

	private static String[] args(Object[] args) {
		String[] s = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			s[i] = String.valueOf(args[i]);
		}
		return s;
	}

	private static String tableName(Class<?> clazz) {
		Table t = clazz.getAnnotation(Table.class);
		return t != null ? t.name() : clazz.getSimpleName();
	}

	private static Field idField(Class<?> clazz) {
		for (Field f : fields(clazz)) {
			if (f.isAnnotationPresent(Id.class)) {
				return f;
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " has no @Id field");
	}

	/** The stored fields of clazz and its superclasses. */
	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Class<?> t = f.getType();
				if (!Modifier.isStatic(f.getModifiers()) && (t == String.class || t == int.class || t == boolean.class)) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static Object get(Field f, Object bean) {
		try {
			return f.get(bean);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void set(Field f, Object bean, Object value) {
		try {
			f.set(bean, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
