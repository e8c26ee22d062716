/*
 * Exercises camera control helpers against Robolectric camera metadata and the main looper: zoom
 * crop regions, stream-combination checks, runtime shutdown, image closing and plane reads,
 * spec-backed holders, creation-state transitions and listener removal. Each test builds its own
 * fixtures through small factory methods, so no camera, runtime or holder state carries over
 * between tests. The shutdown test runs the call on a worker thread while the test thread drains
 * the main looper, so any work the shutdown posts there can run and the worker can finish.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.camera2.*;
import android.media.Image;
import android.os.*;
import android.util.*;
import app.plugin.PluginHelper;
import app.wrapper.MultiTypeHolder;
import atomics.StateRef;
import camera.*;
import cameraadapter.MetadataAdapter;
import cameraconfig.*;
import camerapipe.*;
import cameras.CameraAccess;
import camerasettings.CameraSettings;
import futures.DoneFuture;
import java.nio.ByteBuffer;
import java.util.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import registry.*;
import results.PendingResult;
import session.*;

public class CameraControlTest extends AndroidHost {
    /**
     * Builds a zoom helper over a 4000x3000 active array; a null maxZoom leaves the max digital
     * zoom key unset, which the test shows is read as a max ratio of 1.
     */
    private static PluginHelper zoom(Float maxZoom) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        if (maxZoom != null) {
            shadowOf(characteristics).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, maxZoom);
        }
        return new PluginHelper(new CameraProperties(new MetadataAdapter("0", characteristics)));
    }

    @Test
    public void zoomCropsTheActiveArrayAboutItsCentre() {
        PluginHelper zoom = zoom(8f);
        RequestControl control = new RequestControl();
        assertEquals(new Rect(0, 0, 4000, 3000), zoom.getStraightCropRegion());
        // A ratio of 2 keeps half of each side, centred: width 4000/2 = 2000 starting at
        // (4000-2000)/2 = 1000, height 3000/2 = 1500 starting at (3000-1500)/2 = 750.
        zoom.applyZoomRatio(2f, control);
        assertEquals(new Rect(1000, 750, 3000, 2250), control.parameters.get(CaptureRequest.SCALER_CROP_REGION));
        assertEquals(new Rect(1000, 750, 3000, 2250), zoom.getStraightCropRegion());
        zoom.resetZoom(control);
        // resetZoom removes the crop key from the request instead of writing the full array back.
        assertTrue(control.parameters.isEmpty());
        assertEquals(8f, zoom.getMaxZoomRatio(), 0f);
        assertEquals(1f, zoom.getMinZoomRatio(), 0f);
        // A zero ratio yields the full active array, the same crop as ratio 1.
        zoom.applyZoomRatio(0f, control);
        assertEquals(new Rect(0, 0, 4000, 3000), control.parameters.get(CaptureRequest.SCALER_CROP_REGION));
        assertEquals(1f, zoom(null).getMaxZoomRatio(), 0f);
        // A max zoom of 0 is reported as 1, the same as an absent key.
        assertEquals(1f, zoom(0f).getMaxZoomRatio(), 0f);
    }

    @Test
    public void sessionIsSupportedOnlyWhenTheCameraListsEveryStream() {
        // The shared fixture camera lists 1920x1080 and 640x480 under format 35 but not 800x600,
        // so only the first combination is supported.
        PluginHelper checker = new PluginHelper(CameraSizesTest.camera(), null, new CameraSettings(new Quirks()), 0);
        Pair<Integer, Size> listed = new Pair<>(35, new Size(1920, 1080));
        assertTrue(checker.isSupported(new SessionOptions(List.of(listed, new Pair<>(35, new Size(640, 480))))));
        assertFalse(checker.isSupported(new SessionOptions(List.of(listed, new Pair<>(35, new Size(800, 600))))));
    }

    /**
     * Builds an access bound to a runtime in the given state, with one table entry owned by this
     * access and one by another owner, and one open camera whose close sets closed[0].
     */
    private static CameraAccess access(InitState state, boolean[] closed) {
        CameraAccess access = new CameraAccess();
        CameraRuntime runtime = new CameraRuntime(new Handler(Looper.getMainLooper()));
        runtime.state = state;
        runtime.initFuture = new PendingResult();
        runtime.entryTable.entries.addAll(List.of(new Entry(access), new Entry("other")));
        access.configure(runtime, "context");
        access.cameraMap.put("0", (AutoCloseable) () -> closed[0] = true);
        access.cameraSet.add("0");
        return access;
    }

    /**
     * Shutdown runs through the holder built with tag 7, and its result is read back from the
     * access's shutdownFuture.
     */
    private static PendingResult shutdown(CameraAccess access) {
        new MultiTypeHolder(7, access).shutdownCamera(null);
        return access.shutdownFuture;
    }

    @Test
    public void shutdownReleasesTheCamerasAndMovesTheRuntimeState() throws Exception {
        boolean[] closed = new boolean[1];
        CameraAccess access = access(InitState.INITIALIZED, closed);
        CameraRuntime runtime = (CameraRuntime) access.runtime;
        // The loop idles the main looper in 10 ms slices until the worker thread ends, so a
        // shutdown that waits on main-looper work cannot hang the test.
        Thread thread = new Thread(() -> shutdown(access));
        thread.start();
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(10);
        }
        assertTrue(closed[0]);
        assertEquals(InitState.SHUTDOWN, runtime.state);
        assertTrue(runtime.initFuture.isCancelled());
        assertSame(runtime.shutdownFuture, access.shutdownFuture);
        assertTrue(access.shutdownFuture.isDone());
        // Only the entry owned by the shut-down access is removed; the other owner's entry stays
        // and moves to index 0.
        assertEquals("other", runtime.entryTable.entries.get(0).owner);
        assertNull(access.runtime);
        assertTrue(access.cameraMap.isEmpty() && access.cameraSet.isEmpty());

        // An uninitialized runtime and an access with no runtime both return the shared empty done
        // future.
        assertSame(DoneFuture.EMPTY, shutdown(access(InitState.UNINITIALIZED, closed)));
        assertSame(DoneFuture.EMPTY, shutdown(new CameraAccess()));
        CameraAccess done = access(InitState.SHUTDOWN, closed);
        // A runtime already in SHUTDOWN hands back its existing shutdown future rather than
        // starting a new one.
        PendingResult previous = ((CameraRuntime) done.runtime).shutdownFuture = new PendingResult();
        assertSame(previous, shutdown(done));
        // Shutting down while initializing throws instead of waiting for initialization to end.
        assertEquals("CameraX could not be shutdown when it is initializing.",
                assertThrows(IllegalStateException.class, () -> shutdown(access(InitState.INITIALIZING, closed))).getMessage());
    }

    /**
     * A minimal image with a fixed 4x2 size that counts close calls, so each wrapper can be shown
     * to close it once.
     */
    private static class FakeImage extends Image {
        int closes;

        @Override public int getFormat() { return 35; }
        @Override public int getWidth() { return 4; }
        @Override public int getHeight() { return 2; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() { return null; }
        @Override public void close() { closes++; }
    }

    @Test
    public void imagesCloseAndPlanesAreRead() {
        FakeImage image = new FakeImage();
        // The holders built with tags 17 and 18 each close the image they wrap, giving two closes
        // in total.
        new MultiTypeHolder(17, new ImageHandle(image)).shutdownCamera(null);
        new MultiTypeHolder(18, new ImageWrapper(image)).shutdownCamera(null);
        assertEquals(2, image.closes);
        // A holder built with tag 0 around a plane forwards its buffer, pixel stride and row
        // stride unchanged.
        MultiTypeHolder plane = new MultiTypeHolder(0, new Image.Plane() {
            @Override public int getRowStride() { return 8; }
            @Override public int getPixelStride() { return 2; }
            @Override public ByteBuffer getBuffer() { return ByteBuffer.allocate(16); }
        });
        assertEquals(16, plane.getBuffer().capacity());
        assertEquals(2, plane.getPixelStride());
        assertEquals(8, plane.getRowStride());
    }

    @Test
    public void resolutionSpecHolderFollowsTheSpec() {
        ResolutionSpec spec = new ResolutionSpec(new Size(640, 480), new Rect(0, 0, 640, 480), 90);
        MultiTypeHolder holder = new MultiTypeHolder(spec.resolution, spec.cropRect, 90);
        // Equality holds both ways and hash codes match, so a holder and its spec can stand in for
        // each other in sets and maps.
        assertTrue(holder.equals(spec) && spec.equals(holder));
        assertTrue(Set.of(holder).contains(new MultiTypeHolder(spec.resolution, spec.cropRect, 90)));
        assertEquals(spec.hashCode(), holder.hashCode());
        assertEquals(spec.toString(), holder.toString());
    }

    @Test
    public void creationStateMovesFromPendingThroughCreatingToCreated() {
        MultiTypeHolder holder = new MultiTypeHolder(new StateOwner());
        // The first markCreated succeeds; repeating it throws, and finishCreation then leaves the
        // state at CREATED, while finishCreation on a fresh holder throws because markCreated
        // never ran.
        holder.markCreated(null);
        assertThrows(NullPointerException.class, () -> holder.markCreated(null));
        holder.finishCreation();
        assertEquals(CreationState.CREATED, StateRef.UPDATER.get((StateRef) holder.getValue()));
        assertThrows(NullPointerException.class, () -> new MultiTypeHolder(new StateOwner()).finishCreation());
    }

    @Test
    public void unregisterKeepsPersistentListeners() {
        ListenerHolder holder = new ListenerHolder();
        Listener persistent = new Listener(true);
        Listener once = new Listener(false);
        holder.listeners.addAll(List.of(persistent, once));
        MultiTypeHolder registry = new MultiTypeHolder(0, holder);
        // Unregistering the listener built with true leaves it in the list, while the one built
        // with false is removed.
        registry.unregister(persistent);
        registry.unregister(once);
        assertEquals(List.of(persistent), holder.listeners);
    }
}
