/*
 * A key responder that turns each KeyEvent into a map of key data and sends it on a PluginHelper
 * channel built once in the constructor. The tracker gets the engine's reply.
 */
package app.plugin;

import android.view.KeyEvent;

import java.util.HashMap;

import channels.Messenger;
import channels.StandardCodec;

/** Sends each key event's key data to the engine on "flutter/keydata". */
public final class EmbedderResponder implements KeyResponder {
    private final PluginHelper channel;

    public EmbedderResponder(Messenger messenger) {
        channel = new PluginHelper(messenger, "flutter/keydata", StandardCodec.INSTANCE, 18);
    }

    @Override
    public void handleEvent(KeyEvent event, ResponseTracker tracker) {
        HashMap<String, Object> data = new HashMap<>();
        // For example, holding a key down sends "down" and then "repeat" for each auto-repeat, and
        // releasing it sends "up".
        data.put("type", event.getAction() == KeyEvent.ACTION_UP ? "up" : event.getRepeatCount() > 0 ? "repeat" : "down");
        data.put("timeStamp", event.getEventTime());
        data.put("physical", event.getScanCode());
        data.put("logical", event.getKeyCode());
        data.put("character", event.getUnicodeChar());
        // The tracker receives the reply and reports whether the event was handled.
        channel.send(data, tracker);
    }
}
