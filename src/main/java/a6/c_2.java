package a6;

import y5.g_2;

/** A continuation whose context is the one it was built with. */
public abstract class c_2 extends a_2 {
    private final g_2 context;

    public c_2(y5.c_2 delegate, g_2 context) {
        super(delegate);
        this.context = context;
    }

    @Override
    public g_2 getContext() {
        return context;
    }
}
