// Stand-in for an interface of the Flutter embedding that MultiTypeHolder implements.
package io.flutter.view;

public interface g0_2 {
}
