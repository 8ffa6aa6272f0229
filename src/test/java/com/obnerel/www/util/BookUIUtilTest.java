/*
 * Checks BookUIUtil's index getters for a book of COUNT pages and canChangePage, whose last
 * argument is false when asking whether a page may be added after an index and true when asking
 * whether that index may be deleted.
 */
package com.obnerel.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The page-index rules the editor rests on, for a book of 10 pages: content pages 0..7 (0 is the
 * cover), the map page 8 and the user-info page 9.
 */
public class BookUIUtilTest {
    private static final int COUNT = 10;

    @Test
    public void theTwoFixedPagesCloseTheBook() {
        // With 10 pages, getInfoPageIndex returns 8 just as the map and last-page getters do, and
        // both end getters return 9, so the fixed pages are the last two indexes.
        assertEquals(8, BookUIUtil.getInfoPageIndex(COUNT));
        assertEquals(8, BookUIUtil.getMapPagePosition(COUNT));
        assertEquals(8, BookUIUtil.getLastPageIndex(COUNT));
        assertEquals(9, BookUIUtil.getEndPageIndex(COUNT));
        assertEquals(9, BookUIUtil.getEndPosition(COUNT));
    }

    @Test
    public void pagesAreAddedAfterAnyContentPageIncludingTheCover() {
        for (int index = 0; index <= 7; index++) {
            assertTrue("add after " + index, BookUIUtil.canChangePage(index, COUNT, false));
        }
        assertFalse(BookUIUtil.canChangePage(8, COUNT, false));
        assertFalse(BookUIUtil.canChangePage(9, COUNT, false));
        // An index below zero is refused as well.
        assertFalse(BookUIUtil.canChangePage(-1, COUNT, false));
    }

    @Test
    public void onlyContentPagesAfterTheCoverAreDeleted() {
        // The cover at 0 takes an added page after it but can not itself be deleted.
        assertFalse(BookUIUtil.canChangePage(0, COUNT, true));
        for (int index = 1; index <= 7; index++) {
            assertTrue("delete " + index, BookUIUtil.canChangePage(index, COUNT, true));
        }
        assertFalse(BookUIUtil.canChangePage(8, COUNT, true));
        assertFalse(BookUIUtil.canChangePage(9, COUNT, true));
        // COUNT itself, one past the last index, is refused.
        assertFalse(BookUIUtil.canChangePage(COUNT, COUNT, true));
    }

    @Test
    public void theSmallestBookKeepsItsCover() {
        // cover, map, user info
        assertTrue(BookUIUtil.canChangePage(0, 3, false));
        assertFalse(BookUIUtil.canChangePage(0, 3, true));
        // not a whole book
        assertFalse(BookUIUtil.canChangePage(0, 2, false));
    }
}
