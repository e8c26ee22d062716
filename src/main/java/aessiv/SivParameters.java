package aessiv;

/**
 * An immutable pair of a key size in bytes and the SivVariant that goes with it.
 */
public final class SivParameters {
    public final int keySizeBytes;
    public final SivVariant variant;

    public SivParameters(int keySizeBytes, SivVariant variant) {
        this.keySizeBytes = keySizeBytes;
        this.variant = variant;
    }
}
