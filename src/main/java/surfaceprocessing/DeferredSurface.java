/*
 * Owns one surface future, created together with the object, and returns that same future from
 * every getSurfaceFuture call.
 */
package surfaceprocessing;

import listenable.FutureChain;

/** A Surface that its provider completes later. */
public class DeferredSurface {
    private final FutureChain surfaceFuture = new FutureChain();

    public FutureChain getSurfaceFuture() {
        return surfaceFuture;
    }
}
