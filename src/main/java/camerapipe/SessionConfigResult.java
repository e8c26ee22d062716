/*
 * Carries the streams to open, as format and size pairs, together with the metadata of the camera
 * that opens them; both are fixed at construction.
 */
package camerapipe;

import android.util.Pair;
import android.util.Size;

import java.util.List;

import camerametadata.MetadataSource;

/** The streams to open, with the metadata of the camera that opens them. */
public final class SessionConfigResult {
    public final MetadataSource metadata;
    public final List<Pair<Integer, Size>> streams;

    public SessionConfigResult(MetadataSource metadata, List<Pair<Integer, Size>> streams) {
        this.metadata = metadata;
        this.streams = streams;
    }
}
