package camerapipe;

/** Per-frame settings of a session; the defaults apply. */
public final class FrameConfig {
}
