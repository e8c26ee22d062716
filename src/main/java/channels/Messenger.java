/*
 * Sends a binary message on a named channel; the callback receives any reply.
 */
package channels;

import java.nio.ByteBuffer;

/** Sends binary messages to the engine; the reply, if asked for, comes back to the ReplyAdapter. */
public interface Messenger {
    void send(String channel, ByteBuffer message, ReplyAdapter callback);
}
