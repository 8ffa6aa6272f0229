/*
 * Observable page record holding a page's id, number, total page count and target size, plus the
 * latest rendered bitmap and view. Each notify method stores the bitmap and view before notifying,
 * so observers can read getBitmap and getView inside update.
 */
package com.obnerel.www.event;

import android.graphics.Bitmap;
import android.view.View;

import com.galvafen.library.core.event.Event;
import com.obnerel.www.entity.Element;

import java.util.Observable;

public class PageObservable extends Observable implements Event {
    private String id;
    private int pageNumber;
    private int pageCount;    //页码总数
    private View view;
    private Bitmap bitmap;
    private float width;
    private float height;

    /**
     * Leaves id null and width and height at 0.
     */
    public PageObservable(int pageNumber, int pageCount) {
        this.pageNumber = pageNumber;
        this.pageCount = pageCount;
    }

    public PageObservable(String id, int pageNumber, int pageCount, float width, float height) {
        this.id = id;
        this.pageNumber = pageNumber;
        this.pageCount = pageCount;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public void notifyRendered(Bitmap bitmap, View view) {
        this.bitmap = bitmap;
        this.view = view;
        // Observable ignores notifyObservers unless setChanged was called first, and it clears the
        // flag after notifying.
        setChanged();
        notifyObservers();
    }

    public void notifyRenderedWithElement(Bitmap bitmap, View view, Element element) {
        this.bitmap = bitmap;
        this.view = view;
        setChanged();
        // Observers receive the element as update's arg, whereas notifyRendered passes null.
        notifyObservers(element);
    }

    public int getPageCount() {
        return pageCount;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public View getView() {
        return view;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
