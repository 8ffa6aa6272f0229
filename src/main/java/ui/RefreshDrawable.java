package ui;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Indicator that SwipeRefreshView shows above its child. The view feeds it the pull progress with
 * setPercent and runs it (start/stop) while refreshing.
 */
public abstract class RefreshDrawable extends Drawable implements Animatable {

    private final Context mContext;
    /**
     * The layout this indicator belongs to, for subclasses reading its offsets.
     */
    private final SwipeRefreshView mRefreshLayout;

    protected RefreshDrawable(Context context, SwipeRefreshView layout) {
        mContext = context;
        mRefreshLayout = layout;
    }

    public Context getContext() {
        return mContext;
    }

    public SwipeRefreshView getRefreshLayout() {
        return mRefreshLayout;
    }

    /**
     * Pull progress, from 0 (not pulled) to 1 (pulled to the layout's final offset).
     */
    public abstract void setPercent(float percent);

    /**
     * SwipeRefreshView passes two colours in its constructor; callers should give at least two.
     */
    public abstract void setColorSchemeColors(int[] colorSchemeColors);

    /**
     * Called each time the child moves, with the distance it moved in pixels.
     */
    public abstract void offsetTopAndBottom(int offset);

    @Override
    public void setAlpha(int alpha) {
        // 透明度由子类自己按下拉进度计算
    }

    /**
     * Colour filters are ignored; colours come only from setColorSchemeColors.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the indicator has partly transparent pixels and must blend with what
        // lies behind it.
        return PixelFormat.TRANSLUCENT;
    }
}
