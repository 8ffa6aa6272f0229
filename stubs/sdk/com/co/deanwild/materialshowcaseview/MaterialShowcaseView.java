/*
 * Stand-in for MaterialShowcaseView's com.co.deanwild.materialshowcaseview.MaterialShowcaseView
 * (the app calls a modified copy whose builder has methods of its own: setEditHint, setShare,
 * setPhoneAndArea...). A guide overlay: a dark view over the whole activity (added to its window's
 * decor view) with a hole of the builder's Shape around the target view(s), and a hint picture, the
 * content text and the dismiss text as a second line, placed below the target when it sits in the
 * upper half, else above it, or centred when there is no target. A tap anywhere (or Builder.hide())
 * removes it and tells the MaterialShowcaseListener. singleUse(id) shows a guide once per install:
 * it is remembered when shown, as int 1 under "housebook_" + id in the SharedPreferences
 * "housebook_guide" (the key the app's own check reads); a guide already shown is not shown again
 * and its listener is told at once, as if it had been dismissed.
 */
package com.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.co.deanwild.materialshowcaseview.shape.RectangleShape;
import com.co.deanwild.materialshowcaseview.shape.Shape;

public class MaterialShowcaseView extends FrameLayout {

    /** Told once when the guide goes away (tapped, hidden, or skipped as already shown). */
    public interface MaterialShowcaseListener {
        void OnTouchListener();
    }

    static final String PREFS_NAME = "housebook_guide";
    static final String KEY_PREFIX = "housebook_";
    private static final int MASK_COLOR = 0xCC000000;

    private final Activity activity;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    /**
     * The library draws a circle when no shape is set; here the default is a RectangleShape.
     */
    private Shape shape = new RectangleShape(0, 0);
    private View target;
    private View secondTarget;
    private int highlightWidth;
    private CharSequence contentText;
    private CharSequence dismissText;
    private int hintResId;
    private long delayMs;
    private String singleUseId;
    private MaterialShowcaseListener listener;
    private RectF targetBounds;
    private boolean listenerTold;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            attach();
        }
    };

    MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        setClickable(true);
        maskPaint.setColor(MASK_COLOR);
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        // Any tap dismisses here. The library dismisses on a touch only after
        // setDismissOnTouch(true), and otherwise through a button showing the dismiss text.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private boolean alreadyShown() {
        return singleUseId != null && prefs().getInt(KEY_PREFIX + singleUseId, 0) != 0;
    }

    void show() {
        // The library returns silently for a single-use guide that already fired; here the
        // listener is told, so code chained on it still runs.
        if (alreadyShown()) {
            tellListener();
            return;
        }
        if (delayMs > 0) {
            handler.postDelayed(showRunnable, delayMs);
        } else {
            attach();
        }
    }

    private void attach() {
        if (activity.isFinishing() || getParent() != null || listenerTold) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        targetBounds = boundsIn(decor);
        buildContent(decor.getHeight());
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (singleUseId != null) {
            prefs().edit().putInt(KEY_PREFIX + singleUseId, 1).apply();
        }
    }

    /** The bounds of the target(s) in the decor view; null without a target. */
    private RectF boundsIn(View decor) {
        if (target == null) {
            return null;
        }
        int[] origin = new int[2];
        decor.getLocationInWindow(origin);
        RectF bounds = boundsOf(target, origin);
        if (secondTarget != null) {
            bounds.union(boundsOf(secondTarget, origin));
        }
        return bounds;
    }

    private static RectF boundsOf(View view, int[] origin) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float left = location[0] - origin[0];
        float top = location[1] - origin[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    private void buildContent(int parentHeight) {
        removeAllViews();
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(24);
        box.setPadding(padding, padding, padding, padding);
        if (hintResId != 0) {
            ImageView hint = new ImageView(getContext());
            hint.setImageResource(hintResId);
            box.addView(hint, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        box.addView(text(contentText, 20, true));
        box.addView(text(dismissText, 16, false));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (targetBounds == null || parentHeight <= 0) {
            params.gravity = Gravity.CENTER;
        } else if (targetBounds.centerY() < parentHeight / 2f) {
            params.gravity = Gravity.TOP;
            params.topMargin = (int) targetBounds.bottom;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = (int) (parentHeight - targetBounds.top);
        }
        addView(box, params);
    }

    private TextView text(CharSequence value, int sizeSp, boolean bold) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(bold ? Color.WHITE : 0xDDFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        view.setVisibility(value == null || value.length() == 0 ? GONE : VISIBLE);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        maskPath.reset();
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (targetBounds != null && shape != null) {
            shape.addTo(maskPath, targetBounds, highlightWidth);
        }
        canvas.drawPath(maskPath, maskPaint);
        super.onDraw(canvas);
    }

    /** Removes the overlay (or cancels a delayed show) and tells the listener. */
    void dismiss() {
        handler.removeCallbacks(showRunnable);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        tellListener();
    }

    private void tellListener() {
        if (!listenerTold) {
            listenerTold = true;
            if (listener != null) {
                listener.OnTouchListener();
            }
        }
    }

    public static class Builder {

        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setShape(Shape shape) {
            view.shape = shape;
            return this;
        }

        /** The view the hole is cut around. */
        public Builder setTarget(View target) {
            view.target = target;
            view.secondTarget = null;
            return this;
        }

        /** Two views (the phone and area icons) that the hole covers together. */
        public Builder setPhoneAndAreaTarget(View phone, View area) {
            view.target = phone;
            view.secondTarget = area;
            return this;
        }

        /** The hole's width in pixels (a circle's diameter), instead of the target's. */
        public Builder setWidth(int width) {
            view.highlightWidth = width;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.contentText = text;
            return this;
        }

        /** A second line of text under the content text. */
        public Builder setDismissText(CharSequence text) {
            view.dismissText = text;
            return this;
        }

        /** Hint picture of the edit guide. */
        public Builder setEditHint(int drawableResId) {
            view.hintResId = drawableResId;
            return this;
        }

        /** Hint picture of the share guide. */
        public Builder setShare(int drawableResId) {
            view.hintResId = drawableResId;
            return this;
        }

        /** Hint picture of the phone-and-area guide. */
        public Builder setPhoneAndArea(int drawableResId) {
            view.hintResId = drawableResId;
            return this;
        }

        /** Hint picture of the first-edit and photo guides. */
        public Builder setFirstEdit(int drawableResId) {
            view.hintResId = drawableResId;
            return this;
        }

        /** Hint picture of the photo-zoom guide. */
        public Builder setAdjustPhoto(int drawableResId) {
            view.hintResId = drawableResId;
            return this;
        }

        /** Milliseconds from show() until the overlay appears. */
        public Builder setDelay(int delayMs) {
            view.delayMs = delayMs;
            return this;
        }

        public Builder setMaterialShowcaseListener(MaterialShowcaseListener listener) {
            view.listener = listener;
            return this;
        }

        /** Shows this guide only once; id tells the guides apart. */
        public Builder singleUse(String id) {
            view.singleUseId = id;
            return this;
        }

        /** Shows the overlay (after the delay), unless a singleUse guide was already shown. */
        public MaterialShowcaseView show() {
            view.show();
            return view;
        }

        /** Removes the overlay, or stops it from appearing, and tells the listener. */
        public void hide() {
            view.dismiss();
        }
    }
}
