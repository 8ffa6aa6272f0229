/*
 * A fixed entry row at the top of the contacts list. Its label comes from the android:text
 * attribute in XML, and callers show or hide the unread mark.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerel.www.R;

/**
 * 通讯录顶部的一行入口（如"申请与通知"）：名字取自布局里的 android:text，右边的红点表示有没看过的内容
 */
public class ContactItemView extends LinearLayout {

    private final TextView unreadMarkView;

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.em_widget_contact_item, this);
        // Requesting only android:text makes index 0 of the array refer to that attribute. If the
        // attribute is missing, the label is set to null and shows as empty.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.tv_contact_item_name)).setText(array.getText(0));
        // The TypedArray is recycled right after the label is read, and it is not touched again.
        array.recycle();
        unreadMarkView = (TextView) findViewById(R.id.tv_unread_mark);
    }

    public void showUnreadMark() {
        unreadMarkView.setVisibility(VISIBLE);
    }

    public void hideUnreadMark() {
        unreadMarkView.setVisibility(GONE);
    }
}
