// Stand-in for the Flutter embedding's input connection: edits a single-line editable and keeps
// the editor actions it is asked to perform.
package io.flutter.plugin.editing;

import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.inputmethod.EditorInfo;

public class d {
    public final SpannableStringBuilder d;
    public final EditorInfo e;
    public int batchDepth;
    public int lastEditorAction = -1;

    public d(SpannableStringBuilder d, EditorInfo e) {
        this.d = d;
        this.e = e;
    }

    /** Moves the cursor, or with extend the selection's end, one character left or right. */
    public boolean d(boolean left, boolean extend) {
        int start = Selection.getSelectionStart(d);
        int end = Selection.getSelectionEnd(d);
        if (start < 0 || end < 0) {
            return false;
        }
        if (!extend && start != end) {
            Selection.setSelection(d, left ? Math.min(start, end) : Math.max(start, end));
            return true;
        }
        int moved = Math.max(0, Math.min(d.length(), end + (left ? -1 : 1)));
        Selection.setSelection(d, extend ? start : moved, moved);
        return true;
    }

    /** On one line, up goes to the start and down to the end. */
    public boolean e(boolean up, boolean extend) {
        int start = Selection.getSelectionStart(d);
        if (start < 0) {
            return false;
        }
        int target = up ? 0 : d.length();
        Selection.setSelection(d, extend ? start : target, target);
        return true;
    }

    public boolean performEditorAction(int action) {
        lastEditorAction = action;
        return true;
    }

    public boolean beginBatchEdit() {
        batchDepth++;
        return true;
    }

    public boolean setSelection(int start, int end) {
        Selection.setSelection(d, start, end);
        return true;
    }

    public boolean endBatchEdit() {
        batchDepth--;
        return true;
    }
}
