package a6;

import y5.c_2;

/** Base continuation: keeps the completion it resumes and lets subclasses handle each result. */
public abstract class a_2 implements c_2 {
    public final c_2 completion;

    public a_2(c_2 completion) {
        this.completion = completion;
    }

    public abstract Object i(Object result);
}
