/*
 * Drives the house-book editor screens under Robolectric against a Backend that is started before
 * each test and stopped after it, then checks what reached the backend's store and the app's local
 * DAOs. Each test logs in user 1000 and opens screens with Robolectric controllers. Results are
 * handed from one screen to another through shadows, and background work is awaited with
 * waitUntil, idle and AppRunner.spinUntil, which move the main looper on in steps while real time
 * also passes. Gallery is a content provider, registered under the media authority, that answers
 * image queries from an in-memory SQLite table holding one picture.
 */
package backend;

import static backend.AppRunner.layOut;
import static backend.AppRunner.spinUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.bean.Constants;
import com.obnerel.www.dao.BookDao;
import com.obnerel.www.dao.PhotoDao;
import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.Element;
import com.obnerel.www.entity.User;
import com.obnerel.www.ui.activity.housebook.AddPageActivity;
import com.obnerel.www.ui.activity.housebook.DrawBitMapActivity;
import com.obnerel.www.ui.activity.housebook.HouseBookActivity;
import com.obnerel.www.ui.activity.housebook.HousebookBookCommentActivity;
import com.obnerel.www.ui.activity.housebook.PreviewPageActivity;
import com.obnerel.www.ui.activity.housebook.SelectPhotoActivity;
import com.obnerel.www.ui.activity.housebook.SelectTemplateActivity;
import com.obnerel.www.ui.activity.housebook.ShareBookActivity;
import com.obnerel.www.ui.service.UploadPhotoService;
import com.obnerel.www.ui.widget.CommentCounterView;
import com.obnerel.www.ui.widget.HPhotoView;
import com.obnerel.www.util.HouseBookUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The native editor against the backend stand-in: make a book (pick the 大气 style, add a page,
 * name it, save it: the pages are drawn to images kept in the database, the book is created on
 * the server and the upload service puts its photos on the upload host); a failed photo upload;
 * replace a photo from the gallery; preview, read the comments of and share an uploaded book.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobTest {

    /**
     * A fresh backend for every test; stopBackend stops it.
     */
    private Backend backend;
    /**
     * Set only by startTheUploader, so it stays null in tests that never start the service.
     */
    private ServiceController<UploadPhotoService> uploader;

    @Before
    public void startBackend() throws IOException {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        // Only tests that started the uploader have a service to destroy.
        if (uploader != null) {
            uploader.destroy();
        }
        // The backend is stopped last, after the uploader is destroyed.
        backend.stop();
    }

    @Test
    public void makeABookAddAPageSaveAndUploadIt() {
        logIn();
        startTheUploader();

        SelectTemplateActivity templates = Robolectric.buildActivity(SelectTemplateActivity.class).setup().get();
        RecyclerView grid = templates.findViewById(R.id.rv_template);
        layOut(grid);
        // The grid has no children until it is laid out; child 1 is the second template, which the
        // next line expects to open a "grand" book.
        grid.getChildAt(1).findViewById(R.id.image_view).performClick();
        Intent opened = shadowOf(templates).getNextStartedActivity();
        assertEquals("grand", opened.getStringExtra("params_book_type"));

        // openEditor waits until the pager has built its first pages before returning.
        HouseBookActivity editor = openEditor(opened);
        ViewPager pager = editor.findViewById(R.id.view_pager);
        // cover, three pages of the style, the map and the agent's card
        assertEquals(6, pager.getAdapter().getCount());

        editor.findViewById(R.id.tv_edit).performClick();
        // Waiting 700 ms, longer than the 600 ms in which taps count as one, keeps the add-page
        // tap from being merged with the edit tap.
        idle(700);
        editor.findViewById(R.id.rly_add_page).performClick();
        Intent addPage = shadowOf(editor).getNextStartedActivity();
        AddPageActivity pageTypes = Robolectric.buildActivity(AddPageActivity.class, addPage).setup().get();
        RecyclerView types = pageTypes.findViewById(R.id.rcv_page);
        layOut(types);
        // The third page type in the list answers with type 10002.
        types.getChildAt(2).findViewById(R.id.iv_page).performClick();
        assertEquals(10002, shadowOf(pageTypes).getResultIntent().getIntExtra("params_inpage_type", 0));
        // Hands the page-type screen's result to the editor as a real return would, which adds one
        // page: 6 becomes 7.
        shadowOf(editor).receiveResult(addPage, Activity.RESULT_OK, shadowOf(pageTypes).getResultIntent());
        assertEquals(7, pager.getAdapter().getCount());

        // A pause again, so that the earlier taps and the new page settle before the title is
        // typed.
        idle(700);
        titleOf(pager).setText("翠湖花园");
        editor.findViewById(R.id.tv_share).performClick();
        Intent draw = shadowOf(editor).getNextStartedActivity();
        // Saving first opens the drawing screen in upload mode.
        assertEquals(Constants.DRAW_BITMAP_MODE_UPLOAD, draw.getIntExtra(Constants.DRAW_BITMAP_MODE, 0));
        DrawBitMapActivity drawing = Robolectric.buildActivity(DrawBitMapActivity.class, draw).setup().get();
        // The drawing screen finishes itself once its work is done, so the test polls for that.
        waitUntil(drawing::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(drawing).getResultCode());

        Book book = AppContext.getAppContext().getHouseBookHelper().getBook();
        List<Element> photos = new PhotoDao().getPhotosByBookId(book.getId());
        // the cover image and the seven photos of the five content pages (the added one has two)
        assertEquals(8, photos.size());
        // The cover is stored with the book's id as its bundle id, and its drawn file must exist
        // on disk.
        assertTrue(new File(new PhotoDao().getPhotosByBundleId(book.getId()).getLocalPath()).exists());

        // Returning RESULT_OK from the drawing screen makes the editor go on with the save; the
        // backend's book store is then polled until the book appears.
        shadowOf(editor).receiveResult(draw, Activity.RESULT_OK, null);
        waitUntil(() -> backend.books.book(book.getId()) != null);
        Map<String, Object> saved = backend.books.book(book.getId());
        assertEquals("翠湖花园", saved.get("name"));
        assertEquals("grand", saved.get("type"));
        // Seven entries in the saved data, the same as the pager's seven pages.
        assertEquals(7, ((List<?>) saved.get("data")).size());
        assertEquals("翠湖花园", new BookDao().getBookById(book.getId()).getName());

        // the service puts the cover and the photos on the upload host and the book counts as uploaded
        waitUntil(() -> "success".equals(new BookDao().getBookById(book.getId()).getLocalStatus()));
        // The cover URL is the upload host's prefix followed by the stored file's key.
        String cover = (String) saved.get("image");
        assertTrue(cover.startsWith("http://photos.example/"));
        // The file stored under that key has bytes, so the upload actually carried the image.
        assertTrue(backend.books.file(cover.substring("http://photos.example/".length())).length > 0);
        // Peeking leaves the intent queued, so the next line still gets it.
        waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareBookActivity.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void aPhotoThatCannotBeUploadedFailsTheUpload() {
        logIn();
        startTheUploader();
        // A "simple" book, opened straight from an intent without the template screen.
        HouseBookActivity editor = openEditor(new Intent().putExtra("params_book_type", "simple"));
        editor.findViewById(R.id.tv_share).performClick();
        Intent draw = shadowOf(editor).getNextStartedActivity();
        DrawBitMapActivity drawing = Robolectric.buildActivity(DrawBitMapActivity.class, draw).setup().get();
        waitUntil(drawing::isFinishing);
        Book book = AppContext.getAppContext().getHouseBookHelper().getBook();
        // the drawn cover is gone before it is put on the upload host
        assertTrue(new File(new PhotoDao().getPhotosByBundleId(book.getId()).getLocalPath()).delete());

        shadowOf(editor).receiveResult(draw, Activity.RESULT_OK, null);
        // The newest dialog is the upload's progress dialog, whose text the test polls.
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        // contentEquals compares with the CharSequence the view returns, without converting it to
        // a String first.
        waitUntil(() -> "上传失败，请稍后重试".contentEquals(progress.getContentView().getText()));
        assertEquals("error", new BookDao().getBookById(book.getId()).getLocalStatus());
        // The book reached the server but has no image, since the cover was never uploaded.
        assertEquals(null, backend.books.book(book.getId()).get("image"));
        // After the failure the editor stays open.
        assertFalse(editor.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the picked picture is decoded as on a device
    public void replaceAPhotoFromTheGallery() throws IOException {
        logIn();
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "living-room.jpg");
        // An 800 by 600 picture, a 4:3 ratio that the final check relies on.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The static path must be set before the provider is created, because onCreate inserts it.
        Gallery.picture = picture.getPath();
        // Registers Gallery under the MediaStore authority, so the app's media queries reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        HouseBookActivity editor = openEditor(new Intent().putExtra("params_book_type", "grand"));
        editor.findViewById(R.id.tv_edit).performClick();
        idle(700);
        // The first photo widget found by a depth-first search of the pager's current pages.
        HPhotoView photo = firstPhotoIn(editor.findViewById(R.id.view_pager));
        photo.findViewById(R.id.iv_change_photo).performClick();
        Intent select = shadowOf(editor).getNextStartedActivity();
        ActivityController<SelectPhotoActivity> screen = Robolectric.buildActivity(SelectPhotoActivity.class, select).setup();
        // One row, the gallery's single picture, must load before the screen is recreated.
        waitUntil(() -> ((RecyclerView) screen.get().findViewById(R.id.rcv_photo)).getAdapter().getItemCount() == 1);
        // turned, the screen shows the same pictures again
        SelectPhotoActivity gallery = screen.recreate().get();
        RecyclerView photos = gallery.findViewById(R.id.rcv_photo);
        // The recreated screen queries again and the provider hands out a new cursor, so the row
        // comes back.
        waitUntil(() -> photos.getAdapter().getItemCount() == 1);
        layOut(photos);
        photos.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        // The bottom-right button confirms the pick and closes the screen.
        gallery.findViewById(R.id.btn_bottom_right).performClick();
        assertTrue(gallery.isFinishing());

        // the picked picture, compressed, is the photo's new image, kept in the database
        String bundleId = select.getStringExtra("params_bundle_id");
        // Appending "" turns a still-null path into the file name "null", so the check is simply
        // false until a real file is written.
        spinUntil(() -> new File(new PhotoDao().getPhotosByBundleId(bundleId).getLocalPath() + "").isFile());
        Bitmap kept = BitmapFactory.decodeFile(new PhotoDao().getPhotosByBundleId(bundleId).getLocalPath());
        // A 4:3 check: 800 by 600 gives 4 × 600 = 2400 and 3 × 800 = 2400, so the kept image keeps
        // its ratio after compression.
        assertEquals(4 * kept.getHeight(), 3 * kept.getWidth());
        // the book counts as changed: leaving asks whether to save it
        editor.findViewById(R.id.tv_back_edit).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("楼书已修改，是否保存？", ask.getContentView().getText().toString());
        // The question is shown and the editor stays open until it is answered.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void previewReadCommentsAndShareAnUploadedBook() throws IOException {
        logIn();
        // an uploaded book: saved with its cover, known to the server, with a comment
        Book book = HouseBookUtil.createBook("1000", "grand");
        book.setName("翠湖花园");
        // The image is the book's id, the same key the cover element below uses as its bundle id.
        book.setImage(book.getId());
        book.setLocalStatus("success");
        new BookDao().saveOrUpdate(book);
        Element cover = new Element();
        cover.setBookId(book.getId());
        cover.setBundleId(book.getId());
        // A temp file, so the cover's local path points at a file that exists.
        cover.setLocalPath(File.createTempFile("cover", ".jpg").getPath());
        new PhotoDao().saveOrUpdate(cover);
        Map<String, Object> saved = new LinkedHashMap<>();
        saved.put("id", book.getId());
        saved.put("userId", "1000");
        saved.put("name", "翠湖花园");
        // The server-side record is put straight into the backend's map, with no request made.
        backend.books.books.put(book.getId(), saved);
        // One comment from user 2000, which the counter and the list below must show.
        backend.books.addComment(book.getId(), "2000", "周末能看房吗", null);

        // opened as the list of my books opens it; the counters come from the server
        HouseBookActivity editor = openEditor(new Intent().putExtra("params_housebook_id", book.getId()));
        CommentCounterView comments = editor.findViewById(R.id.comment_counter_view);
        // The counter's value is a string, so "1" is compared, not a number.
        waitUntil(() -> "1".equals(comments.getValue()));
        comments.performClick();
        HousebookBookCommentActivity list = Robolectric.buildActivity(HousebookBookCommentActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.lv_h5_comment);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        // Passing null as the recycled view makes the adapter build a fresh row, whose text is
        // then read.
        TextView content = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_system_helper_content);
        assertEquals("周末能看房吗", content.getText().toString());

        // preview: every page but the map drawn as a thumbnail; done leaves edit mode
        idle(700);
        editor.findViewById(R.id.tv_edit).performClick();
        idle(700);
        editor.findViewById(R.id.rly_full_mode).performClick();
        Intent toPreview = shadowOf(editor).getNextStartedActivity();
        PreviewPageActivity preview = Robolectric.buildActivity(PreviewPageActivity.class, toPreview).setup().get();
        // The preview starts its own drawing screen for the thumbnails; it is built from the
        // intent the preview started.
        DrawBitMapActivity drawing = Robolectric.buildActivity(DrawBitMapActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        waitUntil(drawing::isFinishing);
        RecyclerView thumbs = preview.findViewById(R.id.rcv_page);
        // A grand book has six pages (cover, three style pages, map and card); without the map
        // that leaves 5 thumbnails.
        assertEquals(5, thumbs.getAdapter().getItemCount());
        preview.findViewById(R.id.tv_done).performClick();
        // Hands the preview's own result code to the editor, which is what takes it out of edit
        // mode.
        shadowOf(editor).receiveResult(toPreview, shadowOf(preview).getResultCode(), null);
        assertFalse(editor.isEditMode());

        // the unchanged uploaded book is shared at once
        idle(700);
        editor.findViewById(R.id.tv_share).performClick();
        Intent toShare = shadowOf(editor).getNextStartedActivity();
        ShareBookActivity share = Robolectric.buildActivity(ShareBookActivity.class, toShare).setup().get();
        // The share screen shows the book's name.
        assertEquals("翠湖花园", ((TextView) share.findViewById(R.id.tv_housebook_name)).getText().toString());
        share.findViewById(R.id.ll_share_wechat).performClick();
        // Choosing a share target closes the share screen.
        assertTrue(share.isFinishing());
    }

    /**
     * Sets only a user id, which is enough for these screens; it matches the id the uploaded book
     * is created for.
     */
    private static void logIn() {
        User user = new User();
        user.setUserId("1000");
        AppContext.getAppContext().setUser(user);
    }

    /** Creates the upload service from the intent the application started it with. */
    private void startTheUploader() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric runs only the service's onCreate here; the controller is kept so stopBackend
        // can destroy it.
        uploader = Robolectric.buildService(UploadPhotoService.class, started).create();
    }

    private static HouseBookActivity openEditor(Intent intent) {
        HouseBookActivity editor = Robolectric.buildActivity(HouseBookActivity.class, intent).setup().get();
        ViewPager pager = editor.findViewById(R.id.view_pager);
        // Returns only once the pager has an adapter and at least one page view attached.
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        return editor;
    }

    /**
     * Searches depth-first in child order and returns the first photo widget it meets, or null if
     * there is none.
     */
    private static HPhotoView firstPhotoIn(View view) {
        if (view instanceof HPhotoView) {
            return (HPhotoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HPhotoView photo = firstPhotoIn(((ViewGroup) view).getChildAt(i));
                if (photo != null) {
                    return photo;
                }
            }
        }
        return null;
    }

    /** The device's picture gallery, holding one picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider; onCreate reads
         * it.
         */
        static String picture;

        /**
         * SQLiteDatabase.create(null) opens an in-memory database that lives as long as this
         * provider instance.
         */
        private final SQLiteDatabase images = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // The column names are taken from the screen's own projection, and the INSERT below
            // fills four of them in order with the picture's path first.
            images.execSQL("CREATE TABLE images (" + String.join(", ", SelectPhotoActivity.projection) + ")");
            images.execSQL("INSERT INTO images VALUES (?, 'living-room.jpg', 1500000000, 7)", new Object[]{picture});
            return true;
        }

        /** Answers from a database, as a device's gallery does: a closed answer can't be read again. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any other URI gets the same query with WHERE 0, which returns an empty cursor
            // instead of null.
            boolean pictures = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Each query opens a new cursor, so a caller that closed an earlier one can still ask
            // again.
            return images.rawQuery("SELECT * FROM images" + (pictures ? "" : " WHERE 0"), null);
        }

        @Override
        public String getType(Uri uri) {
            // The provider knows no MIME types, stores nothing and changes nothing, so these four
            // methods return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The title on the cover, which the pager keeps as the neighbour of the added page. */
    private static EditText titleOf(ViewPager pager) {
        // Goes over the pager's attached page views rather than its adapter positions, so the
        // cover must be among the pages already built.
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The tag "1" marks the title element inside a page.
            View title = pager.getChildAt(i).findViewWithTag("1");
            EditText text = title == null ? null : (EditText) title.findViewById(R.id.et_content);
            // The hint is what tells the cover's title field apart from other text fields.
            if (text != null && "请输入房源名称".contentEquals(text.getHint())) {
                return text;
            }
        }
        // Fails the test when no attached page has the title field.
        throw new AssertionError("no cover page");
    }

    /** Lets the main thread run on for the given time (taps closer than 600 ms count as one). */
    private static void idle(long millis) {
        // 700 ms gives 14 rounds of 50 ms, each moving the app's clock and also sleeping for real.
        for (long passed = 0; passed < millis; passed += 50) {
            step();
        }
    }

    /**
     * Lets the main thread, the editor's drawing and the backend run until the condition holds
     * (20 s at most); the app's clock moves on 50 ms a round.
     */
    private static void waitUntil(BooleanSupplier condition) {
        // Passes AppRunner this file's 50 ms round.
        AppRunner.waitUntil(condition, 50, 50);
    }

    private static void step() {
        // Moves the main looper's clock on by 50 ms and runs the tasks that fall due.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        try {
            // The real sleep gives the backend and the drawing threads time to make progress.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }
}
