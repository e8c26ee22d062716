/*
 * Creates a transport for a chosen encoding and payload transformer.
 */
package transport;

import transportruntime.Transport;

/** Gives transports for one destination, for the encodings it supports. */
public interface TransportFactoryApi {
    Transport inject(Encoding encoding, PayloadTransformer transformer);
}
