package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.dao.BookDao;
import com.obnerel.www.dao.PhotoDao;
import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.Element;
import com.obnerel.www.entity.User;
import com.obnerel.www.ui.activity.housebook.AddPageActivity;
import com.obnerel.www.ui.activity.housebook.DrawBitMapActivity;
import com.obnerel.www.ui.activity.housebook.HouseBookActivity;
import com.obnerel.www.ui.activity.housebook.SelectTemplateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Making a house book through the native editor against the backend stand-in: pick the 大气 style,
 * add a page, name the book on its cover, save it (the pages are drawn to the cover and photo
 * images kept with the book in the database) and the book is created on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobTest {

    private Backend backend;

    @Before
    public void startBackend() throws IOException {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void makeABookAddAPageAndSaveIt() {
        User user = new User();
        user.setUserId("1000");
        AppContext.getAppContext().setUser(user);

        SelectTemplateActivity templates = Robolectric.buildActivity(SelectTemplateActivity.class).setup().get();
        RecyclerView grid = templates.findViewById(R.id.rv_template);
        layOut(grid);
        grid.getChildAt(1).findViewById(R.id.image_view).performClick();
        Intent opened = shadowOf(templates).getNextStartedActivity();
        assertEquals("grand", opened.getStringExtra("params_book_type"));

        HouseBookActivity editor = Robolectric.buildActivity(HouseBookActivity.class, opened).setup().get();
        ViewPager pager = editor.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // cover, three pages of the style, the map and the agent's card
        assertEquals(6, pager.getAdapter().getCount());

        editor.findViewById(R.id.tv_edit).performClick();
        idle(700);
        editor.findViewById(R.id.rly_add_page).performClick();
        Intent addPage = shadowOf(editor).getNextStartedActivity();
        AddPageActivity pageTypes = Robolectric.buildActivity(AddPageActivity.class, addPage).setup().get();
        RecyclerView types = pageTypes.findViewById(R.id.rcv_page);
        layOut(types);
        types.getChildAt(2).findViewById(R.id.iv_page).performClick();
        assertEquals(10002, shadowOf(pageTypes).getResultIntent().getIntExtra("params_inpage_type", 0));
        shadowOf(editor).receiveResult(addPage, Activity.RESULT_OK, shadowOf(pageTypes).getResultIntent());
        assertEquals(7, pager.getAdapter().getCount());

        idle(700);
        titleOf(pager).setText("翠湖花园");
        editor.findViewById(R.id.tv_share).performClick();
        Intent draw = shadowOf(editor).getNextStartedActivity();
        assertEquals(434, draw.getIntExtra("draw_bitmap_mode", 0));
        DrawBitMapActivity drawing = Robolectric.buildActivity(DrawBitMapActivity.class, draw).setup().get();
        waitUntil(drawing::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(drawing).getResultCode());

        Book book = AppContext.getAppContext().getHouseBookHelper().getBook();
        List<Element> photos = new PhotoDao().getPhotosByBookId(book.getId());
        // the cover image and the seven photos of the five content pages (the added one has two)
        assertEquals(8, photos.size());
        assertTrue(new File(new PhotoDao().getPhotosByBundleId(book.getId()).getLocalPath()).exists());

        shadowOf(editor).receiveResult(draw, Activity.RESULT_OK, null);
        waitUntil(() -> backend.books.book(book.getId()) != null);
        Map<String, Object> saved = backend.books.book(book.getId());
        assertEquals("翠湖花园", saved.get("name"));
        assertEquals("grand", saved.get("type"));
        assertEquals(7, ((List<?>) saved.get("data")).size());
        assertEquals("翠湖花园", new BookDao().getBookById(book.getId()).getName());
    }

    /** The title on the cover, which the pager keeps as the neighbour of the added page. */
    private static EditText titleOf(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View title = pager.getChildAt(i).findViewWithTag("1");
            EditText text = title == null ? null : (EditText) title.findViewById(R.id.et_content);
            if (text != null && "请输入房源名称".contentEquals(text.getHint())) {
                return text;
            }
        }
        throw new AssertionError("no cover page");
    }

    private static void layOut(ViewGroup view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Lets the main thread run on for the given time (taps closer than 600 ms count as one). */
    private static void idle(long millis) {
        for (long passed = 0; passed < millis; passed += 50) {
            step();
        }
    }

    /** Lets the main thread, the editor's drawing and the backend run until the condition holds (20 s at most). */
    private static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            step();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void step() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
