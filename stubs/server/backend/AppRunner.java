/*
 * Part of the backend stand-in's tooling (see Backend): runs the app under Robolectric the way a
 * device's launcher would — the LAUNCHER activity of the manifest, then each activity it starts —
 * and reads off the screen: the activity on top, the texts it shows, a PNG of it. It also holds
 * what the job tests share: a later start of the app, waiting for a condition, laying a screen out
 * and tapping.
 */
package backend;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.Config;
import com.obnerel.www.R;
import com.obnerel.www.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

public class AppRunner {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Starts the app from its launcher intent and follows the activities it opens. */
    public Activity launch() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(launcher);
    }

    /** A later start of the app (the tour was seen, location allowed): the top activity once the start screen closes. */
    public Activity startMain() {
        return startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** A later start of the app from the given intent for MainActivity, as startMain() does. */
    public Activity startMain(Intent intent) {
        Config.putString("start_guide_key", "false");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        start(intent);
        return waitFor(3500);
    }

    /** Starts an activity from an intent, as the system would, and follows what it opens. */
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    /**
     * Lets the main thread and the backend answer for a while, starts what was opened, drops what
     * finished, and returns the activity on top.
     */
    public Activity settle() {
        for (int round = 0; round < 40; round++) {
            ShadowLooper.idleMainLooper();
            Activity top = top();
            Intent next = top == null ? null : Shadows.shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                return top();
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                }
            }
            sleep(25);
        }
        return top();
    }

    /** Lets the given time pass on the app's clock (delayed work runs), then settles. */
    public Activity waitFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        return settle();
    }

    /** Closes every activity this runner started, as leaving the app would. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.remove(i).pause().stop().destroy();
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The texts of the visible TextViews on the top activity's screen, in layout order. */
    public List<String> texts() {
        return texts(top());
    }

    /** The texts of the visible TextViews on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the top activity's window at 480x800 into a PNG file. */
    public File screenshot(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        layOut(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Measures and lays out the activity's window at 480x800, then lets the main thread run. */
    public static void layOut(Activity activity) {
        layOut(activity.getWindow().getDecorView());
        ShadowLooper.idleMainLooper();
    }

    /** Measures and lays out the view at 480x800 (the main thread does not run). */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Taps a view; the app drops a second tap within 600 ms on its single-click listeners. */
    public static void tap(View view) {
        sleep(650);
        view.performClick();
    }

    /** On an SMS login screen: types the phone, copies the picture code it loads and has the SMS code sent. */
    public static void receiveSmsCode(Activity activity, Backend backend, String phone) {
        type(activity, R.id.et_phone_num, phone);
        waitUntil(() -> ((ImageView) activity.findViewById(R.id.img_code)).getDrawable() != null);
        type(activity, R.id.et_code, backend.accounts.pictureCodeOf(phone));
        activity.findViewById(R.id.tv_send).performClick();
        waitUntil(() -> !activity.findViewById(R.id.tv_send).isClickable());
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Lets the main thread and the backend run until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * As waitUntil(condition), with the app's clock moved on by clockMillis in each of the 400
     * rounds (for work the app puts off) and sleepMillis of real time between them.
     */
    public static void waitUntil(BooleanSupplier condition, long clockMillis, long sleepMillis) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(clockMillis, TimeUnit.MILLISECONDS);
            sleep(sleepMillis);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main thread without pause until the condition holds (10 s at most). */
    public static void spinUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
