/*
 * Keeps a single SQLiteOpenHelper per current chat user and creates that user's three tables:
 * contacts, stranger profiles and friend requests. The file name is built from the current user
 * name when the helper is constructed, so it stays fixed for as long as the singleton lives.
 * UserDao and InviteMessgeDao both take their database through getInstance, so they share one
 * helper and one connection.
 */
package com.obnerel.www.easemob.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnerel.www.easemob.ObneRelHelper;

/**
 * 当前环信用户自己的数据库（"<用户名>_obnerel.db"）：联系人、已知资料的陌生用户、好友申请。
 * 换用户前要 closeDatabase，下次 getInstance 才会打开新用户的库。
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper; a stored file at a lower version would make it call onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Cleared only by closeDatabase; until then every getInstance call returns this helper,
     * whoever the current user has become.
     */
    private static DbOpenHelper instance;

    private static final String USER_TABLE_CREATE = "CREATE TABLE " + UserDao.TABLE_NAME + " ("
            + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
            + UserDao.COLUMN_NAME_NICK + " TEXT, "
            + UserDao.COLUMN_NAME_AVATAR + " TEXT)";

    /**
     * The robots table uses the same three columns as users, so UserDao can fill both tables with
     * one values method.
     */
    private static final String ROBOT_TABLE_CREATE = "CREATE TABLE " + UserDao.ROBOT_TABLE_NAME + " ("
            + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
            + UserDao.COLUMN_NAME_NICK + " TEXT, "
            + UserDao.COLUMN_NAME_AVATAR + " TEXT)";

    /**
     * The id is assigned by SQLite on insert and read back by InviteMessgeDao.saveMessage as the
     * message id.
     */
    private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " ("
            + InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
            + InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
            + InviteMessgeDao.COLUMN_NAME_STATUS + " TEXT, "
            + InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER, "
            + InviteMessgeDao.COLUMN_NAME_UNREAD + " INTEGER)";

    private DbOpenHelper(Context context) {
        // For example, a current user named alice gets the file alice_obnerel.db.
        super(context, ObneRelHelper.getInstance().getCurrentUserName() + "_obnerel.db", null, DATABASE_VERSION);
    }

    public static synchronized DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the singleton does not hold on to the calling
            // activity.
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file does not exist yet, on the first getWritableDatabase or
        // getReadableDatabase call.
        db.execSQL(USER_TABLE_CREATE);
        db.execSQL(ROBOT_TABLE_CREATE);
        db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
    }

    // 只有第 1 版，没有要升级的表
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 关闭当前用户的数据库；context 是调用的界面，关的总是当前打开的那一个库
     */
    public void closeDatabase(Context context) {
        // Locks the same class monitor as the static synchronized getInstance, so no caller can
        // receive this helper between close and the reset.
        synchronized (DbOpenHelper.class) {
            close();
            // A helper that is no longer the singleton may close itself without dropping the newer
            // instance.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
