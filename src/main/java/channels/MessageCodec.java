package channels;

import java.nio.ByteBuffer;

/**
 * Converts a message object to and from a ByteBuffer.
 */
public interface MessageCodec {
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}
