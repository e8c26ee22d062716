/*
 * Holds an HMAC key size in bytes and the variant, fixed at construction.
 */
package mac;

/** HMAC parameters. */
public final class HashMacParameters {
    public final int keySizeBytes;
    public final MacVariant variant;

    public HashMacParameters(int keySizeBytes, MacVariant variant) {
        this.keySizeBytes = keySizeBytes;
        this.variant = variant;
    }
}
