/*
 * Reads a camera's output sizes and sensor orientation from its CameraCharacteristics. Absent
 * values become an empty list or 0 rather than null.
 */
package cameraadapter;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import java.util.Arrays;
import java.util.List;

import cameraconfig.CameraInfoSource;
import camerametadata.MetadataSource;

/** A camera's metadata and output sizes, read from its CameraCharacteristics. */
public class MetadataAdapter implements MetadataSource, CameraInfoSource {
    public final String cameraId;
    private final CameraCharacteristics characteristics;

    public MetadataAdapter(String cameraId, CameraCharacteristics characteristics) {
        this.cameraId = cameraId;
        this.characteristics = characteristics;
    }

    public <T> T get(CameraCharacteristics.Key<T> key) {
        // CameraCharacteristics.get returns null for a key the camera does not report.
        return characteristics.get(key);
    }

    @Override
    public List getSupportedResolutions(int format) {
        StreamConfigurationMap map = get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // A missing stream map or an unsupported format both lead to the empty list.
        Size[] sizes = map == null ? null : map.getOutputSizes(format);
        // Arrays.asList gives a fixed-size view of the array and List.of gives an immutable list,
        // so callers cannot add to either.
        return sizes == null ? List.of() : Arrays.asList(sizes);
    }

    @Override
    public String loadCameraId() {
        return cameraId;
    }

    @Override
    public int loadSensorOrientation() {
        Integer orientation = get(CameraCharacteristics.SENSOR_ORIENTATION);
        // A missing orientation reads as 0.
        return orientation == null ? 0 : orientation;
    }
}
