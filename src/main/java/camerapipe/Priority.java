package camerapipe;

/**
 * The request priorities; DEFAULT is the only value.
 */
public enum Priority {
    DEFAULT
}
