/*
 * Adds position-based multi-selection and a selection scale effect to the shared recycler base.
 * Selected positions live in one `SparseArray`, which the toggle, clear, count and query methods
 * read and change. `animateItem` picks a shrink or a grow from the current selection state, so it
 * should run after `toggleSelection` has updated that state.
 */
package com.obnerel.www.ui.adapter;

import android.animation.AnimatorSet;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 相册选择图片Adapter基类
 */

public abstract class BasePhotoAdapter<VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<VH> {

    /**
     * Key and value are both the position; only key membership is checked.
     */
    protected SparseArray<Integer> selectedPositions;
    protected final Context context;

    public BasePhotoAdapter(Context context) {
        if (context == null)
            throw new IllegalArgumentException("Context must not be null.");
        this.context = context;
        selectedPositions = new SparseArray<>();
    }

    public final boolean isSelected(int position) {
        return selectedPositions.indexOfKey(position) >= 0;
    }

    public final SparseArray<Integer> getSelectedItems() {
        return selectedPositions;
    }

    public final void toggleSelection(int position) {
        if(selectedPositions.indexOfKey(position) >= 0){
            selectedPositions.remove(position);
        } else {
            selectedPositions.put(position,position);
        }
    }

    public final void clearSelection() {
        selectedPositions.clear();
    }

    public final int getSelectedCount() {
        return selectedPositions.size();
    }

    public final boolean hasSelection() {
        return getSelectedCount() > 0;
    }

    /**
     * 动画显示
     */
    protected void animateItem(View v, int position) {
        // A selected item goes from scale 1 to 0.8, and an unselected one from 0.8 to 1. Because
        // the duration is 0, the change takes effect at once rather than over time.
        AnimatorSet createScaleAnimator = isSelected(position) ? createScaleAnimator(v, 1f, 0.8f, 0L) : createScaleAnimator(v, 0.8f, 1f, 0L);
        createScaleAnimator.start();
    }
}
