package channels;

import java.nio.ByteBuffer;

import dartmessaging.ReplySink;

/**
 * Receives one binary message together with a sink for its reply.
 */
public interface MessageHandler {
    void onMessage(ByteBuffer message, ReplySink reply);
}
