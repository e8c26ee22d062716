/*
 * Runs a block synchronously on the calling thread.
 */
package coroutines;

import coroutinecontext.EmptyContext;
import lambdas.SuspendBlock;

public final class Blocking {
    private Blocking() {
    }

    /** Runs the block on the calling thread and returns its result. */
    public static Object run(EmptyContext context, SuspendBlock block) {
        // The context argument is not read, and the block's result is returned unchanged.
        return block.run();
    }
}
