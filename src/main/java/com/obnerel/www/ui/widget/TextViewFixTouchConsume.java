/*
 * Extends TextView so that touches on clickable spans work without blocking the normal TextView
 * touch handling, and reports itself as not focusable so a parent can still take clicks.
 * onTouchEvent runs the movement method by hand between removing and restoring it, then combines
 * both results. LocalLinkMovementMethod maps a touch to a character offset, fires the first
 * ClickableSpan on release, selects it on press and flags the view as consumed.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;

/**
 * Fix TextView touch consume
 *
 */
public class TextViewFixTouchConsume extends TextView {
    private static Logger logger = LoggerFactory.getLogger(TextViewFixTouchConsume.class);

    /**
     * Set to true by LocalLinkMovementMethod when a touch lands on a link.
     */
    boolean consumed;
    boolean touchEnabled = true;

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    /**
     * Returning false lets a clickable ancestor such as a list row keep receiving clicks.
     */
    @Override
    public boolean hasFocusable() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getMovementMethod() == null) {
            return super.onTouchEvent(event);
        }
        MovementMethod method = getMovementMethod();

        // disable old event handle
        setMovementMethod(null);

        // Requires the text to be a Spannable; other text types make this cast throw.
        boolean consumedInner = method.onTouchEvent(this, (Spannable) getText(), event);
        boolean consumedOuter = super.onTouchEvent(event);

        setMovementMethod(method);
        // Restoring a movement method can make a TextView focusable again, so focus is cleared
        // right after it.
        setFocusable(false);

        return consumedInner || consumedOuter;
    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        /**
         * Created on first use and then shared by every caller. The check is unsynchronized, so
         * calls are expected from the main thread.
         */
        static LocalLinkMovementMethod sharedInstance;

        public static LocalLinkMovementMethod getSharedInstance() {
            if (sharedInstance == null) {
                sharedInstance = new LocalLinkMovementMethod();
            }

            return sharedInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            boolean handled = false;
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Converts the touch point into text-layout coordinates by removing padding and
                // adding scroll. For example, x 50, left padding 16 and scrollX 0 give 34.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Finds spans covering the touched character. If several overlap, only the first
                // is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    handled = true;
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).consumed = true;
                    }
                } else {
                    // With no link under the touch, the selection is cleared and Touch still
                    // handles scrolling, but false is returned so the event can go elsewhere.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    handled = false;
                }
            } else {
                // Actions other than DOWN and UP, such as MOVE, go straight to Touch, and its
                // result is returned.
                handled = Touch.onTouchEvent(widget, buffer, event);
            }

            return handled;
        }
    }
}
