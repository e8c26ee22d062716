/*
 * Decides whether a given set of session options is supported.
 */
package sessioncheck;

import cameraconfig.SessionOptions;

public interface SessionSupportChecker {
    boolean isSupported(SessionOptions sessionOptions);
}
