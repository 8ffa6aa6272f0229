package com.obnerel.www.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class IncludeEdgeDecoration extends RecyclerView.ItemDecoration {
    private int spanCount; // total column count
    private int spacing; // spacing size

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Items in the first column (position % spanCount == 0) get no left gap and every other
        // column gets spacing. With spanCount 3, positions 0, 3 and 6 start flush. A spanCount
        // of zero is treated as a single column, so every item starts flush.
        outRect.left = spanCount == 0 || position % spanCount == 0 ? 0 : spacing;
        outRect.bottom = spacing;
    }
}
