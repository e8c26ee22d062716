/*
 * Sends events from the platform to an event channel. A sink sends only while it is the one held
 * in its owner's AtomicReference. The channel's name, codec and messenger come from the owner's
 * EventChannelInfo.
 */
package channels;

import java.util.concurrent.atomic.AtomicReference;

import app.plugin.PluginHelper;

/** Sends events on an event channel while its stream is the channel's active one. */
public final class StreamSink {
    private final PluginHelper owner;

    public StreamSink(PluginHelper owner) {
        this.owner = owner;
    }

    public void success(Object event) {
        // A sink that is no longer the one held in the reference drops the event without any
        // error. This stops a stream that was replaced from sending.
        if (((AtomicReference) owner.second).get() != this) {
            return;
        }
        EventChannelInfo channel = (EventChannelInfo) owner.third;
        // The event goes out as a success envelope. The null callback means no reply is asked for,
        // so the messenger sends a reply id of 0.
        channel.messenger.send(channel.name, channel.codec.encodeSuccessEnvelope(event), null);
    }
}
