/*
 * Shows a book's comment count using its own layout on top of the read counter, and exposes the
 * displayed count as text.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obnerel.www.R;

/**
 * 楼书评论数；点击打开评论列表，是否能打开看显示的数值
 */
public class CommentCounterView extends ReadCounterView {

    public CommentCounterView(Context context) {
        this(context, null);
    }

    public CommentCounterView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_comment_counter);
    }

    /**
     * 当前显示的评论数
     */
    public String getValue() {
        // Returns the text currently on screen, not a number. Callers have to parse it themselves.
        return counterText.getText().toString();
    }
}
