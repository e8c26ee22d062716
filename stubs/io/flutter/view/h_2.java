// Stand-in for the Flutter embedding's semantics actions.
package io.flutter.view;

public enum h_2 {
    TAP,
    LONG_PRESS,
    SET_TEXT
}
