package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.Size;
import app.plugin.PluginHelper;
import app.wrapper.MultiTypeHolder;
import atomics.StateRef;
import camera.CameraRuntime;
import camera.ImageHandle;
import camera.ImageWrapper;
import camera.InitState;
import camera.ResolutionSpec;
import cameraadapter.MetadataAdapter;
import cameraconfig.Quirks;
import cameraconfig.SessionOptions;
import camerapipe.CameraProperties;
import camerapipe.RequestControl;
import cameras.CameraAccess;
import camerasettings.CameraSettings;
import futures.DoneFuture;
import java.nio.ByteBuffer;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import registry.Entry;
import registry.ListenerHolder;
import results.PendingResult;
import session.CreationState;
import session.Listener;
import session.StateOwner;

@RunWith(RobolectricTestRunner.class)
public class CameraControlTest {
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
        zoom.applyZoomRatio(2f, control);
        assertEquals(new Rect(1000, 750, 3000, 2250), control.parameters.get(CaptureRequest.SCALER_CROP_REGION));
        assertEquals(new Rect(1000, 750, 3000, 2250), zoom.getStraightCropRegion());
        zoom.resetZoom(control);
        assertTrue(control.parameters.isEmpty());
        assertEquals(8f, zoom.getMaxZoomRatio(), 0f);
        assertEquals(1f, zoom.getMinZoomRatio(), 0f);
    }

    @Test
    public void zeroZoomAndMissingOrZeroMaximumCountAsOne() {
        PluginHelper zoom = zoom(null);
        RequestControl control = new RequestControl();
        zoom.applyZoomRatio(0f, control);
        assertEquals(new Rect(0, 0, 4000, 3000), control.parameters.get(CaptureRequest.SCALER_CROP_REGION));
        assertEquals(1f, zoom.getMaxZoomRatio(), 0f);
        assertEquals(1f, zoom(0f).getMaxZoomRatio(), 0f);
    }

    @Test
    public void sessionIsSupportedOnlyWhenTheCameraListsEveryStream() {
        PluginHelper checker = new PluginHelper(CameraSizesTest.camera(), null, new CameraSettings(new Quirks()), 0);
        assertTrue(checker.isSupported(new SessionOptions(List.of(new Pair<>(35, new Size(1920, 1080)), new Pair<>(35, new Size(640, 480))))));
        assertFalse(checker.isSupported(new SessionOptions(List.of(new Pair<>(35, new Size(1920, 1080)), new Pair<>(35, new Size(800, 600))))));
        assertFalse(checker.isSupported(new SessionOptions(List.of(new Pair<>(34, new Size(1920, 1080))))));
    }

    private static CameraAccess access(InitState state, boolean[] closed) {
        CameraAccess access = new CameraAccess();
        CameraRuntime runtime = new CameraRuntime(new Handler(Looper.getMainLooper()));
        runtime.state = state;
        runtime.initFuture = new PendingResult();
        runtime.entryTable.entries.add(new Entry(access));
        runtime.entryTable.entries.add(new Entry("other"));
        access.configure(runtime, "context");
        access.cameraMap.put("0", (AutoCloseable) () -> closed[0] = true);
        access.cameraSet.add("0");
        return access;
    }

    @Test
    public void shutdownReleasesTheCamerasAndMovesTheRuntimeState() throws Exception {
        boolean[] closed = new boolean[1];
        CameraAccess access = access(InitState.INITIALIZED, closed);
        CameraRuntime runtime = (CameraRuntime) access.runtime;
        // Off the main thread, the main-thread part is posted and awaited.
        Thread thread = new Thread(() -> new MultiTypeHolder(7, access).shutdownCamera(null));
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
        assertEquals(1, runtime.entryTable.entries.size());
        assertEquals("other", runtime.entryTable.entries.get(0).owner);
        assertNull(access.runtime);
        assertTrue(access.cameraMap.isEmpty() && access.cameraSet.isEmpty());

        CameraAccess fresh = access(InitState.UNINITIALIZED, closed);
        new MultiTypeHolder(7, fresh).shutdownCamera(null);
        assertSame(DoneFuture.EMPTY, fresh.shutdownFuture);
        CameraAccess done = access(InitState.SHUTDOWN, closed);
        PendingResult previous = ((CameraRuntime) done.runtime).shutdownFuture = new PendingResult();
        new MultiTypeHolder(7, done).shutdownCamera(null);
        assertSame(previous, done.shutdownFuture);
        new MultiTypeHolder(7, new CameraAccess()).shutdownCamera(null);
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> new MultiTypeHolder(7, access(InitState.INITIALIZING, closed)).shutdownCamera(null));
        assertEquals("CameraX could not be shutdown when it is initializing.", e.getMessage());
    }

    private static class FakeImage extends Image {
        int closes;

        @Override public int getFormat() { return 35; }
        @Override public int getWidth() { return 4; }
        @Override public int getHeight() { return 2; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() {
            return new Plane[]{new Plane() {
                @Override public int getRowStride() { return 8; }
                @Override public int getPixelStride() { return 2; }
                @Override public ByteBuffer getBuffer() { return ByteBuffer.allocate(16); }
            }};
        }
        @Override public void close() { closes++; }
    }

    @Test
    public void imagesCloseAndPlanesAreRead() {
        FakeImage image = new FakeImage();
        new MultiTypeHolder(17, new ImageHandle(image)).shutdownCamera(null);
        new MultiTypeHolder(18, new ImageWrapper(image)).shutdownCamera(null);
        assertEquals(2, image.closes);
        MultiTypeHolder plane = new MultiTypeHolder(0, image.getPlanes()[0]);
        assertEquals(16, plane.getBuffer2().capacity());
        assertEquals(2, plane.getPixelStride2());
        assertEquals(8, plane.getRowStride2());
    }

    @Test
    public void resolutionSpecHolderFollowsTheSpec() {
        ResolutionSpec spec = new ResolutionSpec(new Size(640, 480), new Rect(0, 0, 640, 480), 90);
        MultiTypeHolder holder = new MultiTypeHolder(new Size(640, 480), new Rect(0, 0, 640, 480), 90);
        assertTrue(holder.equals(spec));
        assertFalse(holder.equals(new ResolutionSpec(new Size(640, 480), new Rect(0, 0, 640, 480), 0)));
        assertEquals(spec.hashCode(), holder.hashCode());
        assertEquals(spec.toString(), holder.toString());
    }

    private static final Continuation<Object> NO_OP = new Continuation<Object>() {
        @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
        @Override public void resumeWith(Object result) { }
    };

    @Test
    public void creationStateMovesFromPendingThroughCreatingToCreated() {
        MultiTypeHolder holder = new MultiTypeHolder(new StateOwner());
        holder.markCreated(NO_OP);
        assertThrows(NullPointerException.class, () -> holder.markCreated(NO_OP));
        holder.finishCreation();
        assertEquals(CreationState.CREATED, StateRef.UPDATER.get((StateRef) holder.getValue()));
        assertThrows(NullPointerException.class, () -> new MultiTypeHolder(new StateOwner()).finishCreation());
    }

    @Test
    public void unregisterKeepsPersistentListeners() {
        ListenerHolder holder = new ListenerHolder();
        Listener persistent = new Listener(true);
        Listener once = new Listener(false);
        holder.listeners.add(persistent);
        holder.listeners.add(once);
        MultiTypeHolder registry = new MultiTypeHolder(0, holder);
        registry.unregister(persistent);
        registry.unregister(once);
        assertEquals(List.of(persistent), holder.listeners);
    }
}
