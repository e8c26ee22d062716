/*
 * Composes FutureChains: when input succeeds, an async function turns its value into the next
 * future, and the output completes as that future does.
 */
package listenable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.function.Function;

import executors.DirectExecutor;

public final class FutureOps {
    private FutureOps() {
    }

    /** When input succeeds, applies the function on the executor and completes as its future does. */
    public static FutureChain transformAsync(FutureChain input, Function<Object, FutureChain> function, Executor executor) {
        FutureChain output = new FutureChain();
        // The function runs on the given executor only after input is done, so input.get does not
        // block.
        input.addListener(() -> {
            try {
                FutureChain next = function.apply(input.get());
                // The direct executor copies next's outcome into output as soon as next completes,
                // on whichever thread completes it.
                next.addListener(() -> output.setFrom(next), DirectExecutor.INSTANCE);
            } catch (ExecutionException e) {
                // A failed input skips the function, and output fails with the same cause.
                output.setException(e.getCause());
            } catch (Exception e) {
                // A cancelled input, a function that throws, or a null result from the function
                // all make output fail. Output is never cancelled through this path.
                output.setException(e);
            }
        }, executor);
        return output;
    }
}
