/*
 * The values a CameraRuntime's state field takes; it starts at UNINITIALIZED.
 */
package camera;

public enum InitState {
    UNINITIALIZED,
    INITIALIZING,
    INITIALIZING_ERROR,
    INITIALIZED,
    SHUTDOWN
}
