/*
 * Receives either a successful result or an error code, message and details.
 */
package channels;

/** Receives the answer to a call. */
public interface Reply {
    void success(Object result);

    void error(String code, String message, Object details);
}
