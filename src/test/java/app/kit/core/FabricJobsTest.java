/*
 * Robolectric test with a plain Application. Three kits are chained by DependsOn (Third needs
 * Second, Second needs First) and passed to Fabric.initializeWith in reverse order. The test polls
 * until all three doInBackground calls have appended to the shared started list and checks their
 * order. It then checks that getKit returns the passed instance and that a launched activity
 * becomes fabric.currentActivity. The static Fabric.instance is cleared before and after the test
 * so initializeWith never finds an earlier singleton.
 */
package app.kit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import app.kit.core.internal.executor.DependsOn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Kits start in DependsOn order, getKit finds them, the current activity is tracked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FabricJobsTest {

    /**
     * Written from the kits' background threads and read by the test thread, so it is a
     * CopyOnWriteArrayList; it is static because the kits are built by the test and reach no test
     * instance.
     */
    static final List<String> started = new CopyOnWriteArrayList<>();

    public static class First extends Kit<Void> {
        /**
         * The 100 ms sleep makes First finish last unless Second really waits for it, so ordering
         * by chance cannot pass the test.
         */
        @Override protected Void doInBackground() { sleep(); started.add("first"); return null; }
        @Override public String getIdentifier() { return "first"; }
        @Override public String getVersion() { return "1"; }
    }

    @DependsOn(First.class)
    public static class Second extends Kit<Void> {
        @Override protected Void doInBackground() { sleep(); started.add("second"); return null; }
        @Override public String getIdentifier() { return "second"; }
        @Override public String getVersion() { return "1"; }
    }

    @DependsOn(Second.class)
    public static class Third extends Kit<Void> {
        @Override protected Void doInBackground() { started.add("third"); return null; }
        @Override public String getIdentifier() { return "third"; }
        @Override public String getVersion() { return "1"; }
    }

    static void sleep() {
        try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    @After
    public void forgetInstance() {
        // Clears the process-wide singleton so the next test's initializeWith starts from scratch.
        Fabric.instance = null;
    }

    @Test
    public void kitsStartInDependencyOrder() throws Exception {
        Fabric.instance = null;
        Second second = new Second();
        // Kits are passed as Third, Second, First; only the DependsOn chain can yield first,
        // second, third.
        Fabric fabric = Fabric.initializeWith(RuntimeEnvironment.getApplication(), new Third(), second, new First());
        // Polls for at most 100 × 50 ms = 5 s and stops early once three kits have started.
        for (int i = 0; i < 100 && started.size() < 3; i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("first", "second", "third"), started);
        assertSame(second, Fabric.getKit(Second.class));

        Activity activity = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        // Taking the activity through create, start and resume must be enough for Fabric to record
        // it as the current activity.
        assertSame(activity, fabric.currentActivity.get());
    }
}
