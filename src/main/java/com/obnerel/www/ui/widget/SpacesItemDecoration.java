/*
 * Gives grid items equal spacing, using each item's column (adapter position modulo spanCount).
 * With includeEdge, for spacing 10 and spanCount 3, column 1 gets left = 10 - 10/3 = 7 and right =
 * 20/3 = 6 by integer division; the first row also gets top spacing and every item gets bottom
 * spacing. Without includeEdge, column 0 gets left 0 and right 10 - 10/3 = 7, and only rows after
 * the first get top spacing.
 */
package com.obnerel.www.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
	private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

	private int spacing;
	private int spanCount;
	private boolean includeEdge;

	public SpacesItemDecoration(boolean includeEdge,
								int spacing,
								int spanCount) {
		this.spacing = spacing;
		this.spanCount = spanCount;
		this.includeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view,
							   RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		int column = position % spanCount;

		if (includeEdge) {
			outRect.left = spacing - column * spacing / spanCount;
			outRect.right = (column + 1) * spacing / spanCount;

			if (position < spanCount) {
				outRect.top = spacing;
			}
			outRect.bottom = spacing;
		} else {
			outRect.left = column * spacing / spanCount;
			outRect.right = spacing - (column + 1) * spacing / spanCount;

			if (position >= spanCount) {
				outRect.top = spacing;
			}
		}
	}
}
