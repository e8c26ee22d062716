/*
 * Checks that an unconfined continuation returns whatever it is resumed with and reports the empty
 * context. It also checks that a contextual continuation wrapping it reports the context it was
 * given and rethrows a failure result unchanged.
 */
package app;

import static org.junit.Assert.*;

import continuation.*;
import kotlin.ResultKt;
import kotlin.coroutines.*;
import org.junit.Test;

public class BaseTest {
    @Test
    public void continuationsPassSuccessThrowFailureAndKeepTheirContext() {
        UnconfinedContinuation unconfined = new UnconfinedContinuation(null);
        assertEquals("ok", unconfined.invokeSuspend("ok"));
        assertSame(EmptyCoroutineContext.INSTANCE, unconfined.getContext());
        // An anonymous element keyed by the interceptor key is itself a one-element context.
        CoroutineContext context = new AbstractCoroutineContextElement(ContinuationInterceptor.Key) {};
        ContextualContinuation contextual = new ContextualContinuation(unconfined, context);
        assertSame(context, contextual.getContext());
        IllegalStateException failure = new IllegalStateException("boom");
        assertSame(failure, assertThrows(IllegalStateException.class, () -> contextual.invokeSuspend(ResultKt.createFailure(failure))));
    }
}
