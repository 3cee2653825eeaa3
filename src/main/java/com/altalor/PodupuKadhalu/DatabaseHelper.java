/*
 * Reads a database packaged with the app through SQLiteAssetHelper, giving the row count of the
 * content table and the podupu or vidupu text of one row chosen by its _id. Each getter opens a
 * readable database, selects _id plus one text column, and returns that column from the first row.
 */
package com.altalor.PodupuKadhalu;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseHelper extends SQLiteAssetHelper {

	private static final String DATABASE_NAME = "podupukadalu";
	private static final int DATABASE_VERSION = 5;
	private static final String CONTENT_TABLE = "content";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Raising DATABASE_VERSION replaces the installed copy with the bundled asset rather than
		// running upgrade scripts.
		setForcedUpgrade();
	}

	public int getCount() {
		SQLiteDatabase db = getReadableDatabase();
		// queryNumEntries returns a long, narrowed here to int.
		return (int) DatabaseUtils.queryNumEntries(db, CONTENT_TABLE);
	}

	public String getPodupu(int index) {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		String[] sqlSelect = { "_id", "podupu" };
		String sqlTables = CONTENT_TABLE;

		qb.setTables(sqlTables);

		String sqlWhere = "_id = " + index;
		Cursor c = qb.query(db, sqlSelect, sqlWhere, null, null, null, null);
		// An _id with no row leaves the cursor empty, and getString then throws. The cursor is
		// closed either way.
		try {
			c.moveToFirst();
			// Index 1 is podupu, because _id sits at index 0 of sqlSelect.
			return c.getString(1);
		} finally {
			c.close();
		}
	}

	public String getVidupu(int index) {

		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		String[] sqlSelect = { "_id", "vidupu" };
		String sqlTables = CONTENT_TABLE;

		qb.setTables(sqlTables);

		String sqlWhere = "_id =  " + index;
		Cursor c = qb.query(db, sqlSelect, sqlWhere, null, null, null, null);
		try {
			// An absent _id fails here just as in getPodupu.
			c.moveToFirst();
			return c.getString(1);
		} finally {
			c.close();
		}
	}
}
