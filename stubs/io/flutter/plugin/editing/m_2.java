// Stand-in for the Flutter embedding's text input plugin: the input method manager and the
// connection to the field being edited.
package io.flutter.plugin.editing;

import android.view.inputmethod.InputMethodManager;

public class m_2 {
    public final InputMethodManager b;
    /** The current input connection, or null. */
    public d j;

    public m_2(InputMethodManager b) {
        this.b = b;
    }
}
