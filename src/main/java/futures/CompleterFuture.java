package futures;

import listenable.FutureChain;

/** The future a Completer offers: done when the future being completed is cancelled. */
public class CompleterFuture extends FutureChain {
}
