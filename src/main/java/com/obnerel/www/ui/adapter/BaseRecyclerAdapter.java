/*
 * Generic RecyclerView adapter base that holds one item click listener for subclasses and builds
 * paired X/Y scale animations for any view. `createScaleAnimator` only builds the set; callers
 * start it themselves.
 */
package com.obnerel.www.ui.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerAdapter基类
 */

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected OnItemClickListener itemClickListener;

    public final void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 指定 view 生成动画
     */
    public AnimatorSet createScaleAnimator(View v, float scaleBefore, float scaleAfter, long duration) {
        // `ObjectAnimator` resolves the names "scaleX" and "scaleY" to the view's matching
        // setters.
        ObjectAnimator scalePX = ObjectAnimator.ofFloat(v, "scaleX", scaleBefore, scaleAfter);
        ObjectAnimator scalePY = ObjectAnimator.ofFloat(v, "scaleY", scaleBefore, scaleAfter);

        AnimatorSet scaleAnim = new AnimatorSet();
        // `with` makes both axes run together, so the view scales evenly.
        scaleAnim.play(scalePX).with(scalePY);
        scaleAnim.setDuration(duration);
        return scaleAnim;
    }
}
