package p3;

import kotlin.ResultKt;

public final class ac {
    private ac() {
    }

    /** Throws the exception that a failed result holds; a successful result passes. */
    public static void b(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
