/*
 * An AES-CMAC key value: its parameters plus the byte prefix that tags made with it begin with.
 */
package mac;

import bytes.ByteSequence;

/** An AES-CMAC key: its parameters and the prefix its tags carry. */
public final class CipherMacKey {
    public final CipherMacParameters parameters;
    public final ByteSequence outputPrefix;

    public CipherMacKey(CipherMacParameters parameters, ByteSequence outputPrefix) {
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
