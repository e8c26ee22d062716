/*
 * copyFrom clones the array, so the caller's later writes to its own array do not reach the
 * sequence.
 */
package bytes;

/** A sequence of bytes, copied in. */
public final class ByteSequence {
    public final byte[] data;

    private ByteSequence(byte[] data) {
        this.data = data;
    }

    public static ByteSequence copyFrom(byte[] data) {
        return new ByteSequence(data.clone());
    }
}
