/*
 * Forwards a message and a condition to helpers.Checks.checkState.
 */
package util;

public final class StateChecks {
    private StateChecks() {
    }

    public static void check(String message, Boolean condition) {
        helpers.Checks.checkState(message, condition);
    }
}
