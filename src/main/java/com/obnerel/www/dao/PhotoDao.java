/*
 * Stores and reads photo records in the t_photos table, one row per bundle id. Each row links a
 * photo to an account and a book and holds its matrix values, local and crop paths, remote url,
 * upload and compression flags and creation time. The list queries map rows through loadByCursor,
 * newest first. saveOrUpdate tries an update by bundle id and inserts only if that reports no row;
 * the single-field update methods change one column of an existing row.
 */
package com.obnerel.www.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.galvafen.library.util.date.DateTime;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.entity.Element;

import java.util.LinkedList;
import java.util.List;

/**
 * 图片中间表
 */
public class PhotoDao extends BaseDao {

    /**
     * Column order matters: loadByCursor reads "select *" results by position, so columns 0 to 9
     * must stay in this order. The extras columns are never read or written here.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE t_photos (" +
            "bundle_id VARCHAR PRIMARY KEY, " +
            "account_id STRING, " +
            "book_id VARCHAR, " +
            "matrix_values VARCHAR, " +
            "local_path VARCHAR, " +
            "crop_path VARCHAR, " +
            "url VARCHAR, " +
            "is_uploaded INTEGER, " +
            "is_compressed INTEGER, " +
            "create_at DATETIME, " +
            "extras_data VARCHAR, " +
            "extras_1 VARCHAR, " +
            "extras_2 VARCHAR)";
    public static final String mTableName = "t_photos";
    private Logger logger = LoggerFactory.getLogger(PhotoDao.class);

    public PhotoDao() {
        super(mTableName);
    }

    /**
     * Expects the cursor already on a row. Flags are true only when the stored integer is exactly
     * 1, so 0, 2 or null all read as false.
     */
    private Element loadByCursor(Cursor cursor) {
        Element element = new Element();
        element.setBundleId(cursor.getString(0));
        element.setAccountId(cursor.getString(1));
        element.setBookId(cursor.getString(2));
        element.setMatrixValues(cursor.getString(3));
        element.setLocalPath(cursor.getString(4));
        element.setCropPath(cursor.getString(5));
        element.setUrl(cursor.getString(6));
        element.setIsUploaded(cursor.getInt(7) == 1);
        element.setIsCompressed(cursor.getInt(8) == 1);
        element.setCreateAt(DateTime.parseFor(cursor.getString(9)));
        return element;
    }

    /**
     * Returns rows newest first by create_at, or an empty list when the account has none; the
     * cursor is closed once every row has been read.
     */
    public List<Element> getPhotosByAccountId(final String accountId) {
        Cursor cursor = query("select * from t_photos where account_id=? order by create_at desc", accountId);
        List<Element> elements = new LinkedList<>();
        while (cursor.moveToNext()) {
            elements.add(loadByCursor(cursor));
        }
        cursor.close();

        return elements;
    }

    public List<Element> getPhotosByBookId(final String bookId) {
        Cursor cursor = query("select * from t_photos where book_id=? order by create_at desc", bookId);
        List<Element> elements = new LinkedList<>();
        while (cursor.moveToNext()) {
            elements.add(loadByCursor(cursor));
        }
        cursor.close();

        return elements;
    }

    /**
     * Never returns null: with no matching row the caller gets a blank Element whose fields are
     * unset. Since bundle_id is the primary key, at most one row can match.
     */
    public Element getPhotosByBundleId(final String bundleId) {
        Cursor cursor = query("select * from t_photos where bundle_id=?", bundleId);
        Element element = new Element();
        while (cursor.moveToNext()) {
            element = loadByCursor(cursor);
        }
        cursor.close();

        return element;
    }

    public void removeByBookId(final String bookId) {
        delete("book_id=?", bookId);
    }

    public void removeByBundleId(final String bundleId) {
        delete("bundle_id=?", bundleId);
    }

    /**
     * Null local path, crop path and url are stored as empty strings, while account, book and
     * matrix values are stored as given.
     */
    public long saveOrUpdate(final Element element) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("bundle_id", element.getBundleId());
        contentValues.put("account_id", element.getAccountId());
        contentValues.put("book_id", element.getBookId());
        contentValues.put("matrix_values", element.getMatrixValues());
        contentValues.put("local_path", element.getLocalPath() == null ? "" : element.getLocalPath());
        contentValues.put("crop_path", element.getCropPath() == null ? "" : element.getCropPath());
        contentValues.put("url", element.getUrl() == null ? "" : element.getUrl());
        contentValues.put("is_uploaded", element.isUploaded() ? 1 : 0);
        contentValues.put("is_compressed", element.isCompressed() ? 1 : 0);
        // On the update path a missing createAt resets the stored time to now; otherwise the
        // element's own time is kept.
        contentValues.put("create_at", element.getCreateAt() == null ? new DateTime().toDateTime() : element.getCreateAt().toDateTime());

        long resultId = update(contentValues, "bundle_id=?", element.getBundleId());
        // A result of 0 is taken to mean no row has this bundle id, so the record is inserted
        // instead. Inserted rows always get the current time, even if the element carried its own
        // createAt.
        if (resultId == 0) {
            contentValues.put("create_at", new DateTime().toDateTime());
            resultId = insert(contentValues);
        }

        return resultId;
    }

    public void updateIsCompressed(final String bundleId, boolean isCompressed) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_compressed", isCompressed ? 1 : 0);
        update(contentValues, "bundle_id=?", bundleId);
    }

    public void updateIsUploaded(final String bundleId, final boolean isUploaded) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_uploaded", isUploaded ? 1 : 0);
        update(contentValues, "bundle_id=?", bundleId);
    }

    /**
     * Unlike saveOrUpdate, a null url is passed through here rather than turned into an empty
     * string.
     */
    public void updateUrl(final String bundleId, final String url) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("url", url);
        update(contentValues, "bundle_id=?", bundleId);
    }

}
