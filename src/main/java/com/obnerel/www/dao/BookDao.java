/*
 * Maps Book objects to rows of the t_books table and back. Reads run select * and loadByCursor
 * copies columns by fixed position into a Book, optionally parsing the data column's JSON into a
 * list of Page objects. Writes build ContentValues by column name. saveOrUpdate tries an update by
 * id first and inserts only when nothing matched, while the single-field update methods change one
 * column of an existing row and never insert.
 */
package com.obnerel.www.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.date.DateTime;
import com.galvafen.library.util.gson.GsonUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.google.gson.reflect.TypeToken;
import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.Page;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * Book表操作封装类
 */
public class BookDao extends BaseDao {

    //************************************ 表结构定义 ***********************************
    public static final String mTableName = "t_books";

    /**
     * Run by BaseDao's helper when the database is first created; the column order here fixes the
     * positions that the QUERY_INDEX constants read from select * results.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE t_books (" +
            "id VARCHAR PRIMARY KEY, " +
            "user_id VARCHAR, " +
            "name VARCHAR, " +
            "share_title VARCHAR, " +
            "type VARCHAR, " +
            "image VARCHAR, " +
            "description VARCHAR, " +
            "local_status VARCHAR, " +
            "status VARCHAR, " +
            "data TEXT, " +
            "isSimple INTEGER, " +
            "create_at DATETIME, " +
            "update_at DATETIME, " +
            "latitude VARCHAR, " +
            "longitude VARCHAR, " +
            "h5_url VARCHAR, " +
            "score VARCHAR, " +
            "level VARCHAR, " +
            "extras_data VARCHAR, " +
            "extras_1 VARCHAR, " +
            "extras_2 VARCHAR)";

    //*********************************** 表字段的下标 **********************************
    private static final int QUERY_INDEX_ID = 0;
    /**
     * Each index equals the column's position in CREATE_TABLE_SQL, counting from 0 at id; adding a
     * column before level shifts every later index.
     */
    private static final int QUERY_INDEX_USER = 1;
    private static final int QUERY_INDEX_NAME = 2;
    private static final int QUERY_INDEX_SHARE_TITLE = 3;
    private static final int QUERY_INDEX_TYPE_ID = 4;
    private static final int QUERY_INDEX_IMAGE = 5;
    private static final int QUERY_INDEX_DESCRIPTION = 6;
    private static final int QUERY_INDEX_LOCAL_STATUS = 7;
    private static final int QUERY_INDEX_STATUS = 8;
    private static final int QUERY_INDEX_DATA = 9;
    private static final int QUERY_INDEX_IS_SIMPLE = 10;
    private static final int QUERY_INDEX_CREATE_AT = 11;
    private static final int QUERY_INDEX_UPDATE_AT = 12;
    private static final int QUERY_INDEX_LATITUDE = 13;
    private static final int QUERY_INDEX_LONGITUDE = 14;
    private static final int QUERY_INDEX_H5_URL = 15;
    private static final int QUERY_INDEX_SCORE = 16;
    private static final int QUERY_INDEX_LEVEL = 17;

    private Logger logger = LoggerFactory.getLogger(BookDao.class);

    /**
     * Passes the table constant up so every inherited operation targets t_books.
     */
    public BookDao() {
        super(mTableName);
    }

    //将Cursor对象中的数据转换成要显示的信息，并且设置给Book对象
    private Book loadByCursor(Cursor cursor, boolean isQueryData) {
        Book book = new Book(cursor.getString(QUERY_INDEX_ID));
        book.setUserId(cursor.getString(QUERY_INDEX_USER));
        book.setName(cursor.getString(QUERY_INDEX_NAME));
        book.setShareTitle(cursor.getString(QUERY_INDEX_SHARE_TITLE));
        book.setType(cursor.getString(QUERY_INDEX_TYPE_ID));
        book.setImage(cursor.getString(QUERY_INDEX_IMAGE));
        book.setDescription(cursor.getString(QUERY_INDEX_DESCRIPTION));
        book.setLocalStatus(cursor.getString(QUERY_INDEX_LOCAL_STATUS));
        book.setStatus(cursor.getString(QUERY_INDEX_STATUS));
        // The data column holds the JSON written by saveOrUpdate, and the TypeToken carries the
        // generic List<Page> type that Gson needs to rebuild the list. getAll passes false and
        // leaves data unset, while the lookups by id and by user pass true.
        if (isQueryData) {
            Type type = new TypeToken<List<Page>>() {
            }.getType();
            book.setData(GsonUtils.<List<Page>>fromJson(cursor.getString(QUERY_INDEX_DATA), type));
        }
        // Only a stored 1 becomes true, matching the 1/0 written by saveOrUpdate and
        // updateIsSimpleStatus.
        book.setIsSimple(cursor.getInt(QUERY_INDEX_IS_SIMPLE) == 1);
        book.setCreatedTime(DateTime.parseFor(cursor.getString(QUERY_INDEX_CREATE_AT)));
        book.setUpdatedTime(DateTime.parseFor(cursor.getString(QUERY_INDEX_UPDATE_AT)));
        book.setLatitude(cursor.getString(QUERY_INDEX_LATITUDE));
        book.setLongitude(cursor.getString(QUERY_INDEX_LONGITUDE));
        book.setH5Url(cursor.getString(QUERY_INDEX_H5_URL));
        book.setScore(cursor.getString(QUERY_INDEX_SCORE));
        book.setLevel(cursor.getString(QUERY_INDEX_LEVEL));
        return book;
    }

