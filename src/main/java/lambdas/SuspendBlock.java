/*
 * A block of work chosen by a kind number and run by Blocking.run. Kind 1 checks whether the
 * camera's stream configuration map lists each requested stream's size for that stream's format.
 */
package lambdas;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Pair;
import android.util.Size;

import java.util.Arrays;

import cameraadapter.MetadataAdapter;
import camerapipe.SessionConfigResult;

/** A block of work run by coroutines.Blocking; kind selects it. */
public final class SuspendBlock {
    private final Object arg;
    private final int kind;

    /**
     * The owner and extra arguments are not stored; only arg and kind affect run.
     */
    public SuspendBlock(Object owner, Object arg, Object extra, int kind) {
        this.arg = arg;
        this.kind = kind;
    }

    public Object run() {
        switch (kind) {
            case 1: {
                // The camera supports the config when it lists each stream's size for its format.
                SessionConfigResult config = (SessionConfigResult) arg;
                StreamConfigurationMap map = ((MetadataAdapter) config.metadata).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                for (Pair<Integer, Size> stream : config.streams) {
                    // A missing map, or a format with no output sizes, is treated as unsupported.
                    Size[] sizes = map == null ? null : map.getOutputSizes(stream.first);
                    if (sizes == null || !Arrays.asList(sizes).contains(stream.second)) {
                        // The first stream that fails decides the answer. Example: if a 1920x1080
                        // stream is asked for in a format whose sizes list only 1280x720, the
                        // result is false.
                        return false;
                    }
                }
                // Also true when the config lists no streams.
                return true;
            }
            default:
                // Any kind other than 1 is rejected with IllegalArgumentException.
                throw new IllegalArgumentException("Unknown block kind " + kind);
        }
    }
}
