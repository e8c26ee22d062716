/*
 * Owns one task future, created with the source, for producers to complete.
 */
package tasks;

import listenable.FutureChain;

/** The producer side of a task. */
public final class TaskSource {
    public final FutureChain task = new FutureChain();
}
