package com.obnerel.www.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnerel.www.R;

/**
 * 楼书阅读数
 */
public class ReadCounterView extends RelativeLayout implements CounterListener {

    private TextView counterText;

    public ReadCounterView(Context context) {
        super(context);
        initViews(context);
    }

    public ReadCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.view_read_counter, this);
        counterText = (TextView) findViewById(R.id.tv_counter);
    }

    @Override
    public void setValue(String value) {
        counterText.setText("" + value);
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
