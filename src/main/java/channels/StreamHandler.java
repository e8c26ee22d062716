/*
 * Platform-side hooks for an event stream: one runs when a listener arrives and receives a sink to
 * send events through, the other runs when the listener goes away.
 */
package channels;

/** The platform side of an event channel's stream. */
public interface StreamHandler {
    void onListen(StreamSink sink);

    void onCancel();
}
