// Stand-in for the Flutter engine's JNI bridge (the engine is a host program, not rebuilt here):
// it keeps what the embedding hands it, so the engine's side can be played by whoever drives it.
package io.flutter.embedding.engine;

import io.flutter.view.AccessibilityBridge;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterJNI {
    /** Each message sent to Dart: channel, message, reply id. */
    public final List<Object[]> sentMessages = new ArrayList<>();
    /** Replies to messages from Dart, by reply id. */
    public final Map<Integer, ByteBuffer> responses = new HashMap<>();
    /** Each semantics action: node id, action, arguments. */
    public final List<Object[]> semanticsActions = new ArrayList<>();

    /**
     * Only records the call; Flutter's JNI hands the message on to the native engine.
     */
    public void dispatchPlatformMessage(String channel, ByteBuffer message, int replyId) {
        sentMessages.add(new Object[]{channel, message, replyId});
    }

    /**
     * Only stores the reply, which Flutter's JNI would pass back to Dart.
     */
    public void invokePlatformMessageResponseCallback(int replyId, ByteBuffer reply) {
        responses.put(replyId, reply);
    }

    public void dispatchSemanticsAction(int nodeId, AccessibilityBridge.Action action) {
        dispatchSemanticsAction(nodeId, action, null);
    }

    public void dispatchSemanticsAction(int nodeId, AccessibilityBridge.Action action, Object args) {
        semanticsActions.add(new Object[]{nodeId, action, args});
    }
}
