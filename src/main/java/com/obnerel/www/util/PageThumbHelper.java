package com.obnerel.www.util;

import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.obnerel.www.bean.PageThumb;
import com.obnerel.www.dao.PageThumbDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Caches thumbnails per book id in memory on top of PageThumbDao.
 */
public class PageThumbHelper {

    private PageThumbDao pageThumbDao;

    private HashMap<String, List<PageThumb>> thumbsByBookId;

    private Logger logger;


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
}
