/*
 * Decodes a binary reply with the codec in the PluginHelper's third field and passes the result to
 * the Reply's success method.
 */
package channels;

import android.util.Log;

import java.nio.ByteBuffer;

import app.plugin.PluginHelper;

/** Kind 0: decodes a reply with a message channel's codec and gives it to the Reply. */
public final class ReplyAdapter {
    private final PluginHelper channel;
    private final Reply callback;

    public ReplyAdapter(int kind, PluginHelper channel, Reply callback) {
        this.channel = channel;
        this.callback = callback;
    }

    public void reply(ByteBuffer reply) {
        try {
            // A null reply buffer decodes to null through StandardCodec.
            callback.success(((MessageCodec) channel.third).decodeMessage(reply));
        } catch (RuntimeException e) {
            Log.e("BasicMessageChannel#" + channel.second, "Failed to handle message reply", e);
        }
    }
}
