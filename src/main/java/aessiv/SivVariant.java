package aessiv;

/**
 * The three variants a SivParameters can name: NO_PREFIX, CRUNCHY or TINK.
 */
public enum SivVariant {
    NO_PREFIX,
    CRUNCHY,
    TINK
}
