/*
 * Stores the current user's contacts in the users table and stranger profiles in the robots table,
 * with the same three columns in each. Rows are written with replace, keyed by username, so saving
 * again overwrites the existing row. saveContactList swaps out the whole contact table inside one
 * transaction. The read methods build username-keyed maps and set each user's initial letter as
 * they go.
 */
package com.obnerel.www.easemob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.obnerel.www.easemob.domain.RobotUser;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 当前用户的联系人（users 表）和已知资料的陌生用户（robots 表）：用户名、昵称、头像
 */
public class UserDao {

    public static final String TABLE_NAME = "users";
    public static final String ROBOT_TABLE_NAME = "robots";
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_AVATAR = "avatar";

    /**
     * Bound to the database of whoever was the current user when this DAO was built.
     */
    private final DbOpenHelper dbHelper;

    public UserDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * 用服务器上的联系人整个替换本地联系人
     */
    public void saveContactList(List<EaseUser> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Delete and re-insert run as one unit. If anything throws before
        // setTransactionSuccessful, endTransaction rolls back and the old contacts stay.
        db.beginTransaction();
        try {
            // An empty list leaves the table empty.
            db.delete(TABLE_NAME, null, null);
            for (EaseUser user : contactList) {
                // If the list holds the same username twice, the later entry overwrites the
                // earlier one under the primary key.
                db.replace(TABLE_NAME, null, values(user));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 用户名 → 联系人，首字母已设好
     */
    public Map<String, EaseUser> getContactList() {
        // Hashtable throws NullPointerException on a null key or value, so every stored username
        // must be non-null.
        Map<String, EaseUser> users = new Hashtable<String, EaseUser>();
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                EaseUser user = new EaseUser(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
                read(cursor, user);
                users.put(user.getUsername(), user);
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    /**
     * 新增或更新一个联系人
     */
    public void saveContact(EaseUser user) {
        // Inserts a new row, or replaces the row that already has this username.
        dbHelper.getWritableDatabase().replace(TABLE_NAME, null, values(user));
    }

    public void deleteContact(String username) {
        dbHelper.getWritableDatabase().delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[]{username});
    }

    public boolean containsContact(String username) {
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, new String[]{COLUMN_NAME_ID},
                COLUMN_NAME_ID + " = ?", new String[]{username}, null, null, null);
        try {
            // moveToFirst returns true only when at least one row matches.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * 新增或更新一个陌生用户的资料
     */
    public void saveRobotUser(RobotUser user) {
        dbHelper.getWritableDatabase().replace(ROBOT_TABLE_NAME, null, values(user));
    }

    /**
     * 用户名 → 陌生用户，首字母已设好
     */
    public Map<String, RobotUser> getRobotUserList() {
        Map<String, RobotUser> users = new Hashtable<String, RobotUser>();
        Cursor cursor = dbHelper.getReadableDatabase().query(ROBOT_TABLE_NAME, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                RobotUser user = new RobotUser(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
                read(cursor, user);
                users.put(user.getUsername(), user);
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    /**
     * RobotUser extends EaseUser, so this one mapping serves both tables.
     */
    private static ContentValues values(EaseUser user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, user.getUsername());
        values.put(COLUMN_NAME_NICK, user.getNickname());
        values.put(COLUMN_NAME_AVATAR, user.getAvatar());
        return values;
    }

    /**
     * Fills nickname and avatar first, then calls setUserInitialLetter as the last step.
     */
    private static void read(Cursor cursor, EaseUser user) {
        user.setNickname(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
        user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
        EaseCommonUtils.setUserInitialLetter(user);
    }
}
