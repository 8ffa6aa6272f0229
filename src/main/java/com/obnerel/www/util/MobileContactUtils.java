/*
 * Reads every phone number with its display name from the contacts provider, strips dashes and
 * spaces, skips numbers left empty, and returns the list sorted by the spelling characterParser
 * gives for each name. The list and the cursor live in static fields that each call replaces.
 */
package com.obnerel.www.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.obnerel.www.entity.MobileContact;
import com.obnerel.www.ui.widget.indexrecyclerview.pinyin.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MobileContactUtils {
    private static List<MobileContact> contacts;
    private static CharacterParser characterParser = CharacterParser.getInstance();
    private static Cursor cursor;
    /**
     * Column 0 is the display name and column 1 is the number, matching the getString indexes
     * below.
     */
    private static final String[] projection = {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};

    public static List<MobileContact> readPhoneContacts(Activity activity) {
        contacts = new ArrayList<>();

        ContentResolver resolver = activity.getContentResolver();

        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    MobileContact contact = new MobileContact();

                    String contactNumber = cursor.getString(1);
                    // "138-0000 1111" becomes "13800001111", and a number made only of dashes and
                    // spaces becomes empty and is skipped.
                    contactNumber = contactNumber.replace("-", "");
                    contactNumber = contactNumber.replace(" ", "");
                    if (TextUtils.isEmpty(contactNumber)) {
                        continue;
                    }

                    contact.setContactPhone(contactNumber);
                    contact.setContactName(cursor.getString(0));
                    contacts.add(contact);
                }

                // API 14以下在此提前关闭Cursor
                try {
                    // Build.VERSION.SDK holds the API level as a string; below 14 the cursor is
                    // closed here as well as in finally.
                    if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 名称排序
                Collections.sort(contacts, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareContactNames((MobileContact) o1, (MobileContact) o2);
                    }

                    public int compareContactNames(MobileContact a, MobileContact b) {
                        String aName = a.getContactName();
                        String bName = b.getContactName();

                        // Names are compared by their characterParser spelling, so the order
                        // follows that spelling rather than raw character codes.
                        return characterParser.getSpelling(aName).compareTo(characterParser.getSpelling(bName));
                    }
                });
            }
        } catch (Exception e) {
        } finally {
            // Any exception in the read or the sort is swallowed, and whatever had been added to
            // contacts by then is returned.
            if (cursor != null) {
                cursor.close();
            }
        }

        return contacts;
    }
}
