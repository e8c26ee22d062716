/*
 * An Android View built with the engine's messenger and a text input plugin. It exposes the
 * messenger through getBinaryMessenger and the plugin as a public final field.
 */
package app.plugin;

import android.content.Context;
import android.view.View;

import channels.Messenger;

/** The view that shows the engine's output and owns its text input. */
public class EmbeddedView extends View implements ViewDelegate {
    public final io.flutter.plugin.editing.TextInputPlugin textInput;
    private final Messenger messenger;

    public EmbeddedView(Context context, Messenger messenger, io.flutter.plugin.editing.TextInputPlugin textInput) {
        super(context);
        this.messenger = messenger;
        this.textInput = textInput;
    }

    public Messenger getBinaryMessenger() {
        return messenger;
    }
}
