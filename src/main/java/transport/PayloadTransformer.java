package transport;

/** Turns an event's payload into bytes of a transport's encoding. */
public interface PayloadTransformer {
}
