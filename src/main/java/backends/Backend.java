/*
 * A single-method upload target that takes each event as a byte array, plus one array of extra
 * bytes.
 */
package backends;

import java.util.List;

/** A server that receives uploaded events; answers whether it took them. */
public interface Backend {
    boolean send(List<byte[]> events, byte[] extras);
}
