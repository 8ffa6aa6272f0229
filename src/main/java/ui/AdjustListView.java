package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures to the full height of its rows, for lists placed inside another
 * scrolling view (a ScrollView or a list row), where it would otherwise show only one row.
 */
public class AdjustListView extends ListView {

    public AdjustListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST 加上最大可用尺寸，ListView 会量出所有行的总高度；尺寸只有 30 位，所以右移两位
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec is replaced; the width spec passes through. Every row is built
        // during measuring, so this suits short lists.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
