/*
 * Wraps a Cursor so values can be read by column name at its current row; a missing column gives a
 * default (null, 0 or false) instead of an error.
 */
package com.obnerel.www.dao;

import android.database.Cursor;

/**
 * 若想增加更多取类型方法请自行添加<br>
 * getInt、getLong、getShort、getString、getBlob、getBoolean、getDouble、getFloat
 */
public class CursorEntity {

    /**
     * The cursor is neither moved nor closed here; the caller positions it and closes it.
     */
    private Cursor mCursor;

    public CursorEntity(Cursor cursor) {
        mCursor = cursor;
    }

    public byte[] getBlob(String columnName) {
        int index = mCursor.getColumnIndex(columnName);
        return index == -1 ? null : mCursor.getBlob(index);
    }

    public boolean getBoolean(String columnName) {
        int index = mCursor.getColumnIndex(columnName);
        // Any stored value of 1 or more counts as true, so 2 reads true while 0 and -1 read false;
        // a missing column also reads false.
        int i = index == -1 ? 0 : mCursor.getInt(index);
        return i >= 1 ? true : false;
    }

    public double getDouble(String columnName) {
        int index = mCursor.getColumnIndex(columnName);
        return index == -1 ? 0 : mCursor.getDouble(index);
    }

    public float getFloat(String columnName) {
        int index = mCursor.getColumnIndex(columnName);
        return index == -1 ? 0 : mCursor.getFloat(index);
    }

    public int getInt(String columnName) {
        int index = mCursor.getColumnIndex(columnName);
        return index == -1 ? 0 : mCursor.getInt(index);
    }

    public long getLong(String columnName) {
        int index = mCursor.getColumnIndex(columnName);
        return index == -1 ? 0 : mCursor.getLong(index);
    }

    public short getShort(String columnName) {
        int index = mCursor.getColumnIndex(columnName);
        return index == -1 ? 0 : mCursor.getShort(index);
    }

    public String getString(String columnName) {
        int index = mCursor.getColumnIndex(columnName);
        return index == -1 ? null : mCursor.getString(index);
    }
}
