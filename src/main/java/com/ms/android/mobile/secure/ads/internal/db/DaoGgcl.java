/*
 * Reads and writes rows of the tab_ggcl table through ORMLite, converting between the stored
 * TabGgcl rows and the GgclBean objects that callers use. Writes go through insert, which upserts
 * by key, and delTabGgcl, which empties the table. Reads select rows by position, and getTag also
 * narrows by partner and style. Each method catches SQL errors, prints them and returns 0, null or
 * an empty list instead of throwing.
 */
package com.ms.android.mobile.secure.ads.internal.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DaoGgcl extends BaseDaoImpl<TabGgcl, String> {

	public DaoGgcl(ConnectionSource connectionSource, DatabaseTableConfig<TabGgcl> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	public DaoGgcl(ConnectionSource connectionSource, Class<TabGgcl> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public DaoGgcl(Class<TabGgcl> dataClass) throws SQLException {
		super(dataClass);
	}

	/**
	 * The delete builder has no where clause, so every row is removed; returns the number deleted,
	 * or 0 if the delete throws.
	 */
	public int delTabGgcl() {
		int result = 0;
		try {
			DeleteBuilder<TabGgcl, String> deleteBuilder = deleteBuilder();
			result = deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * createOrUpdate matches on the key id column, so a bean whose key already exists replaces
	 * that row; a null bean is ignored.
	 */
	public void insert(GgclBean bean) {
		if (bean != null) {
			try {
				createOrUpdate(new TabGgcl(bean));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the tag of the first row matching all three values, or null when nothing matches or
	 * the query fails; no order is set, so with several matches the database decides which comes
	 * first.
	 */
	public String getTag(int position, int style, int partner){
		String tag = null;
		try {
			QueryBuilder<TabGgcl, String> queryBuilder = queryBuilder();
			Where<TabGgcl, String> where = queryBuilder.where();
			where.eq("field_position", position).and().eq("field_partner", partner).and().eq("field_style", style);
			List<TabGgcl> list = queryBuilder.query();
			Iterator<TabGgcl> iterator = list.iterator();
			if (iterator.hasNext()) {
				TabGgcl next = iterator.next();
				GgclBean ggcl = new GgclBean(next);

				tag = ggcl.tag;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tag;
	}
	/**
	 * Returns all rows for the position as beans in ascending priority, e.g. stored priorities 3,
	 * 1, 2 come back as 1, 2, 3; a failed query yields an empty list.
	 */
	public ArrayList<GgclBean> getGgclListByPriority(int position) {
		QueryBuilder<TabGgcl, String> queryBuilder = null;
		ArrayList<GgclBean> ggcls = new ArrayList<GgclBean>();
		try {
			queryBuilder = queryBuilder();
			queryBuilder.orderBy("field_priority", true);
			queryBuilder.where().eq("field_position", position);
			List<TabGgcl> list = queryBuilder.query();
			for (TabGgcl ggcl : list) {
				ggcls.add(new GgclBean(ggcl));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (queryBuilder != null) {
				// Clears the order and where clauses set above from this builder.
				queryBuilder.reset();
			}
		}
		return ggcls;
	}
}
