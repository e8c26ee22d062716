/*
 * Maps a class to the encoder used for it. It returns the registry so that calls can be chained.
 */
package encoding;

import encoderapi.ObjectEncoder;

public interface EncoderRegistry {
    EncoderRegistry registerEncoder(Class type, ObjectEncoder encoder);
}
