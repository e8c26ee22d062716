// Stand-in for the Flutter embedding's text input plugin: the input method manager and the
// connection to the field being edited.
package io.flutter.plugin.editing;

import android.view.inputmethod.InputMethodManager;

public class TextInputPlugin {
    public final InputMethodManager inputMethodManager;
    /** The current input connection, or null. */
    public InputConnectionAdaptor inputConnection;

    /**
     * Flutter's constructor instead takes a view and the text input channel.
     */
    public TextInputPlugin(InputMethodManager inputMethodManager) {
        this.inputMethodManager = inputMethodManager;
    }
}
