package app;

import static org.junit.Assert.*;

import continuation.*;
import kotlin.ResultKt;
import org.junit.Test;
import y5.*;

public class BaseTest {
    @Test
    public void continuationsPassSuccessThrowFailureAndKeepTheirContext() {
        UnconfinedContinuation unconfined = new UnconfinedContinuation(null);
        assertEquals("ok", unconfined.i("ok"));
        assertSame(h_2.c, unconfined.getContext());
        g_2 context = new g_2() {
        };
        ContextualContinuation contextual = new ContextualContinuation(unconfined, context);
        assertSame(context, contextual.getContext());
        IllegalStateException failure = new IllegalStateException("boom");
        assertSame(failure, assertThrows(IllegalStateException.class, () -> contextual.i(ResultKt.createFailure(failure))));
    }
}
