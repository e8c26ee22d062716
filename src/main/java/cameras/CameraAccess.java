/*
 * Records which cameras the app opened, along with the runtime, context and lifecycle futures that
 * those cameras are used with.
 */
package cameras;

import java.util.HashMap;
import java.util.HashSet;

import results.PendingResult;

/** The app's access to the camera runtime: the cameras it opened and its lifecycle futures. */
public class CameraAccess {
    /**
     * Guards configure's two writes and the close loop over cameraMap.
     */
    public final Object lock = new Object();
    public Object runtime;
    public Object context;
    public PendingResult initFuture;
    public PendingResult shutdownFuture;
    /** Camera id to the opened camera; AutoCloseable cameras are closed on shutdown. */
    public final HashMap<String, Object> cameraMap = new HashMap<>();
    public final HashSet<Object> cameraSet = new HashSet<>();

    /** Sets the runtime and the context the cameras are used with; nulls detach them. */
    public void configure(Object runtime, Object context) {
        // Setting both under one lock means a reader holding it never sees a new runtime paired
        // with an old context.
        synchronized (lock) {
            this.runtime = runtime;
            this.context = context;
        }
    }
}
