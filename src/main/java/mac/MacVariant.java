/*
 * Lists the output variants: four for CMAC keys and four for HMAC keys.
 */
package mac;

public enum MacVariant {
    CMAC_NO_PREFIX,
    CMAC_CRUNCHY,
    CMAC_LEGACY,
    CMAC_TINK,
    HMAC_NO_PREFIX,
    HMAC_CRUNCHY,
    HMAC_LEGACY,
    HMAC_TINK
}
