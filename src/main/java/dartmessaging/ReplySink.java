/*
 * Sends the reply to one message from Dart back to the engine under that message's reply id. A
 * sink accepts exactly one reply.
 */
package dartmessaging;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;

/** Sends the one reply to a message from Dart back to the engine. */
public final class ReplySink {
    private final FlutterJNI flutterJNI;
    private final int replyId;
    /**
     * Set by the first reply; it is never reset.
     */
    private boolean done;

    public ReplySink(FlutterJNI flutterJNI, int replyId) {
        this.flutterJNI = flutterJNI;
        this.replyId = replyId;
    }

    public void reply(ByteBuffer reply) {
        // A second reply throws instead of sending the same id to the engine twice.
        if (done) {
            throw new IllegalStateException("Reply already submitted");
        }
        done = true;
        flutterJNI.invokePlatformMessageResponseCallback(replyId, reply);
    }
}
