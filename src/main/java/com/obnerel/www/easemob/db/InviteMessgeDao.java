/*
 * Reads and writes the friend-request table through the shared DbOpenHelper. A request is stored
 * as unread with its status held as the enum name. It can later have its status changed, be listed
 * newest first, be counted while unread, or be deleted by sender. markAllMessagesRead clears the
 * unread flag on every row at once. The nickname of a message is never stored or loaded here.
 */
package com.obnerel.www.easemob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.obnerel.www.easemob.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户收到的好友申请，新的在前；没看过的记为未读
 */
public class InviteMessgeDao {

    public static final String TABLE_NAME = "new_friends_msgs";
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_FROM = "username";
    public static final String COLUMN_NAME_REASON = "reason";
    public static final String COLUMN_NAME_STATUS = "status";
    public static final String COLUMN_NAME_TIME = "time";
    public static final String COLUMN_NAME_UNREAD = "unread";

    /**
     * Obtained once in the constructor, so this DAO keeps writing to the database of the user who
     * was current when it was built.
     */
    private final DbOpenHelper dbHelper;

    public InviteMessgeDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * 存为一条未读申请，返回它的行号（也设进 message）
     */
    public int saveMessage(InviteMessage message) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_FROM, message.getFrom());
        values.put(COLUMN_NAME_REASON, message.getContent());
        // Stored as the constant's name, so getMessagesList can turn it back with valueOf.
        values.put(COLUMN_NAME_STATUS, message.getStatus().name());
        values.put(COLUMN_NAME_TIME, message.getTime());
        // Every new request starts unread; only markAllMessagesRead sets the flag back to 0.
        values.put(COLUMN_NAME_UNREAD, 1);
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails; that value is
        // cast to int and set on the message.
        int id = (int) dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
        message.setId(id);
        return id;
    }

    public void updateMessageStatus(int id, InviteMessage.InviteMesageStatus status) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_STATUS, status.name());
        // An id with no matching row updates nothing and raises no error.
        dbHelper.getWritableDatabase().update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    public List<InviteMessage> getMessagesList() {
        List<InviteMessage> messages = new ArrayList<InviteMessage>();
        // Sorts by time and breaks ties by id. Two requests with the same time come back with the
        // later-inserted, higher id first.
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null,
                COLUMN_NAME_TIME + " DESC, " + COLUMN_NAME_ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                InviteMessage message = new InviteMessage();
                message.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
                message.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM)));
                message.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REASON)));
                message.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME)));
                // valueOf throws IllegalArgumentException if the stored text is not the name of a
                // current constant.
                message.setStatus(InviteMessage.InviteMesageStatus.valueOf(
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_STATUS))));
                messages.add(message);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /**
     * 删掉 from 发来的所有申请
     */
    public void deleteMessage(String from) {
        // Matches on the sender's username, so every request from that sender is removed, not just
        // one.
        dbHelper.getWritableDatabase().delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[]{from});
    }

    public int getUnreadMessagesCount() {
        // Counts the rows that saveMessage marked with unread 1 and that have not been cleared
        // since.
        return (int) DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), TABLE_NAME,
                COLUMN_NAME_UNREAD + " = ?", new String[]{"1"});
    }

    /**
     * 打开申请列表后，所有申请都算看过
     */
    public void markAllMessagesRead() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_UNREAD, 0);
        // The null where clause makes the update apply to every row in the table.
        dbHelper.getWritableDatabase().update(TABLE_NAME, values, null, null);
    }
}
