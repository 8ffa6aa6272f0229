/*
 * Stores LoushuListData.Loushu objects in the t_loushu table and reads them back. Every column is
 * text, including counts, prices and times, so values pass through unchanged as strings. Reads run
 * select * and loadByCursor copies columns 0 to 34 by position into a new Loushu. saveOrUpdate
 * writes all fields by column name, trying an update by id before an insert, and also copies the
 * id into loushu_id.
 */
package com.obnerel.www.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.entity.LoushuListData;

import java.util.LinkedList;
import java.util.List;

/**
 * 楼书表操作封装类
 */
public class LoushuDao extends BaseDao {

    //************************************ 表结构定义 ***********************************
    public static final String mTableName = "t_loushu";

    /**
     * The column order defines the positions read by the QUERY_INDEX constants; appending after
     * loushu_id keeps them valid, while inserting anywhere else shifts every later one. Counts
     * such as zan, views, hits and collects are VARCHAR, so SQL sorts and compares them as text.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE t_loushu (" +
            "id VARCHAR PRIMARY KEY, " + // 楼书ID
            "zan VARCHAR, " + // 楼书点赞数
            "price VARCHAR, " + // 房源价格
            "mianji VARCHAR, " + // 房源面积
            "huxing VARCHAR, " + // 房源户型
            "image VARCHAR, " + // 房源图片
            "views VARCHAR, " + // 楼书下的房源数
            "upTime VARCHAR, " + // 楼书的修改时间
            "niName VARCHAR, " + // 楼盘名称
            "address VARCHAR, " + // 楼盘地址
            "addTime VARCHAR, " + // 楼盘创建时间
            "comments_wx VARCHAR, " + // 楼书的留言企业版

            "comments_app VARCHAR, " + // 楼书的留言小图版
            "maidian VARCHAR, " + // 楼书的埋点量
            "_image VARCHAR, " + // 楼盘背景图
            "user_id VARCHAR, " + // 用户id
            "template_id VARCHAR, " + // 楼书模板id
            "owner_id VARCHAR, " +
            "name VARCHAR, " + // 楼书名称
            "longitude VARCHAR, " + // 楼书的经纬度
            "latitude VARCHAR, " + // 楼书的上面字段
            "score VARCHAR, " + // 楼书被评分量

            "h5_reviews VARCHAR, " + // 楼盘的h5留言数
            "app_reviews VARCHAR, " + // 楼盘的app留言数
            "like VARCHAR, " + // 楼盘的点赞数
            "hits VARCHAR, " + // 楼盘的点击量
            "collects VARCHAR, " + // 楼盘的收藏数
            "share_title VARCHAR, " + // 楼书的分享标题
            "description VARCHAR, " + // 楼书的分享描述
            "type VARCHAR, " + // 楼书的产品属性
            "created_at VARCHAR, " + // 楼书的创建时间
            "tags VARCHAR, " + // 楼书的标签

            "fujin VARCHAR, " + // 楼书的附近设施
            "is_del VARCHAR, " + // 楼书是否删除
            "location VARCHAR, " + // 楼书是否生成
            "loushu_id VARCHAR" + // 楼书ID
            ")";

    //*********************************** 表字段的下标 **********************************
    private static final int QUERY_INDEX_ID = 0;
    /**
     * Positions 0 to 34 follow CREATE_TABLE_SQL one for one. loushu_id at position 35 has no index
     * and is not read back, since saveOrUpdate writes it equal to id.
     */
    private static final int QUERY_INDEX_ZAN = 1;
    private static final int QUERY_INDEX_PRICE = 2;
    private static final int QUERY_INDEX_MIANJI = 3;
    private static final int QUERY_INDEX_HUXING = 4;
    private static final int QUERY_INDEX_IMAGE = 5;
    private static final int QUERY_INDEX_VIEWS = 6;
    private static final int QUERY_INDEX_UPTIME = 7;
    private static final int QUERY_INDEX_NINAME = 8;
    private static final int QUERY_INDEX_ADDRESS = 9;
    private static final int QUERY_INDEX_ADDTIME = 10;
    private static final int QUERY_INDEX_COMMENTSWX = 11;

    private static final int QUERY_INDEX_COMMENTSAPP = 12;
    private static final int QUERY_INDEX_MAIDIAN = 13;
    private static final int QUERY_INDEX_IMAGEBG = 14;
    private static final int QUERY_INDEX_USERID = 15;
    private static final int QUERY_INDEX_TEMPID = 16;
    private static final int QUERY_INDEX_OWNERID = 17;
    private static final int QUERY_INDEX_NAME = 18;
    private static final int QUERY_INDEX_LONGITUDE = 19;
    private static final int QUERY_INDEX_LATITUDE = 20;
    private static final int QUERY_INDEX_SCORE = 21;

