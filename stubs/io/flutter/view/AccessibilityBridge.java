// Stand-in for the Flutter embedding's accessibility bridge: its semantics actions.
package io.flutter.view;

public class AccessibilityBridge {
    /**
     * Only three of Flutter's semantics actions.
     */
    public enum Action {
        TAP,
        LONG_PRESS,
        SET_TEXT
    }
}
