/*
 * Renders views into bitmaps when an observed object changes and hands each result back to a
 * PageObservable. update picks the path by argument: a HouseBookView is drawn onto a new bitmap
 * through a scaling canvas, and anything else is treated as a photo view whose visible area is
 * copied. Both paths report after a 100 ms delay on the Tasks handler and then destroy the view's
 * drawing cache.
 */
package com.obnerel.www.event;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.galvafen.library.core.event.Event;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.entity.Element;
import com.obnerel.www.ui.widget.HPhotoView;
import com.obnerel.www.ui.widget.HouseBookView;
import com.obnerel.www.util.GGlide;
import com.obnerel.www.util.HouseBookUtil;

import java.util.Observable;
import java.util.Observer;

public class HelperObserver implements Event, Observer {
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private PageObservable pageObservable;
    private Context context;
    private float viewWidth;
    private float viewHeight;
    private float screenWidth;
    private float screenHeight;

    public HelperObserver(Context context, PageObservable pageObservable) {
        this.pageObservable = pageObservable;
        this.context = context;
        this.viewWidth = pageObservable.getWidth();
        this.viewHeight = pageObservable.getHeight();
        // The context must be an Activity, or these casts throw ClassCastException.
        screenWidth = HouseBookUtil.getActivityWidth((Activity) this.context);
        screenHeight = HouseBookUtil.getActivityHeight((Activity) this.context);
        logger.d("viewWidth:" + viewWidth + " viewHeight:" + viewHeight);
    }

    private void drawBookView(Object o) {
        final HouseBookView bookView = (HouseBookView) o;
        logger.d("viewWidth:" + viewWidth + ", viewHeight:" + viewHeight);
        final Bitmap bitmap = GGlide.getBitmap((int) viewWidth, (int) viewHeight, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);

        Matrix matrix = new Matrix();
        // Maps screen coordinates to the target size. For example, a 1080x1920 screen and a
        // 540x960 page give a scale of 0.5 on both axes.
        matrix.setScale(viewWidth / screenWidth, viewHeight / screenHeight);

        canvas.concat(matrix);

        bookView.measure((int) viewWidth, (int) viewHeight);
        bookView.draw(canvas);

        // Notifies only after 100 ms, then destroys the book view's drawing cache.
        Tasks.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageObservable.notifyRendered(bitmap, bookView);
                bookView.destroyDrawingCache();
            }
        }, 100);
    }

    /**
     * Synchronized on this observer. The visible bitmap is copied as an immutable RGB_565 copy
     * when the delayed task runs, not when this method is called.
     */
    private synchronized void drawPhoto(Object o, final Element element) {
        final HPhotoView photoView = (HPhotoView) o;
        Tasks.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageObservable.notifyRenderedWithElement(photoView.photoViewAttacher.getVisibleRectangleBitmap().copy(Bitmap.Config.RGB_565, false), photoView, element);
                photoView.photoViewAttacher.getImageView().destroyDrawingCache();
            }
        }, 100);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any other argument is cast to HPhotoView, and o must then be a
        // HouseBookView.BookObservable, whose element travels with the rendered bitmap.
        if (arg instanceof HouseBookView) {
            drawBookView(arg);
        } else {
            drawPhoto(arg, ((HouseBookView.BookObservable) o).getElement());
        }
    }
}