    private static final int QUERY_INDEX_H5REVIEWS = 22;
    private static final int QUERY_INDEX_APPREVIEWS = 23;
    private static final int QUERY_INDEX_LIKE = 24;
    private static final int QUERY_INDEX_HITS = 25;
    private static final int QUERY_INDEX_COLLECT = 26;
    private static final int QUERY_INDEX_SHARETITLE = 27;
    private static final int QUERY_INDEX_DESCRIPTION = 28;
    private static final int QUERY_INDEX_TYPE = 29;
    private static final int QUERY_INDEX_CREATEDAT = 30;
    private static final int QUERY_INDEX_TAGS = 31;
    private static final int QUERY_INDEX_FUJIN = 32;
    private static final int QUERY_INDEX_ISDEL = 33;
    private static final int QUERY_INDEX_LOCATION = 34;

    private Logger logger = LoggerFactory.getLogger(LoushuDao.class);

    /**
     * Passes the table constant up so every inherited operation targets t_loushu.
     */
    public LoushuDao() {
        super(mTableName);
    }

    //将Cursor对象中的数据转换成要显示的信息，并且设置给Loushu对象
    private LoushuListData.Loushu loadByCursor(Cursor cursor, boolean isQueryData) {
        // Builds the object field by field from the current row without moving the cursor, so
        // callers step it with moveToNext or moveToFirst first.
        LoushuListData.Loushu loushu = new LoushuListData.Loushu();
        loushu.setId(cursor.getString(QUERY_INDEX_ID));
        loushu.setZan(cursor.getString(QUERY_INDEX_ZAN));
        loushu.setPrice(cursor.getString(QUERY_INDEX_PRICE));
        loushu.setMianji(cursor.getString(QUERY_INDEX_MIANJI));
        loushu.setHuxing(cursor.getString(QUERY_INDEX_HUXING));
        loushu.setImage(cursor.getString(QUERY_INDEX_IMAGE));
        loushu.setViews(cursor.getString(QUERY_INDEX_VIEWS));
        loushu.setUpTime(cursor.getString(QUERY_INDEX_UPTIME));
        loushu.setNiName(cursor.getString(QUERY_INDEX_NINAME));
        loushu.setAddress(cursor.getString(QUERY_INDEX_ADDRESS));
        loushu.setAddTime(cursor.getString(QUERY_INDEX_ADDTIME));

        loushu.setComments_wx(cursor.getString(QUERY_INDEX_COMMENTSWX));
        loushu.setComments_app(cursor.getString(QUERY_INDEX_COMMENTSAPP));
        loushu.setMaidian(cursor.getString(QUERY_INDEX_MAIDIAN));
        // _image and image are separate columns, at positions 14 and 5.
        loushu.set_image(cursor.getString(QUERY_INDEX_IMAGEBG));
        loushu.setUser_id(cursor.getString(QUERY_INDEX_USERID));
        loushu.setTemplate_id(cursor.getString(QUERY_INDEX_TEMPID));
        loushu.setOwner_id(cursor.getString(QUERY_INDEX_OWNERID));
        loushu.setName(cursor.getString(QUERY_INDEX_NAME));
        loushu.setLongitude(cursor.getString(QUERY_INDEX_LONGITUDE));
        loushu.setLatitude(cursor.getString(QUERY_INDEX_LATITUDE));
        loushu.setScore(cursor.getString(QUERY_INDEX_SCORE));

        loushu.setH5_reviews(cursor.getString(QUERY_INDEX_H5REVIEWS));
        loushu.setApp_reviews(cursor.getString(QUERY_INDEX_APPREVIEWS));
        loushu.setLike(cursor.getString(QUERY_INDEX_LIKE));
        loushu.setHits(cursor.getString(QUERY_INDEX_HITS));
        loushu.setCollects(cursor.getString(QUERY_INDEX_COLLECT));
        loushu.setShare_title(cursor.getString(QUERY_INDEX_SHARETITLE));
        loushu.setDescription(cursor.getString(QUERY_INDEX_DESCRIPTION));
        loushu.setType(cursor.getString(QUERY_INDEX_TYPE));
        loushu.setCreated_at(cursor.getString(QUERY_INDEX_CREATEDAT));
        loushu.setTags(cursor.getString(QUERY_INDEX_TAGS));
        loushu.setFujin(cursor.getString(QUERY_INDEX_FUJIN));
        loushu.setIs_del(cursor.getString(QUERY_INDEX_ISDEL));
        loushu.setLocation(cursor.getString(QUERY_INDEX_LOCATION));
        return loushu;
    }

