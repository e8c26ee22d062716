/*
 * Binds one destination, one encoding and its payload transformer to the shared runtime core. The
 * fields are final, so changing any of them means creating a new transport.
 */
package transportruntime;

import transport.Encoding;
import transport.PayloadTransformer;

/** Sends events of one encoding to one destination through the runtime. */
public final class Transport {
    public final DestinationContext destination;
    public final Encoding encoding;
    public final PayloadTransformer transformer;
    public final RuntimeCore runtime;

    public Transport(DestinationContext destination, Encoding encoding, PayloadTransformer transformer, RuntimeCore runtime) {
        this.destination = destination;
        this.encoding = encoding;
        this.transformer = transformer;
        this.runtime = runtime;
    }
}
