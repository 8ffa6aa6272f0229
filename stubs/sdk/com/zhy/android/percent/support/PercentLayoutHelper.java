/*
 * Stand-in for the percent layout library's com.zhy.android.percent.support.PercentLayoutHelper
 * (not served by the registries this build uses). Sizes children of the percent layouts from two
 * layout attributes, declared in res/values/attrs_stubs.xml:
 *   app:layout_widthPercent="50%"   width = 50% of the parent's width (inside its padding)
 *   app:layout_heightPercent="38%"  height = 38% of the parent's height
 * A trailing "w" or "h" ("20%w", "10%h") takes the parent's width or height as the base instead.
 * Before the layout measures, a child's width/height is replaced by its percent size; afterwards
 * the size from XML is put back, so a percent changed in code (info.heightPercent.percent = 0.38f)
 * takes effect on the next requestLayout(). A base the parent does not know (UNSPECIFIED) is
 * skipped.
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PercentLayoutHelper {

    private static final Pattern PERCENT = Pattern.compile("^\\s*(\\d+(?:\\.\\d+)?)\\s*%\\s*([wh])?\\s*$");

    /** Implemented by the percent layouts' LayoutParams. */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /**
     * The ids of app:layout_widthPercent and app:layout_heightPercent (0 when missing), looked up
     * on first use; one array so that both are published together.
     */
    private static volatile int[] attrIds;

    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /** Reads the percent attributes of one child's layout params. */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        PercentLayoutInfo info = new PercentLayoutInfo();
        if (attrs == null) {
            return info;
        }
        int[] known = attrIds;
        if (known == null) {
            Resources res = context.getResources();
            String pkg = context.getPackageName();
            known = new int[]{res.getIdentifier("layout_widthPercent", "attr", pkg),
                    res.getIdentifier("layout_heightPercent", "attr", pkg)};
            attrIds = known;
        }
        int widthAttr = known[0];
        int heightAttr = known[1];
        if (widthAttr == 0 || heightAttr == 0) {
            return info;
        }
        // obtainStyledAttributes wants the ids in ascending order
        boolean widthFirst = widthAttr < heightAttr;
        int[] ids = widthFirst ? new int[]{widthAttr, heightAttr} : new int[]{heightAttr, widthAttr};
        TypedArray a = context.obtainStyledAttributes(attrs, ids);
        try {
            parse(a.getString(widthFirst ? 0 : 1), info.widthPercent, true);
            parse(a.getString(widthFirst ? 1 : 0), info.heightPercent, false);
        } finally {
            a.recycle();
        }
        return info;
    }

    private static void parse(String value, PercentLayoutInfo.PercentVal target, boolean baseWidth) {
        if (value == null) {
            return;
        }
        Matcher m = PERCENT.matcher(value);
        if (!m.matches()) {
            throw new IllegalArgumentException("not a percent value: \"" + value + "\" (expected e.g. 50%, 20%w, 10%h)");
        }
        target.percent = Float.parseFloat(m.group(1)) / 100f;
        target.isBaseWidth = m.group(2) == null ? baseWidth : "w".equals(m.group(2));
    }

    /** Gives children with a percent their percent size; call before the layout's own measure. */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        boolean widthKnown = View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED;
        boolean heightKnown = View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED;
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info == null) {
                continue;
            }
            info.savedWidth = params.width;
            info.savedHeight = params.height;
            info.saved = true;
            Integer w = size(info.widthPercent, width, widthKnown, height, heightKnown);
            if (w != null) {
                params.width = w;
            }
            Integer h = size(info.heightPercent, width, widthKnown, height, heightKnown);
            if (h != null) {
                params.height = h;
            }
        }
    }

    private static Integer size(PercentLayoutInfo.PercentVal val, int width, boolean widthKnown, int height, boolean heightKnown) {
        if (val == null || val.percent < 0) {
            return null;
        }
        if (val.isBaseWidth ? !widthKnown : !heightKnown) {
            return null;
        }
        return Math.max(0, Math.round(val.percent * (val.isBaseWidth ? width : height)));
    }

    /** Puts back the sizes from XML; call after the layout's own measure. */
    public void restoreOriginalParams() {
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info != null && info.saved) {
                params.width = info.savedWidth;
                params.height = info.savedHeight;
                info.saved = false;
            }
        }
    }

    /** A child's percents; a percent below 0 means none was given. */
    public static class PercentLayoutInfo {
        public PercentVal widthPercent = new PercentVal();
        public PercentVal heightPercent = new PercentVal();

        private boolean saved;
        private int savedWidth;
        private int savedHeight;

        public static class PercentVal {
            /** The fraction of the base, e.g. 0.38f for 38%; below 0 when not set. */
            public float percent = -1f;
            /** Whether the base is the parent's width (else its height). */
            public boolean isBaseWidth;
        }
    }
}
