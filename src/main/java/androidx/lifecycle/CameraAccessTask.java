/*
 * A Runnable whose only action, for kind 15, closes every AutoCloseable camera in a CameraAccess's
 * map while holding its lock; other kinds return at once.
 */
package androidx.lifecycle;

import android.util.Log;

import cameras.CameraAccess;

/** Main-thread work over a CameraAccess; kind 15 closes its opened cameras. */
public final class CameraAccessTask implements Runnable {
    private final int kind;
    private final CameraAccess access;

    public CameraAccessTask(int kind, CameraAccess access) {
        this.kind = kind;
        this.access = access;
    }

    @Override
    public void run() {
        if (kind != 15) {
            return;
        }
        // Holding the lock keeps configure from running while the map is walked.
        synchronized (access.lock) {
            for (Object camera : access.cameraMap.values()) {
                if (camera instanceof AutoCloseable) {
                    try {
                        ((AutoCloseable) camera).close();
                    } catch (Exception e) {
                        // A failure is logged and the loop goes on, so the remaining cameras still
                        // get closed.
                        Log.w("CameraAccess", "Failed to close camera", e);
                    }
                }
            }
        }
    }
}
