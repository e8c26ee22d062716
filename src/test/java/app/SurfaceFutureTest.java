package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import app.plugin.PluginHelper;
import camera.ResolutionSpec;
import cameraconfig.CameraHandle;
import executors.HandlerFuture;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import outputspecs.OutConfig;
import surfaceprocessing.DeferredSurface;
import surfaceprocessing.SurfaceEdge;
import surfaceprocessing.SurfaceOutput;

@RunWith(RobolectricTestRunner.class)
public class SurfaceFutureTest {
    private static final Rect CROP = new Rect(0, 0, 1280, 720);

    private static SurfaceEdge edge(boolean cameraTransform) {
        return new SurfaceEdge(new ResolutionSpec(new Size(1920, 1080), CROP, 0), cameraTransform, new DeferredSurface());
    }

    @Test
    public void linkedOutputEdgeGivesItsSurfaceToTheProcessor() {
        CameraHandle camera = new CameraHandle();
        List<SurfaceOutput> outputs = new ArrayList<>();
        PluginHelper node = new PluginHelper(camera, outputs::add);
        SurfaceEdge output = edge(false);
        Map.Entry<OutConfig, SurfaceEdge> entry = Map.entry(new OutConfig(CROP, 90, true, 34), output);
        node.linkOutputEdge(edge(true), entry);
        assertTrue(output.consumerLinked);
        assertTrue(outputs.isEmpty());
        output.deferrableSurface.getSurfaceFuture().set("surface");
        SurfaceOutput out = outputs.get(0);
        assertEquals("surface", out.surface);
        assertEquals(34, out.format);
        assertEquals(new Size(1920, 1080), out.transformation.inputSize);
        assertSame(CROP, out.transformation.cropRect);
        assertSame(camera, out.transformation.camera);
        assertEquals(90, out.transformation.rotationDegrees);
        assertTrue(out.transformation.mirroring);

        IllegalStateException e = assertThrows(IllegalStateException.class, () -> node.linkOutputEdge(edge(false), entry));
        assertEquals("Consumer can only be linked once.", e.getMessage());
        SurfaceEdge other = edge(false);
        node.linkOutputEdge(edge(false), Map.entry(new OutConfig(CROP, 0, false, 34), other));
        other.deferrableSurface.getSurfaceFuture().set("second");
        assertEquals(null, outputs.get(1).transformation.camera);
        SurfaceEdge closed = edge(false);
        closed.closed = true;
        assertThrows(IllegalStateException.class, () -> node.linkOutputEdge(edge(false), Map.entry(new OutConfig(CROP, 0, false, 34), closed)));
        assertFalse(closed.consumerLinked);
    }

    @Test
    public void handlerFutureCompletesWithTheCallableResult() throws Exception {
        HandlerFuture future = new HandlerFuture(new Handler(Looper.getMainLooper()), () -> 42, 1000);
        assertTrue(future.future.toString().contains("HandlerScheduledFuture-"));
        assertFalse(future.future.isDone());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(42, future.future.get());
    }

    @Test
    public void cancelledHandlerFutureNeverRunsItsCallable() {
        int[] runs = new int[1];
        Handler handler = new Handler(Looper.getMainLooper());
        HandlerFuture future = new HandlerFuture(handler, () -> ++runs[0], 1000);
        future.future.cancel(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(handler.hasCallbacks(future));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, runs[0]);
    }
}
