/*
 * A Kotlin continuation that reports an empty coroutine context and returns a successful result
 * unchanged.
 */
package continuation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

public final class UnconfinedContinuation extends BaseContinuationImpl {
    /**
     * Context is always EmptyCoroutineContext, whatever completion was passed in.
     */
    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
    public UnconfinedContinuation(Continuation completion)
    {
        super(completion);
    }

    @Override
    public Object invokeSuspend(Object result) {
        // A failed result is thrown here, so only success values reach the return and resume the
        // wrapped completion.
        ResultKt.throwOnFailure(result);
        return result;
    }
}
