package camerapipe;

/** The graph of a session's outputs, filled as streams are opened. */
public final class OutputGraph {
}
