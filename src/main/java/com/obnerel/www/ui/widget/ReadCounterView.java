/*
 * A counter view that inflates a layout into itself and writes values into its tv_counter text.
 * Subclasses pass a different layout through the protected constructor. Callers drive the view
 * through CounterListener's setValue and setVisible.
 */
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

    protected TextView counterText;

    public ReadCounterView(Context context) {
        this(context, null);
    }

    public ReadCounterView(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.view_read_counter);
    }

    /**
     * @param layout 计数的布局，其中的 tv_counter 显示数值
     */
    protected ReadCounterView(Context context, AttributeSet attrs, int layout) {
        super(context, attrs);
        View.inflate(context, layout, this);
        // Looked up once here and used by setValue, so any layout passed in must contain a
        // TextView with this id.
        counterText = (TextView) findViewById(R.id.tv_counter);
    }

    @Override
    public void setValue(String value) {
        // Concatenating with "" turns a null value into the text "null".
        counterText.setText("" + value);
    }

    @Override
    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden counter takes no space in its parent.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
