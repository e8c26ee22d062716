/*
 * A Kotlin continuation that runs under a caller-supplied coroutine context and passes a
 * successful result straight through.
 */
package continuation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContextualContinuation extends ContinuationImpl {
    @Override
    public Object invokeSuspend(Object result) {
        // A failure result is rethrown as its exception here, so only success values are returned.
        ResultKt.throwOnFailure(result);
        return result;
    }

    public ContextualContinuation(Continuation delegate, CoroutineContext context)
    {
        super(delegate,context);
    }
}
