/*
 * Runs BookDao and PhotoDao against the app database under Robolectric. A book saved twice with
 * the same id must stay one row with its new name, its page list stored and read back, and a
 * creation time set on saving; updateBookLocalStatus changes one field in place. A photo row is
 * updated by its bundle id and found by bundle id and by book id until removeByBookId deletes it.
 */
package com.obnerel.www.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.Element;
import com.obnerel.www.entity.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Test
    public void bookIsSavedWithItsPagesAndUpdatedInPlace() {
        BookDao bookDao = new BookDao();
        Page cover = new Page();
        cover.setPageId("p1");
        cover.setTypeNumber("101");
        Book book = new Book("b1");
        book.setUserId("u1");
        book.setName("翠湖花园");
        book.setData(Arrays.asList(cover));
        // The second saveOrUpdate with id b1 must update rather than add, since getBooksByUserId
        // later returns one book.
        bookDao.saveOrUpdate(book);

        book.setName("翠湖花园二期");
        bookDao.saveOrUpdate(book);
        bookDao.updateBookLocalStatus("b1", "success");

        List<Book> books = bookDao.getBooksByUserId("u1");
        assertEquals(1, books.size());
        Book saved = bookDao.getBookById("b1");
        assertEquals("翠湖花园二期", saved.getName());
        assertEquals("success", saved.getLocalStatus());
        // The page list survives the round trip, checked through the cover's type number.
        assertEquals("101", saved.getData().get(0).getTypeNumber());
        // The test never sets a creation time, so the save must fill it.
        assertNotNull(saved.getCreatedTime());
    }

    @Test
    public void photoRowIsFoundByBundleAndBook() {
        PhotoDao photoDao = new PhotoDao();
        Element photo = new Element();
        photo.setBundleId("e1");
        photo.setBookId("b1");
        photo.setLocalPath("/sdcard/a.jpg");
        photoDao.saveOrUpdate(photo);
        photoDao.updateIsUploaded("e1", true);
        photoDao.updateUrl("e1", "http://photos.example/k1");

        Element saved = photoDao.getPhotosByBundleId("e1");
        assertTrue(saved.isUploaded());
        assertEquals("http://photos.example/k1", saved.getUrl());
        assertEquals(1, photoDao.getPhotosByBookId("b1").size());
        photoDao.removeByBookId("b1");
        assertEquals(0, photoDao.getPhotosByBookId("b1").size());
    }
}
