/*
 * Robolectric tests for PluginHelper and MultiTypeHolder, whose constructor arguments choose each
 * instance's role: typed-array reader, fragment manager, layout dispatcher, deque, profile result
 * reporter, or latch and task callbacks. Font outcomes are collected through one shared callback,
 * and posted deliveries are checked only after the main looper is idled.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.*;
import android.os.Looper;
import android.util.Log;
import androidx.lifecycle.*;
import androidx.profileinstaller.ProfileInstallReceiver;
import app.plugin.PluginHelper;
import app.wrapper.MultiTypeHolder;
import deferred.LazyValue;
import defaults.DefaultValue;
import fragments.*;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import jobs.PendingJob;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import resources.FontCallback;
import tasks.TaskSource;
import windowlayout.LayoutInfo;
import windowtracking.ListenerEntry;

public class AndroidxTest extends AndroidHost {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Records each outcome in arrival order: the typeface on success, the string failed on
     * failure.
     */
    private final List<Object> fonts = new ArrayList<>();
    private final FontCallback callback = new FontCallback() {
        @Override public void onFontRetrieved(Typeface typeface) { fonts.add(typeface); }
        @Override public void onFailed() { fonts.add("failed"); }
    };

    /**
     * Obtains a fresh typed array each time, because a test may recycle it.
     */
    private PluginHelper typedArray() {
        return new PluginHelper(context, context.getResources().obtainTypedArray(app.test.R.array.attrs));
    }

    @Test
    public void typedArrayLoadsDrawablesAndFonts() {
        PluginHelper typed = typedArray();
        // Entries 0 and 1 are drawables, entry 2 is a font and entry 3 is a font family.
        assertTrue(typed.getDrawable(0) instanceof GradientDrawable);
        assertTrue(typed.getDrawable(1) instanceof ColorDrawable);
        Typeface font = typed.getFont(2, Typeface.NORMAL, callback);
        // A second request for the same entry returns the same instance.
        assertSame(font, typed.getFont(2, Typeface.NORMAL, callback));
        Typeface family = typed.getFont(3, Typeface.NORMAL, callback);
        // A colour entry yields null without reaching the callback, as the list checked below
        // shows.
        assertNull(typed.getFont(1, Typeface.NORMAL, callback));
        // Successful fonts reach the callback through posts to the main looper, so they are
        // counted only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(font, font, family), fonts);
        typed.recycle();
        // After recycle, the underlying TypedArray rejects further reads.
        assertThrows(RuntimeException.class, () -> ((TypedArray) typed.second).getResourceId(0, 0));
    }

    @Test
    public void fontFailuresGoThroughTheCallback() {
        PluginHelper typed = typedArray();
        // Failures are asserted without idling, which shows they reach the callback synchronously.
        assertNull(typed.getFont(0, Typeface.NORMAL, callback));
        assertNull(typed.getFont(4, Typeface.NORMAL, callback));
        assertEquals(List.of("failed", "failed"), fonts);
    }

    @Test
    public void fragmentManagerDispatchesModesToChildrenWhenEnabled() {
        List<String> seen = new ArrayList<>();
        // Fragment manager at API level 29 whose overrides record which dispatches reach it.
        PluginHelper child = new PluginHelper(29) {
            @Override public void dispatchWindowModeChanged(boolean enabled) { seen.add("window " + enabled); }
            @Override public void dispatchOverlayModeChanged(boolean enabled) { seen.add("overlay " + enabled); }
        };
        PluginHelper manager = new PluginHelper(29);
        ((FragmentStore) manager.second).getActiveFragments().addAll(Arrays.asList(new FragmentRecord(child), null));
        manager.dispatchWindowModeChanged(true);
        manager.dispatchOverlayModeChanged(true);
        manager.dispatchWindowModeChanged(false);
        // Turning window mode off sends nothing to the child, so only the two enabling calls
        // appear.
        assertEquals(List.of("window true", "overlay true"), seen);
        // Expects the hash in hex and a null host.
        assertTrue(manager.toString().matches("FragmentManager\\{[0-9a-f]+ in null}}"));
        // Making the tag loggable at VERBOSE is what lets isLogLoggable return true.
        ShadowLog.setLoggable("FragmentManager", Log.VERBOSE);
        assertTrue(PluginHelper.isLogLoggable(Log.VERBOSE));
    }

    @Test
    public void newLayoutReachesOnlyItsActivitysListenersOnce() {
        Activity first = Robolectric.buildActivity(Activity.class).get();
        WindowLayoutTracker tracker = new WindowLayoutTracker();
        List<Object> got = new ArrayList<>();
        ListenerEntry firstEntry = new ListenerEntry(first, got::add);
        // The second entry belongs to a different activity and must receive nothing.
        tracker.listenerRegistry.listeners.addAll(List.of(firstEntry, new ListenerEntry(new Activity(), got::add)));
        PluginHelper layouts = new PluginHelper(tracker);
        LayoutInfo info = new LayoutInfo(List.of("fold"));
        layouts.onLayoutChanged(first, info);
        // An equal layout counts as a repeat, so the consumer receives only the first instance.
        layouts.onLayoutChanged(first, new LayoutInfo(List.of("fold")));
        assertEquals(List.of(info), got);
        assertSame(info, firstEntry.lastInfo);
    }

    @Test
    public void takeLastRemovesTheNewestEntry() {
        PluginHelper deque = new PluginHelper(new Failures());
        ((ArrayDeque<Integer>) deque.first).add(1);
        ((ArrayDeque<Integer>) deque.first).add(2);
        // takeLast pops from the tail: 2, then 1, then NoSuchElementException once the deque is
        // empty.
        assertEquals(2, deque.takeLast());
        assertEquals(1, deque.takeLast());
        assertThrows(NoSuchElementException.class, deque::takeLast);
    }

    @Test
    public void profileResultsAreLoggedAndSetAsTheResultCode() {
        ProfileInstallReceiver receiver = new ProfileInstallReceiver();
        // The pending result lets the receiver's result code be set and read back.
        receiver.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0));
        MultiTypeHolder results = new MultiTypeHolder(0, receiver);
        // Code 7 with an exception is expected to log RESULT_IO_EXCEPTION at ERROR, carrying that
        // throwable.
        results.reportResult(7, new IOException("disk"));
        assertEquals(7, receiver.getResultCode());
        results.reportResult(1, null);
        results.logCompressedDiagnostic();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals(new ShadowLog.LogItem(Log.ERROR, "ProfileInstaller", "RESULT_IO_EXCEPTION", logs.get(0).throwable), logs.get(0));
        // Code 1 logs at DEBUG, and the compressed diagnostic adds a third entry.
        assertEquals(Log.DEBUG, logs.get(1).type);
        assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", logs.get(2).msg);
    }

    @Test
    public void latchesTasksAndJobsAreReleasedByTheirSignals() {
        // Any one of signal, accept or onFailure must bring a kind 12 holder's latch to zero.
        MultiTypeHolder[] latches = {new MultiTypeHolder(12), new MultiTypeHolder(12), new MultiTypeHolder(12)};
        latches[0].signal();
        latches[1].accept(null);
        latches[2].onFailure(null);
        for (MultiTypeHolder latch : latches) {
            assertEquals(0, ((CountDownLatch) latch.getValue()).getCount());
        }
        TaskSource source = new TaskSource();
        // Kind 11 wrapped around a kind 0 holder completes the source's task whatever value is
        // accepted.
        new MultiTypeHolder(11, new MultiTypeHolder(0, source)).accept("ignored");
        assertTrue(source.task.isDone());
        int[] runs = new int[1];
        // Kind 3 runs the job exactly once per accept.
        new MultiTypeHolder(3, new PendingJob(() -> runs[0]++)).accept(null);
        assertEquals(1, runs[0]);
        // Kind 23 yields a lazy value that creates one DefaultValue and returns it on every get.
        LazyValue lazy = (LazyValue) new MultiTypeHolder(23).getValue();
        assertTrue(lazy.get() instanceof DefaultValue);
        assertSame(lazy.get(), lazy.get());
    }
}
