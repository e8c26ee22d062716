package continuation;

import p3.ac;

import y5.c_2;
import y5.g_2;

public final class ContextualContinuation extends a6.c_2 {
    @Override
    public Object i(Object result) {
        ac.b(result);
        return result;
    }

    /**
     * Takes its context from the caller, unlike UnconfinedContinuation's fixed one.
     */
    public ContextualContinuation(c_2 delegate, g_2 context)
    {
        super(delegate,context);
    }
}
