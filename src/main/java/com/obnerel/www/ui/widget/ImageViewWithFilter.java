/*
 * Tints the image while the view is pressed: a touch-down applies the press color with SRC_ATOP to
 * the image, and an up or cancel clears the filter from both the image and the background. The
 * press color and an on/off switch come from the view's styled attributes. A resource color and an
 * enabled switch are the defaults.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obnerel.www.R;

public class ImageViewWithFilter extends ImageView {

    /**
     * Field initializers run after the ImageView super constructor but before the
     * attribute-reading code in the constructor body, so a color given in XML replaces this
     * default.
     */
    private int pressColor = getResources().getColor(R.color.title_button_press);

    private boolean enableFilter = true;

    public ImageViewWithFilter(Context context) {
        this(context, null);
    }

    public ImageViewWithFilter(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ImageViewWithFilter);

        // Only the list's default color is kept, so any state-specific colors in the attribute
        // have no effect on the tint.
        ColorStateList colorStateList = a.getColorStateList(0);
        if (colorStateList != null) {
            setPressColor(colorStateList.getDefaultColor());
        }

        // Index 1 of the styleable; when the attribute is absent the filter stays enabled.
        setEnableFilter(a.getBoolean(1, true));
        a.recycle();

        init();
    }

    private void init() {

    }

    private void clearPressFilter() {
        if (getBackground() != null) {
            getBackground().clearColorFilter();
        }
        clearColorFilter();
    }

    private void setPressColor(int pressColor) {
        this.pressColor = pressColor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press color of 0 turns the tint off even while the filter is enabled.
        if (enableFilter && pressColor != 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setColorFilter(pressColor, PorterDuff.Mode.SRC_ATOP);
                    break;
                case MotionEvent.ACTION_UP:
                    clearPressFilter();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    clearPressFilter();
                    break;
            }
        }

        // The event is always passed on to ImageView, so click and long-click handling works the
        // same with or without the tint.
        return super.onTouchEvent(event);
    }

    public void setEnableFilter(boolean enableFilter) {
        this.enableFilter = enableFilter;
    }

    public void setPressColor(String colorValue) {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, and the
        // previous color then stays in place.
        this.pressColor = Color.parseColor(colorValue);
    }
}
