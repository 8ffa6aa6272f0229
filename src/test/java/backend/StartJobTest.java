package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obnerel.www.R;
import com.obnerel.www.ui.activity.LoginActivity;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.ProductTour3Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

/**
 * The start as a launcher runs it: the first start shows the product tour; skipping it leads
 * through the start screen to the home tab that the stand-in fills; a tab that needs a login
 * opens the login page while no one is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private Backend backend;
    private final AppRunner app = new AppRunner();

    @Before
    public void startBackend() throws IOException {
        backend = Backend.start();
    }

    @After
    public void stop() {
        app.close();
        backend.stop();
    }

    @Test
    public void firstStartTourThenHomeTabAndLoginForMessages() {
        // With nothing stored yet, the first start shows the product tour before anything else.
        Activity top = app.launch();
        assertEquals(ProductTour3Activity.class, top.getClass());

        top.findViewById(R.id.skip).performClick();
        app.settle();
        // Skipping passes through the start screen. MainActivity must be on top within 3500 ms.
        top = app.waitFor(3500);
        assertEquals(MainActivity.class, top.getClass());
        List<String> texts = app.texts();
        // The failure message lists every text found, so a missing home item is easy to see.
        assertTrue(texts.toString(), texts.contains("微信问候"));
        assertTrue(texts.toString(), texts.contains("翠湖花园"));

        // No one is logged in, so the message tab must open the login page instead.
        top.findViewById(R.id.item_message).performClick();
        assertEquals(LoginActivity.class, app.settle().getClass());
    }
}
