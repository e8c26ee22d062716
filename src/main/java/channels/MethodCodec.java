package channels;

import java.nio.ByteBuffer;

/**
 * Decodes method calls and encodes success or error reply envelopes.
 */
public interface MethodCodec {
    MethodCall decodeMethodCall(ByteBuffer message);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String code, String message, Object details);
}
