/*
 * An encoder that writes a value into a context object it is given, and that may fail with an
 * IOException.
 */
package encoderapi;

import java.io.IOException;

/** Writes an object's fields to an encoding context. */
public interface ObjectEncoder {
    void encode(Object value, Object context) throws IOException;
}
