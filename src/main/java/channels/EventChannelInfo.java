/*
 * Describes one event channel: the messenger its events are sent on, its name and the method codec
 * that encodes them.
 */
package channels;

/** An event channel: its name, its codec and the messenger its events go out on. */
public final class EventChannelInfo {
    public final Messenger messenger;
    public final String name;
    public final MethodCodec codec;

    public EventChannelInfo(Messenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }
}
