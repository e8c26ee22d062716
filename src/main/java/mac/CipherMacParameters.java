/*
 * Holds AES-CMAC key and tag sizes in bytes and the variant; all values are fixed at construction.
 */
package mac;

/** AES-CMAC parameters. */
public final class CipherMacParameters {
    public final int keySizeBytes;
    public final int tagSizeBytes;
    public final MacVariant variant;

    /**
     * The Integer arguments are unboxed into the int fields, so a null size throws
     * NullPointerException.
     */
    public CipherMacParameters(Integer keySizeBytes, Integer tagSizeBytes, MacVariant variant) {
        this.keySizeBytes = keySizeBytes;
        this.tagSizeBytes = tagSizeBytes;
        this.variant = variant;
    }
}
