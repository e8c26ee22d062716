/*
 * Tests that linking an output edge hands its surface to the processor once the edge's deferred
 * surface future is set. The delivered output carries the output config's format, rotation and
 * mirroring, plus the input edge's size and camera. It also tests that handler futures run their
 * callable after the delay on the main looper, unless cancelled first.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.*;
import android.util.Size;
import app.plugin.PluginHelper;
import camera.ResolutionSpec;
import cameraconfig.CameraHandle;
import executors.HandlerFuture;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import outputspecs.OutConfig;
import surfaceprocessing.*;

public class SurfaceFutureTest extends AndroidHost {
    private static final Rect CROP = new Rect(0, 0, 1280, 720);

    /**
     * Every edge shares a 1920x1080 spec with a 1280x720 crop; on an input edge the flag decides
     * whether the camera reaches the transformation.
     */
    private static SurfaceEdge edge(boolean cameraTransform) {
        return new SurfaceEdge(new ResolutionSpec(new Size(1920, 1080), CROP, 0), cameraTransform, new DeferredSurface());
    }

    private static Map.Entry<OutConfig, SurfaceEdge> to(SurfaceEdge output) {
        // Each output config asks for 90 degrees with mirroring and format 34 over the shared
        // crop.
        return Map.entry(new OutConfig(CROP, 90, true, 34), output);
    }

    @Test
    public void linkedOutputEdgeGivesItsSurfaceToTheProcessor() {
        CameraHandle camera = new CameraHandle();
        List<SurfaceOutput> outputs = new ArrayList<>();
        PluginHelper node = new PluginHelper(camera, outputs::add);
        SurfaceEdge output = edge(false);
        node.linkOutputEdge(edge(true), to(output));
        // Setting the output edge's surface future is what delivers the SurfaceOutput to the
        // consumer list.
        output.deferrableSurface.getSurfaceFuture().set("surface");
        SurfaceOutput out = outputs.get(0);
        assertEquals("surface", out.surface);
        assertEquals(34, out.format);
        assertEquals(new Size(1920, 1080), out.transformation.inputSize);
        assertSame(camera, out.transformation.camera);
        assertTrue(out.transformation.rotationDegrees == 90 && out.transformation.mirroring);
        // Linking the same output edge a second time is refused.
        assertEquals("Consumer can only be linked once.",
                assertThrows(IllegalStateException.class, () -> node.linkOutputEdge(edge(false), to(output))).getMessage());
        SurfaceEdge other = edge(false);
        node.linkOutputEdge(edge(false), to(other));
        other.deferrableSurface.getSurfaceFuture().set("second");
        // With an input edge built with false, the transformation carries no camera.
        assertNull(outputs.get(1).transformation.camera);
        other = edge(false);
        other.closed = true;
        SurfaceEdge closed = other;
        // A closed output edge cannot be linked either.
        assertThrows(IllegalStateException.class, () -> node.linkOutputEdge(edge(false), to(closed)));
    }

    @Test
    public void handlerFutureCompletesWithTheCallableResult() throws Exception {
        // With a 1000 ms delay, idling the looper for one second runs the callable and completes
        // the future with its result.
        HandlerFuture future = new HandlerFuture(new Handler(Looper.getMainLooper()), () -> 42, 1000);
        assertTrue(future.future.toString().contains("HandlerScheduledFuture-"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(42, future.future.get());
    }

    @Test
    public void cancelledHandlerFutureNeverRunsItsCallable() {
        int[] runs = new int[1];
        HandlerFuture future = new HandlerFuture(new Handler(Looper.getMainLooper()), () -> ++runs[0], 0);
        // Cancelling before the looper runs keeps the callable from ever running, even with a zero
        // delay.
        future.future.cancel(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runs[0]);
    }
}
