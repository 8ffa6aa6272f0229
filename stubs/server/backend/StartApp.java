/*
 * The start command (README): `mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 * Starts the backend stand-in, lets Robolectric create AppContext from the manifest and launch the
 * LAUNCHER activity, prints the activity on top and the texts it shows and writes a PNG of the
 * screen under target/ — once for the first start (the product tour) and once for a later start
 * of the same install (the home tab). A device location can be given with -Dlocation.latitude=...
 * -Dlocation.longitude=... (see the README).
 */
package backend;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        try {
            AppRunner first = new AppRunner();
            show("first start", first, first.launch(), new File("target/start-first.png"));
            first.close();
            AppRunner later = new AppRunner();
            later.launch();
            // the start screen closes after 3 seconds
            show("later start", later, later.waitFor(3500), new File("target/start-later.png"));
        } finally {
            backend.stop();
        }
    }

    private static void show(String title, AppRunner runner, Activity top, File png) throws Exception {
        System.out.println("== " + title + ": " + top.getClass().getName());
        for (String text : runner.texts()) {
            System.out.println("   " + text);
        }
        System.out.println("   screen: " + runner.screenshot(png));
    }
}
