/*
 * Keeps local thumbnail records in t_page_thumb: page, book and user ids, a file path and an
 * is_change flag. saveOrUpdate writes rows, updating by page_id before inserting; loadByCursor
 * reads them back by position; and rows are removed by book or by page. The table has no primary
 * key, so one row per page_id holds only because of that update-first order.
 */
package com.obnerel.www.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.bean.PageThumb;

import java.util.LinkedList;
import java.util.List;

public class PageThumbDao extends BaseDao {

    /**
     * Indices follow the column order of CREATE_TABLE_SQL below, starting at 0 for page_id.
     */
    private static final int QUERY_INDEX_PAGE_ID = 0;
    private static final int QUERY_INDEX_BOOK_ID = 1;
    private static final int QUERY_INDEX_USER_ID = 2;
    private static final int QUERY_INDEX_PATH = 3;
    private static final int QUERY_INDEX_CHANGE_STATUS = 4;
    public static final String mTableName = "t_page_thumb";
    public static final String CREATE_TABLE_SQL = "CREATE TABLE t_page_thumb (" +
            "page_id VARCHAR, " +
            "book_id VARCHAR, " +
            "user_id VARCHAR, " +
            "path VARCHAR, " +
            "is_change INTEGER)";
    private Logger logger = LoggerFactory.getLogger(BookDao.class);

    public PageThumbDao() {
        super(mTableName);
    }

    private PageThumb loadByCursor(Cursor cursor) {
        PageThumb thumb = new PageThumb();
        thumb.setPageId(cursor.getString(QUERY_INDEX_PAGE_ID));
        thumb.setBookId(cursor.getString(QUERY_INDEX_BOOK_ID));
        thumb.setUserId(cursor.getString(QUERY_INDEX_USER_ID));
        thumb.setPath(cursor.getString(QUERY_INDEX_PATH));
        // Only 1 reads as true, matching the 1/0 written by saveOrUpdate and updateChangeStatus.
        thumb.setChange(cursor.getInt(QUERY_INDEX_CHANGE_STATUS) == 1);
        return thumb;
    }

    /**
     * 根据书籍id，删除指定书籍的所有缩略图列表；
     *
     * @param bookId 书籍id；
     */
    public void deleteThumbsByBookId(String bookId) {
        // A null or empty id deletes nothing.
        if (!StringUtils.isEmpty(bookId)) {
            delete("book_id=?", bookId);
        }
    }

    /**
     * 根据当前页面id删除，在本地存储的页面缩略图数据
     * @param pageId 当前页面id；
     */
    public void deleteThumbsByPageId(String pageId) {
        if (!StringUtils.isEmpty(pageId)) {
            delete("page_id=?", pageId);
        }
    }

    public List<PageThumb> getAll() {
        Cursor cursor = query("select * from " + mTableName);
        List<PageThumb> thumbs = new LinkedList<>();
        while (cursor.moveToNext()) {
            thumbs.add(loadByCursor(cursor));
        }
        cursor.close();
        return thumbs;
    }

    /**
     * 通过book Id获取数据库中该book对应的数据记录
     */
    public List<PageThumb> getThumbsByBookId(String bookId) {
        // Returns null for a null or empty id, but an empty list when the id matches no rows, so
        // callers must tell the two apart. getThumbsByUserId follows the same rule.
        List<PageThumb> thumbs = null;
        if (!StringUtils.isEmpty(bookId)) {
            Cursor cursor = query("select * from " + mTableName + " where book_id=?", bookId);
            thumbs = new LinkedList<>();
            while (cursor.moveToNext()) {
                thumbs.add(loadByCursor(cursor));
            }
            cursor.close();
        }
        return thumbs;
    }

    /**
     * 通过userId获取数据库中该user对应的数据记录
     */
    public List<PageThumb> getThumbsByUserId(String userId) {
        List<PageThumb> thumbs = null;
        if (!StringUtils.isEmpty(userId)) {
            Cursor cursor = query("select * from " + mTableName + " where user_id=?", userId);
            thumbs = new LinkedList<>();
            while (cursor.moveToNext()) {
                logger.d("run");
                thumbs.add(loadByCursor(cursor));
            }
            cursor.close();
        }
        return thumbs;
    }

    /**
     * 将要存储的缩略图，保存到数据库！
     * @param thumb 当前页面实体类；
     */
    public long saveOrUpdate(PageThumb thumb){
        ContentValues cv = new ContentValues();
        cv.put("user_id", thumb.getUserId());
        cv.put("book_id", thumb.getBookId());
        cv.put("page_id", thumb.getPageId());
        cv.put("path", thumb.getPath());
        cv.put("is_change", thumb.isChange()?1:0);
        // Without a primary key an insert never conflicts, so this update by page_id is what keeps
        // a single row per page; if duplicates already exist, all of them are overwritten. The
        // result is the number of rows updated, or the new row ID when inserting.
        long count = update(cv, "page_id=?", thumb.getPageId());
        if (count == 0) {
            count = insert(cv);
        }
        return count;
    }

    /**
     * 修改当前页面的状态；
     * @param pageId 页面id
     * @param status true 需要重新生成缩略图；false 已经生成，直接使用本地即可；
     */
    public void updateChangeStatus(String pageId,boolean status){
        // Changes only the flag on every row with this page_id; an unknown id changes nothing and
        // inserts nothing.
        ContentValues cv = new ContentValues();
        cv.put("is_change", status?1:0);
        update(cv , "page_id=?", pageId);
    }
}
