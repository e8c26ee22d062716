package cameraconfig;

/** The device quirks that apply to a camera; this library knows of none. */
public final class Quirks {
}
