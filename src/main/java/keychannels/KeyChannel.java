/*
 * Sends Android key events to Dart on the "flutter/keyevent" channel. Each event is sent as a map
 * encoded with StandardCodec, and the reply is passed back to the caller's Reply.
 */
package keychannels;

import android.view.KeyEvent;

import java.util.HashMap;

import app.plugin.PluginHelper;
import channels.Messenger;
import channels.Reply;
import channels.StandardCodec;

/** The "flutter/keyevent" channel: key events as the framework's raw key messages. */
public final class KeyChannel {
    private final PluginHelper channel;

    public KeyChannel(Messenger messenger) {
        channel = new PluginHelper(messenger, "flutter/keyevent", StandardCodec.INSTANCE, 18);
    }

    /**
     * The map's values come straight from the KeyEvent. Only keymap, which is always "android",
     * and type are fixed or derived here.
     */
    public void sendKeyEvent(KeyEvent event, Reply reply) {
        HashMap<String, Object> message = new HashMap<>();
        // Only ACTION_UP counts as keyup, so every other action, including ACTION_MULTIPLE, is
        // sent as keydown.
        message.put("type", event.getAction() == KeyEvent.ACTION_UP ? "keyup" : "keydown");
        message.put("keymap", "android");
        message.put("keyCode", event.getKeyCode());
        message.put("scanCode", event.getScanCode());
        message.put("metaState", event.getMetaState());
        // getUnicodeChar uses the event's own meta state, so shifted keys give the shifted
        // character, and keys with no character give 0.
        message.put("codePoint", event.getUnicodeChar());
        channel.send(message, reply);
    }
}
