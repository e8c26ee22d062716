/*
 * Reads the current time in milliseconds from one of two clocks. The clock is picked by a kind
 * code that is fixed when the holder is built.
 */
package clock;

import android.os.SystemClock;

/** Kind 29 is the wall clock, kind 28 the monotonic clock; both in milliseconds. */
public class ClockHolder {
    public final int kind;

    public ClockHolder(int kind) {
        this.kind = kind;
    }

    public long getTime() {
        // Every kind other than 28 reads the wall clock, not only kind 29.
        return kind == 28 ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }
}
