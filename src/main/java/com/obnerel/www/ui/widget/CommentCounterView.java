package com.obnerel.www.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnerel.www.R;

/**
 * 楼书评论数；点击打开评论列表，是否能打开看显示的数值
 */
public class CommentCounterView extends RelativeLayout implements CounterListener {

    private TextView counterText;

    public CommentCounterView(Context context) {
        super(context);
        initViews(context);
    }

    public CommentCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.view_comment_counter, this);
        counterText = (TextView) findViewById(R.id.tv_counter);
    }

    @Override
    public void setValue(String value) {
        counterText.setText("" + value);
    }

    /**
     * 当前显示的评论数
     */
    public String getValue() {
        return counterText.getText().toString();
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
