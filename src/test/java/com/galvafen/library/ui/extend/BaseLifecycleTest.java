/*
 * Runs small BaseFragmentActivity and BaseFragment subclasses through Robolectric lifecycles and
 * records which hooks run. The activity test checks the order of the init hooks, that the activity
 * is AppManager's current one and gets EventHub posts through its Subscribe method while alive,
 * that coming back from the background calls doFromBg once, and that destroy ends both. The other
 * tests check that AppManager.finishActivity finishes the top activity and at once makes the one
 * below current, and that showFragment creates a fragment once and inits it after its view exists.
 */
package com.galvafen.library.ui.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.galvafen.library.AppManager;
import com.galvafen.library.core.event.Event;
import com.galvafen.library.core.event.EventHub;
import com.obnerel.www.R;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseLifecycleTest {

    /**
     * An empty event type, delivered by type to onPing.
     */
    static class Ping implements Event {
    }

    /**
     * Public and static so the framework can create it by reflection.
     */
    public static class RecordingActivity extends BaseFragmentActivity {
        final List<String> calls = new ArrayList<>();
        /**
         * Counts doFromBg calls.
         */
        int fromBackground;
        Ping received;

        @Override
        protected void beforeInitView() {
            calls.add("beforeInitView");
            // A bare FrameLayout as content means no layout resource is needed and the later hooks
            // already have a content view.
            setContentView(new FrameLayout(this));
        }

        @Override
        protected void initView() {
            calls.add("initView");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        protected void initListener() {
            calls.add("initListener");
        }

        @Override
        protected void doFromBg() {
            fromBackground++;
        }

        @Subscribe
        public void onPing(Ping ping) {
            received = ping;
        }
    }

    public static class RecordingFragment extends BaseFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getLayoutResourceId() {
            // Any existing layout will do; initView only checks that a view exists.
            return R.layout.dialog_making;
        }

        @Override
        protected void initView() {
            // Records whether the view already exists when initView runs.
            calls.add(getView() != null ? "initView with view" : "initView without view");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        protected void initListener() {
            calls.add("initListener");
        }
    }

    @Test
    public void activityInitsInOrderAndLivesOnTheStackAndTheBus() {
        // activities that other tests in this JVM left started still count as visible
        ReflectionHelpers.setStaticField(BaseActivity.class, "startedCount", 0);
        // setup runs create, start, postCreate, resume and visible, so all four init hooks have
        // run before the next assertion.
        ActivityController<RecordingActivity> controller = Robolectric.buildActivity(RecordingActivity.class).setup();
        RecordingActivity activity = controller.get();

        assertEquals(Arrays.asList("beforeInitView", "initView", "initData", "initListener"), activity.calls);
        assertSame(activity, AppManager.getInstance().currentActivity());
        Ping ping = new Ping();
        EventHub.post(ping);
        // received is read right after the post, so delivery must be synchronous.
        assertSame(ping, activity.received);

        controller.pause().stop();
        controller.restart().start().resume();
        // One stop and restart is one trip through the background, so doFromBg must have run
        // exactly once.
        assertEquals(1, activity.fromBackground);

        controller.pause().stop().destroy();
        activity.received = null;
        EventHub.post(new Ping());
        // After destroy the activity must be off the bus: a fresh post leaves received null.
        assertNull(activity.received);
        assertTrue(AppManager.getInstance().currentActivity() != activity);
    }

    @Test
    public void finishActivityPopsTheTopAtOnce() {
        ActivityController<RecordingActivity> below = Robolectric.buildActivity(RecordingActivity.class).setup();
        ActivityController<RecordingActivity> top = Robolectric.buildActivity(RecordingActivity.class).setup();

        // With no argument finishActivity acts on the top activity: it must be finishing, and the
        // one below current, before its own destroy runs.
        AppManager.getInstance().finishActivity();
        assertTrue(top.get().isFinishing());
        assertSame(below.get(), AppManager.getInstance().currentActivity());

        // Both are destroyed so they do not stay on AppManager's stack for later tests.
        top.pause().stop().destroy();
        below.pause().stop().destroy();
    }

    @Test
    public void shownFragmentIsCurrentWithItsViewInitialised() {
        ActivityController<RecordingActivity> controller = Robolectric.buildActivity(RecordingActivity.class).setup();
        RecordingActivity activity = controller.get();

        // android.R.id.content is the container the fragment goes into.
        activity.showFragment(android.R.id.content, RecordingFragment.class);
        RecordingFragment fragment = (RecordingFragment) activity.getCurrentFragment();
        assertNotNull(fragment);
        assertEquals(Arrays.asList("initView with view", "initData", "initListener"), fragment.calls);

        activity.showFragment(android.R.id.content, RecordingFragment.class);
        // Showing the same class again must keep the same fragment and not rerun its hooks, so the
        // count stays 3.
        assertSame(fragment, activity.getCurrentFragment());
        assertEquals(3, fragment.calls.size());

        controller.pause().stop().destroy();
    }
}
