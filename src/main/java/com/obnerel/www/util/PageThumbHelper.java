package com.obnerel.www.util;

import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.bean.PageThumb;
import com.obnerel.www.dao.PageThumbDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Caches thumbnails per book id in memory on top of PageThumbDao.
 */
public class PageThumbHelper {

    private PageThumbDao pageThumbDao = new PageThumbDao();

    private HashMap<String, List<PageThumb>> thumbsByBookId = new HashMap<String, List<PageThumb>>();

    private Logger logger = LoggerFactory.getLogger(PageThumbHelper.class);


    public HashMap<String, List<PageThumb>> getThumbMap() {
        return thumbsByBookId;
    }

    public void save(PageThumb thumb) {
        logger.d("thumb:" + thumb.toString());
        pageThumbDao.saveOrUpdate(thumb);
    }

    /**
     * Refills the existing list in place, so a list taken earlier from getThumbMap sees the new
     * rows.
     */
    public void loadThumbs(String bookId) {
        List<PageThumb> thumbsByBookId = pageThumbDao.getThumbsByBookId(bookId);
        if (this.thumbsByBookId.get(bookId) == null) {
            this.thumbsByBookId.put(bookId, new ArrayList<PageThumb>());
        }
        this.thumbsByBookId.get(bookId).clear();
        this.thumbsByBookId.get(bookId).addAll(thumbsByBookId);
    }

    /**
     * If the book has no cached list, neither the cache nor the dao is updated.
     */
    public void updateChangeStatus(String bookId, String pageId, boolean isChanged) {
        List<PageThumb> thumbs = thumbsByBookId.get(bookId);
        if (thumbs != null) {
            for (PageThumb thumb : thumbs) {
                if (StringUtils.equals(thumb.getPageId(), pageId)) {
                    thumb.setChange(isChanged);
                }
            }

            pageThumbDao.updateChangeStatus(pageId, isChanged);
        }
    }

    /**
     * Deletes only through the dao. Cached lists keep those entries until loadThumbs runs again.
     */
    public void deleteThumbs(String pageId){
        pageThumbDao.deleteThumbsByPageId(pageId);
    }

    /**
     * Keeps a freshly drawn thumbnail: it is saved through the dao, and when the book's list is
     * cached it replaces the entry of the same page there, or is appended when the page had none.
     */
    public void addThumb(PageThumb thumb) {
        save(thumb);
        List<PageThumb> thumbs = thumbsByBookId.get(thumb.getBookId());
        if (thumbs != null) {
            for (int i = 0; i < thumbs.size(); i++) {
                if (StringUtils.equals(thumbs.get(i).getPageId(), thumb.getPageId())) {
                    thumbs.set(i, thumb);
                    return;
                }
            }
            thumbs.add(thumb);
        }
    }

    /**
     * Drops the cached list of a book once its thumbnails are no longer shown; a list taken
     * earlier from getThumbMap keeps its entries. The saved rows and files stay, and loadThumbs
     * reads them again.
     */
    public void release(String bookId) {
        thumbsByBookId.remove(bookId);
    }

    /**
     * Forgets every thumbnail of a book, so none of its renders is reused: the cached list, the
     * saved rows and the image files they point to. The next preview draws every page again.
     */
    public void removeBook(String bookId) {
        List<PageThumb> saved = pageThumbDao.getThumbsByBookId(bookId);
        if (saved != null) {
            for (PageThumb thumb : saved) {
                if (!StringUtils.isEmpty(thumb.getPath())) {
                    File file = new File(thumb.getPath());
                    if (file.exists() && !file.delete()) {
                        logger.w("failed to delete thumb file: " + thumb.getPath());
                    }
                }
            }
        }
        pageThumbDao.deleteThumbsByBookId(bookId);
        release(bookId);
    }
}
