/*
 * Event signalling that drawing bitmaps for a house book has finished, optionally carrying the
 * page thumbnails keyed by int.
 */
package com.obnerel.www.event;

import android.util.SparseArray;

import com.galvafen.library.core.event.Event;
import com.obnerel.www.bean.PageThumb;

//draw bitmap for house book finish event
public class DrawBitmapFinishEvent implements Event {

    private SparseArray<PageThumb> thumbs;

    /**
     * Leaves thumbs null, so getThumbs must be null-checked.
     */
    public DrawBitmapFinishEvent() {
    }

    public DrawBitmapFinishEvent(SparseArray<PageThumb> thumbs) {
        this.thumbs = thumbs;
    }

    public SparseArray<PageThumb> getThumbs() {
        return thumbs;
    }
}
