package cameraconfig;

/** The camera a stream comes from. */
public class CameraHandle {
}