    /**
     * 获取所有的楼书数据
     *
     * @return 楼书集合
     */
    public List<LoushuListData.Loushu> getAll() {
        // Returns every stored row with no sort order, and an empty table gives an empty list; the
        // cursor is closed before returning.
        Cursor cursor = query("select * from " + mTableName);
        List<LoushuListData.Loushu> loushus = new LinkedList<LoushuListData.Loushu>();
        while (cursor.moveToNext()) {
            loushus.add(loadByCursor(cursor, false));
        }
        cursor.close();
        return loushus;
    }

    /**
     * 通过loushu ID来获取相应的loushu数据
     *
     * @param loushuId 楼书id
     */
    public LoushuListData.Loushu getLoushuById(String loushuId) {
        LoushuListData.Loushu loushu = null;
        // A null or empty id returns null without a query. id is the primary key, so at most one
        // row matches and the upTime sort has nothing to order.
        if (!StringUtils.isEmpty(loushuId)) {
            Cursor cursor = query("select * from " + mTableName + " where id=? order by upTime desc", loushuId);
            if (cursor.moveToFirst()) {
                loushu = loadByCursor(cursor, true);
            }
            cursor.close();
        }
        return loushu;
    }

    /**
     * 通过userId获取数据库中该user对应的数据记录
     */
    public List<LoushuListData.Loushu> getLoushuByUserId(String userId) {
        List<LoushuListData.Loushu> loushus = new LinkedList<LoushuListData.Loushu>();
        // Newest first by upTime, which is compared as text because the column is VARCHAR, so the
        // order follows the characters of the stored strings. An unknown user gives an empty list.
        Cursor cursor = query("select * from " + mTableName + " where user_id=? order by upTime desc", userId);
        while (cursor.moveToNext()) {
            loushus.add(loadByCursor(cursor, true));
        }
        cursor.close();
        return loushus;
    }

    public void remove(LoushuListData.Loushu loushu) {
        // Deletes by primary key and discards the result, so callers cannot tell whether a row
        // existed. A null id becomes the string null and matches only a row with that literal id.
        delete("id=?", loushu.getId() + "");
    }

    /**
     * 保存或者更新楼书信息
     */
    public long saveOrUpdate(LoushuListData.Loushu loushu) {
        ContentValues cv = new ContentValues();
        cv.put("id", loushu.getId());

        // loushu_id mirrors id. Every column is put, so an update overwrites all stored fields,
        // including ones the object holds as null.
        cv.put("loushu_id", loushu.getId());
        cv.put("zan", loushu.getZan());
        cv.put("price", loushu.getPrice());
        cv.put("mianji", loushu.getMianji());
        cv.put("huxing", loushu.getHuxing());
        cv.put("image", loushu.getImage());
        cv.put("views", loushu.getViews());
        // upTime and created_at come from the object as given; unlike the book table, no timestamp
        // is generated here.
        cv.put("upTime", loushu.getUpTime());
        cv.put("niName", loushu.getNiName());
        cv.put("address", loushu.getAddress());
        cv.put("addTime", loushu.getAddTime());
        cv.put("comments_wx", loushu.getComments_wx());
        cv.put("comments_app", loushu.getComments_app());
        cv.put("maidian", loushu.getMaidian());
        cv.put("_image", loushu.get_image());
        cv.put("user_id", loushu.getUser_id());
        cv.put("template_id", loushu.getTemplate_id());
        cv.put("owner_id", loushu.getOwner_id());
        cv.put("name", loushu.getName());
        cv.put("longitude", loushu.getLongitude());
        cv.put("latitude", loushu.getLatitude());
        cv.put("score", loushu.getScore());

        cv.put("h5_reviews", loushu.getH5_reviews());
        cv.put("app_reviews", loushu.getApp_reviews());
        cv.put("like", loushu.getLike());
        cv.put("hits", loushu.getHits());
        cv.put("collects", loushu.getCollects());
        cv.put("share_title", loushu.getShare_title());
        cv.put("description", loushu.getDescription());
        cv.put("type", loushu.getType());
        cv.put("created_at", loushu.getCreated_at());
        cv.put("tags", loushu.getTags());
        cv.put("fujin", loushu.getFujin());
        cv.put("is_del", loushu.getIs_del());
        cv.put("location", loushu.getLocation());

        // update changes the row whose id matches and returns how many rows it touched; on 0 the
        // same values are inserted. The result is therefore 1 after an update, and the new row ID
        // (or -1 on failure) after an insert.
        long count = update(cv, "id=?", loushu.getId());
        if (count == 0) {
            count = insert(cv);
        }
        return count;
    }
}
