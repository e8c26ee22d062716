/*
 * Holds the parameters of a SIV key together with the ByteSequence prefix that its outputs carry,
 * both fixed at construction.
 */
package aessiv;

import bytes.ByteSequence;

/** An AES-SIV key: its parameters and the prefix its outputs carry. */
public final class SivKey {
    public final SivParameters parameters;
    public final ByteSequence outputPrefix;

    public SivKey(SivParameters parameters, ByteSequence outputPrefix) {
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
