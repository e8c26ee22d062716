// Stand-in for the Flutter embedding's input connection: edits a single-line editable and keeps
// the editor actions it is asked to perform.
package io.flutter.plugin.editing;

import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.inputmethod.EditorInfo;

public class InputConnectionAdaptor {
    public final SpannableStringBuilder editable;
    public final EditorInfo editorInfo;
    public int batchDepth;
    public int lastEditorAction = -1;

    public InputConnectionAdaptor(SpannableStringBuilder editable, EditorInfo editorInfo) {
        this.editable = editable;
        this.editorInfo = editorInfo;
    }

    /** Moves the cursor, or with extend the selection's end, one character left or right. */
    public boolean handleHorizontalMovement(boolean left, boolean extend) {
        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);
        if (start < 0 || end < 0) {
            return false;
        }
        if (!extend && start != end) {
            Selection.setSelection(editable, left ? Math.min(start, end) : Math.max(start, end));
            return true;
        }
        int moved = Math.max(0, Math.min(editable.length(), end + (left ? -1 : 1)));
        Selection.setSelection(editable, extend ? start : moved, moved);
        return true;
    }

    /** On one line, up goes to the start and down to the end. */
    public boolean handleVerticalMovement(boolean up, boolean extend) {
        int start = Selection.getSelectionStart(editable);
        if (start < 0) {
            return false;
        }
        int target = up ? 0 : editable.length();
        Selection.setSelection(editable, extend ? start : target, target);
        return true;
    }

    /**
     * Only records the action; Flutter's adaptor sends it to the framework over the text input
     * channel.
     */
    public boolean performEditorAction(int action) {
        lastEditorAction = action;
        return true;
    }

    public boolean beginBatchEdit() {
        batchDepth++;
        return true;
    }

    public boolean setSelection(int start, int end) {
        Selection.setSelection(editable, start, end);
        return true;
    }

    public boolean endBatchEdit() {
        batchDepth--;
        return true;
    }
}
