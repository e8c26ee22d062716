/*
 * Callback interface that receives a profile installation's result code and diagnostic details.
 */
package profile;

/** Told the outcome of a profile installation. */
public interface ResultListener {
    void reportResult(int resultCode, Object diagnostic);

    void logCompressedDiagnostic();
}
