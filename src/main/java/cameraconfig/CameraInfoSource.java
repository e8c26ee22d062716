/*
 * Reads a camera's id, its sensor orientation and its output sizes for a given image format.
 */
package cameraconfig;

import java.util.List;

/** What the output-size ordering reads about a camera. */
public interface CameraInfoSource {
    List getSupportedResolutions(int format);

    String loadCameraId();

    int loadSensorOrientation();
}
