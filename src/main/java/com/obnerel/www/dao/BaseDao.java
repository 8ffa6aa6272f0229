/*
 * Gives each table-specific DAO a small set of SQLite operations scoped to the table name passed
 * to its constructor. All instances share one static SQLiteOpenHelper, so every DAO works on the
 * same master.db. When that file does not exist yet, opening it runs onCreate, which builds the
 * books, photos and page-thumb tables. Subclasses add row mapping on top of query, insert, update
 * and delete.
 */
package com.obnerel.www.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnerel.www.AppContext;

/**
 * 模块的父类，用于获取相应表数据的数据库操作对象
 */
public class BaseDao {

    /**
     * Target of clearAll, delete, insert, update and queryCount; query ignores it and runs
     * whatever SQL it is given.
     */
    private String mTableName;

    private static final String mDbName = "master.db";
    private static final int mVersion = 1;
    //数据库连接类对象
    private static final SQLiteOpenHelper mDBHelper = new SQLiteOpenHelper(AppContext.getAppContext(), mDbName, null,
            mVersion) {
        @Override
        public void onCreate(SQLiteDatabase db) {
            //Book表
            db.execSQL(BookDao.CREATE_TABLE_SQL);
            //Photo表
            db.execSQL("CREATE TABLE t_photos (bundle_id VARCHAR PRIMARY KEY, account_id STRING, book_id VARCHAR, matrix_values VARCHAR, local_path VARCHAR, crop_path VARCHAR, url VARCHAR, is_uploaded INTEGER, is_compressed INTEGER, create_at DATETIME, extras_data VARCHAR, extras_1 VARCHAR, extras_2 VARCHAR)");
            //Page_Thumbs
            db.execSQL(PageThumbDao.CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    };

    public BaseDao(String tableName) {
        this.mTableName = tableName;
    }


    /**
     * Call order is beginTransaction, the writes, setTransactionSuccessful, then endTransaction;
     * ending without the success mark rolls the writes back. Because the helper is shared, writes
     * through any DAO on the same thread join the open transaction.
     */
    public void beginTransaction() {
        mDBHelper.getWritableDatabase().beginTransaction();
    }

    /**
     * 清空表
     *
     * @return 删除的数据条数
     */
    public long clearAll() {
        return mDBHelper.getWritableDatabase().delete(mTableName, null, null);
    }

    public long delete(String sql, String... selectionArgs) {
        return mDBHelper.getWritableDatabase().delete(mTableName, sql, selectionArgs);
    }

    public void endTransaction() {
        mDBHelper.getWritableDatabase().endTransaction();
    }

    public void exeSQL(String sql) {
        mDBHelper.getWritableDatabase().execSQL(sql);
    }

    public long insert(ContentValues values) {
        // Returns the new row ID, not a count; with CONFLICT_IGNORE a clash on a unique key keeps
        // the existing row instead of throwing.
        return mDBHelper.getWritableDatabase().insertWithOnConflict(mTableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public Cursor query(String sql, String... selectionArgs) {
        return mDBHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    public long queryCount(String sql, String... selectionArgs) {
        // The clause is dropped only when selectionArgs is explicitly null; a call with no extra
        // arguments passes an empty array, so sql is still appended. Example:
        // queryCount("user_id=?", "u1") on t_books runs select count(*) from t_books where
        // user_id=?.
        String where = selectionArgs != null ? " where " + sql : "";
        Cursor cursor = query("select count(*) from " + mTableName + where, selectionArgs);
        // count(*) 只返回一行，取其中的数值
        long count = cursor.moveToFirst() ? cursor.getLong(0) : 0;
        cursor.close();
        return count;
    }

    public void setTransactionSuccessful() {
        mDBHelper.getWritableDatabase().setTransactionSuccessful();
    }

    public long update(ContentValues values, String sql, String... selectionArgs) {
        return mDBHelper.getWritableDatabase().update(mTableName, values, sql, selectionArgs);
    }
}
