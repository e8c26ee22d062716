package defaults;

/** The value a holder starts with when its type gives it none. */
public final class DefaultValue {
}