    /**
     * 获取所有的book数据
     *
     * @return Book集合
     */
    public List<Book> getAll() {
        // No ORDER BY, so rows come in whatever order SQLite returns; an empty table gives an
        // empty list.
        Cursor cursor = query("select * from " + mTableName);
        List<Book> books = new LinkedList<Book>();
        while (cursor.moveToNext()) {
            books.add(loadByCursor(cursor, false));
        }
        cursor.close();
        return books;
    }

    /**
     * 通过book ID来获取相应的book数据
     *
     * @param bookId 书籍id
     */
    public Book getBookById(String bookId) {
        Book book = null;
        // A null or empty id returns null without touching the database. Since id is the primary
        // key, at most one row matches and the sort has nothing to choose between.
        if (!StringUtils.isEmpty(bookId)) {
            Cursor cursor = query("select * from " + mTableName + " where id=? order by update_at desc", bookId);
            if (cursor.moveToFirst()) {
                book = loadByCursor(cursor, true);
            }
            cursor.close();
        }
        return book;
    }

    /**
     * 通过userId获取数据库中该user对应的数据记录
     */
    public List<Book> getBooksByUserId(String userId) {
        List<Book> books = new LinkedList<Book>();
        // Newest update_at first; an unknown user yields an empty list, not null.
        Cursor cursor = query("select * from " + mTableName + " where user_id=? order by update_at desc", userId);
        while (cursor.moveToNext()) {
            books.add(loadByCursor(cursor, true));
        }
        cursor.close();
        return books;
    }

    public void remove(Book book) {
        // Concatenating with an empty string turns the id into text; a null id becomes the string
        // null and so deletes only a row with that literal id.
        delete("id=?", book.getId() + "");
    }

    /**
     * 保存或者更新书籍信息
     */
    public long saveOrUpdate(Book book) {
        ContentValues cv = new ContentValues();
        cv.put("id", book.getId());
        cv.put("user_id", book.getUserId());
        cv.put("name", book.getName());
        cv.put("share_title", book.getShareTitle());
        cv.put("type", book.getType());
        cv.put("image", book.getImage());
        cv.put("description", book.getDescription());
        cv.put("local_status", book.getLocalStatus());
        cv.put("status", book.getStatus());
        cv.put("data", GsonUtils.toJson(book.getData(), false));
        cv.put("isSimple", book.isSimple() ? 1 : 0);
        // update_at is stamped with the current time on every save, so a saved book moves to the
        // front of getBooksByUserId.
        cv.put("update_at", new DateTime().toDateTime());
        cv.put("latitude", book.getLatitude());
        cv.put("longitude", book.getLongitude());
        cv.put("h5_url", book.getH5Url());
        cv.put("score", book.getScore());
        cv.put("level", book.getLevel());

        // The update returns the number of rows changed; 0 means no row with this id exists yet.
        // Only then is create_at added and the row inserted, so an existing row keeps its original
        // creation time. The result is therefore 1 after an update, but the new row ID (or -1 on
        // failure) after an insert.
        long count = update(cv, "id=?", book.getId());
        if (count == 0) {
            cv.put("create_at", new DateTime().toDateTime());
            count = insert(cv);
        }
        return count;
    }

    /**
     * 更新当前book的数据集合
     *
     * @param id   书籍id
     * @param json 数据集合的json数据
     */
    public void updateBookContent(String id, String json) {
        ContentValues content = new ContentValues();
        // Rewrites id with its own value and changes only data. update_at is left as is, and an
        // unknown id changes nothing and inserts nothing; the other single-field update methods
        // below follow the same pattern.
        content.put("id", id);
        content.put("data", json);
        update(content, "id=?", id);
    }

    /**
     * 更新当前书籍的描述字段
     *
     * @param id  当前书籍的id；
     * @param msg 新的数据字段；
     */
    public void updateBookDescription(String id, String msg) {
        ContentValues content = new ContentValues();
        content.put("id", id);
        content.put("description", msg);
        update(content, "id=?", id);
    }

    /***
     * 更改图书的本地状态
     */
    public void updateBookLocalStatus(String id, String content) {
        ContentValues value = new ContentValues();
        value.put("id", id);
        value.put("local_status", content);
        update(value, "id=?", id);
    }

    /**
     * 修改图书的名称
     *
     * @param mBookId 图书id
     * @param content 更改的新名称
     */
    public void updateBookName(String mBookId, String content) {
        ContentValues value = new ContentValues();
        value.put("id", mBookId);
        value.put("name", content);
        update(value, "id=?", mBookId);

    }

    /**
     * 修改图书的分享标题
     *
     * @param mBookId 图书id
     * @param content 更改的新标题
     */
    public void updateBookShareTitle(String mBookId, String content) {
        ContentValues value = new ContentValues();
        value.put("id", mBookId);
        value.put("share_title", content);
        update(value, "id=?", mBookId);

    }

    /**
     * 更改图书的精简状态
     */
    public void updateIsSimpleStatus(String baseBookId, boolean isSimple) {
        ContentValues value = new ContentValues();
        value.put("id", baseBookId);
        value.put("isSimple", isSimple ? 1 : 0);
        update(value, "id=?", baseBookId);
    }
}
