package continuation;

import a6.a_2;
import p3.ac;

import y5.c_2;
import y5.g_2;
import y5.h_2;

public final class UnconfinedContinuation extends a_2 {
    /**
     * Context is always h_2.c, whatever completion was passed in.
     */
    @Override
    public g_2 getContext() {
        return h_2.c;
    }
    public UnconfinedContinuation(c_2 completion)
    {
        super(completion);
    }

    @Override
    public Object i(Object result) {
        ac.b(result);
        return result;
    }
}
