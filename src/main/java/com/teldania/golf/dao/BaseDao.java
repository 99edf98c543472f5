package com.teldania.golf.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.teldania.golf.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the ORMLite DAOs over the app database (DatabaseHelper). Each subclass names its table
 * through getDao; the lookups here compare columns with string values.
 */
public abstract class BaseDao<T, ID> {

	private Context context;

	private DatabaseHelper helper;

	public BaseDao(Context context) {
		this.context = context;
	}

	public abstract Dao<T, ID> getDao() throws SQLException;

	public abstract T getData(String[] names, String[] values) throws SQLException;

	/**
	 * The shared database helper, taken on first use.
	 */
	public DatabaseHelper getHelper() {
		if (helper == null) {
			helper = DatabaseHelper.getHelper(context);
		}
		return helper;
	}

	public void createOrUpdate(T data) throws SQLException {
		getDao().createOrUpdate(data);
	}

	public void delete(T data) throws SQLException {
		getDao().delete(data);
	}

	/**
	 * Deletes the rows whose column name equals value.
	 */
	public void deleteById(String name, String value) throws SQLException {
		DeleteBuilder<T, ID> builder = getDao().deleteBuilder();
		builder.where().eq(name, new SelectArg(value));
		builder.delete();
	}

	public List<T> queryAll() throws SQLException {
		return getDao().queryForAll();
	}

	/**
	 * Rows whose column name equals value.
	 */
	public List<T> query(String name, String value) throws SQLException {
		return query(new String[] { name }, new String[] { value });
	}

	/**
	 * Rows where every column names[i] equals values[i].
	 */
	public List<T> query(String[] names, String[] values) throws SQLException {
		QueryBuilder<T, ID> builder = getDao().queryBuilder();
		Where<T, ID> where = builder.where();
		for (int i = 0; i < names.length; i++) {
			if (i > 0) {
				where.and();
			}
			where.eq(names[i], new SelectArg(values[i]));
		}
		return builder.query();
	}

	/**
	 * Rows where name equals value and name2 equals value2, leaving out those whose column notName
	 * equals notValue.
	 */
	public List<T> query(String name, String value, String notName, String notValue,
			String name2, String value2) throws SQLException {
		QueryBuilder<T, ID> builder = getDao().queryBuilder();
		builder.where().eq(name, new SelectArg(value)).and()
				.ne(notName, new SelectArg(notValue)).and()
				.eq(name2, new SelectArg(value2));
		return builder.query();
	}

	/**
	 * Rows whose column name holds one of values.
	 */
	public List<T> queryIn(String name, List<String> values) throws SQLException {
		QueryBuilder<T, ID> builder = getDao().queryBuilder();
		List<SelectArg> args = new ArrayList<SelectArg>();
		for (String value : values) {
			args.add(new SelectArg(value));
		}
		builder.where().in(name, args.toArray());
		return builder.query();
	}

	/**
	 * The first row whose column name equals value, or null.
	 */
	public T queryById(String name, String value) throws SQLException {
		QueryBuilder<T, ID> builder = getDao().queryBuilder();
		builder.where().eq(name, new SelectArg(value));
		return builder.queryForFirst();
	}

	/**
	 * Rows whose column name equals value, in ascending order of column orderBy.
	 */
	public List<T> queryAndOrderBy(String name, String value, String orderBy) throws SQLException {
		QueryBuilder<T, ID> builder = getDao().queryBuilder();
		builder.where().eq(name, new SelectArg(value));
		builder.orderBy(orderBy, true);
		return builder.query();
	}

	/**
	 * Runs the statement as given; a failure is printed and 0 rows are reported.
	 */
	public int executeRaw(String sql) {
		try {
			return getDao().executeRaw(sql);
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
