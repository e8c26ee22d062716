// Stand-in for an upload server: it takes every batch it is sent and keeps it.
package stubbackend;

import java.util.ArrayList;
import java.util.List;

import backends.Backend;

public final class RecordingBackend implements Backend {
    public final List<byte[]> received = new ArrayList<>();

    @Override
    public boolean send(List<byte[]> events, byte[] extras) {
        received.addAll(events);
        return true;
    }
}
