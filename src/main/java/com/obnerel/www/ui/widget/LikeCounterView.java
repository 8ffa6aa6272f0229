/*
 * Compound counter view that inflates its own layout into itself and receives its text and
 * visibility through the CounterListener callbacks.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;

public class LikeCounterView extends RelativeLayout implements CounterListener {

    Logger logger = LoggerFactory.getLogger(LikeCounterView.class);

    private TextView counterText;

    private Context context;

    public LikeCounterView(Context context) {
        super(context);
        this.context = context;
        initViews();
        setupListeners();
        setupData();
    }

    public LikeCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        setupListeners();
        setupData();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is why tv_counter can be found on it afterwards.
        View.inflate(context,R.layout.view_like_counter, this);
        counterText=(TextView)findViewById(R.id.tv_counter);
    }

    private void setupData() {

    }

    private void setupListeners() {
    }

    @Override
    public void setValue(String value) {
        // The empty-string concatenation turns a null value into the text "null" rather than
        // passing null to setText.
        counterText.setText(""+value);
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding uses GONE, so a hidden counter takes up no space in its parent.
        if (visible)setVisibility(View.VISIBLE);
        else setVisibility(View.GONE);
    }
}
