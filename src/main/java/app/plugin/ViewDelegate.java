package app.plugin;

/** The view that a keyboard manager serves. */
public interface ViewDelegate {
}
