/*
 * All the styling happens in the constructor. The template layout is inflated without a parent
 * only so its attributes can be read and copied onto the given TextView, and the helper keeps no
 * state afterwards.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 把一个 TextView 变成未读数红点：外观取自红点布局（背景、文字颜色与大小、对齐、最小尺寸、内边距），
 * 初始隐藏，由调用方按未读数显示
 */
public class RedDotViewHelper {

    public RedDotViewHelper(Context context, TextView dotView, int layoutRes) {
        // The layout's root must be a TextView, otherwise this cast throws.
        TextView template = (TextView) LayoutInflater.from(context).inflate(layoutRes, null);
        dotView.setBackgroundDrawable(template.getBackground());
        dotView.setTextColor(template.getTextColors());
        // getTextSize reports pixels, so the unit must be PX to keep the template's size
        // unchanged.
        dotView.setTextSize(TypedValue.COMPLEX_UNIT_PX, template.getTextSize());
        dotView.setGravity(template.getGravity());
        dotView.setMinWidth(template.getMinWidth());
        dotView.setMinHeight(template.getMinHeight());
        dotView.setPadding(template.getPaddingLeft(), template.getPaddingTop(),
                template.getPaddingRight(), template.getPaddingBottom());
        dotView.setVisibility(View.GONE);
    }
}
