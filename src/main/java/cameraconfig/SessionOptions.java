/*
 * Holds the requested streams as format and size pairs, storing the list as given without copying
 * it.
 */
package cameraconfig;

import android.util.Pair;
import android.util.Size;

import java.util.List;

/** The output streams a session asks for: format and size each. */
public final class SessionOptions {
    public final List<Pair<Integer, Size>> streams;

    public SessionOptions(List<Pair<Integer, Size>> streams) {
        this.streams = streams;
    }
}
