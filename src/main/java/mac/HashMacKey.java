/*
 * Pairs HMAC parameters with the bytes prepended to each tag; both references are stored as given
 * and never reassigned.
 */
package mac;

import bytes.ByteSequence;

/** An HMAC key: its parameters and the prefix its tags carry. */
public final class HashMacKey {
    public final HashMacParameters parameters;
    public final ByteSequence outputPrefix;

    public HashMacKey(HashMacParameters parameters, ByteSequence outputPrefix) {
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
