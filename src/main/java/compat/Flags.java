package compat;

/** The compatibility flags a camera session is built with; none are set by default. */
public final class Flags {
}
