package results;

import listenable.FutureChain;

/** A future whose result a resolver provides later. */
public class PendingResult extends FutureChain {
}
