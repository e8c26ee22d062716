/*
 * The encoder used when a type has no encoder registered. Calling it always fails with an
 * IOException naming the value's class.
 */
package jsonencoding;

import java.io.IOException;

import encoderapi.ObjectEncoder;

/** Used for types that have no encoder: it fails. */
public final class FallbackEncoder implements ObjectEncoder {
    public static final FallbackEncoder INSTANCE = new FallbackEncoder();

    @Override
    public void encode(Object value, Object context) throws IOException {
        throw new IOException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
