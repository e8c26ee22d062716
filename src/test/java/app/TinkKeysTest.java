/*
 * Tests the key and parameter builders for SIV, CMAC and HMAC keys. Each built key keeps the exact
 * parameters object it was given and gets an output prefix chosen by the variant and the ID. Bad
 * or missing input fails with fixed exception types and messages.
 */
package app;

import static org.junit.Assert.*;

import aessiv.*;
import app.plugin.PluginHelper;
import bytes.ByteSequence;
import holders.Holder;
import java.security.InvalidAlgorithmParameterException;
import mac.*;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class TinkKeysTest {
    /**
     * Expected prefixes for ID 0x01020304: a leading 1 for the TINK variants and 0 for CRUNCHY and
     * the legacy CMAC variant, followed by the ID's four bytes in big-endian order.
     */
    private static final byte[] TINK = {1, 1, 2, 3, 4}, CRUNCHY = {0, 1, 2, 3, 4};
    private static final Integer ID = 0x01020304;

    /**
     * keySize sets the length of the key material, which the builder checks against the size in
     * the parameters.
     */
    private static PluginHelper builder(Object parameters, int keySize, Object id) {
        return new PluginHelper(parameters, new Holder(0, ByteSequence.copyFrom(new byte[keySize])), id, 0);
    }

    @Test
    public void buildersKeepParametersAndOutputPrefix() throws Exception {
        SivParameters siv = new SivParameters(64, SivVariant.TINK);
        SivKey sivKey = builder(siv, 64, ID).buildSivKey();
        assertSame(siv, sivKey.parameters);
        assertArrayEquals(TINK, sivKey.outputPrefix.data);
        assertArrayEquals(CRUNCHY, builder(new SivParameters(64, SivVariant.CRUNCHY), 64, ID).buildSivKey().outputPrefix.data);
        // A variant without a prefix needs a null ID and produces an empty prefix.
        assertArrayEquals(new byte[0], builder(new SivParameters(32, SivVariant.NO_PREFIX), 32, null).buildSivKey().outputPrefix.data);
        // Parameters built with the legacy CMAC variant yield the same prefix as CRUNCHY.
        CipherMacParameters cmac = new PluginHelper(32, 16, MacVariant.CMAC_LEGACY, 0).buildCmacParameters();
        assertArrayEquals(CRUNCHY, builder(cmac, 32, ID).buildCmacKey().outputPrefix.data);
        assertArrayEquals(TINK, builder(new CipherMacParameters(32, 16, MacVariant.CMAC_TINK), 32, ID).buildCmacKey().outputPrefix.data);
        assertArrayEquals(TINK, builder(new HashMacParameters(16, MacVariant.HMAC_TINK), 16, ID).buildHmacKey().outputPrefix.data);
        assertArrayEquals(CRUNCHY, builder(new HashMacParameters(16, MacVariant.HMAC_CRUNCHY), 16, ID).buildHmacKey().outputPrefix.data);
        // setKeySize takes a size in bytes and stores it in first.
        PluginHelper aes = new PluginHelper(0);
        aes.setKeySize(32);
        assertEquals(32, aes.first);
    }

    /**
     * Checks both the exception type and its exact message.
     */
    private static void fails(Class<? extends Throwable> type, String message, ThrowingRunnable build) {
        assertEquals(message, assertThrows(type, build).getMessage());
    }

    @Test
    public void buildersRejectBadInput() {
        Class<IllegalArgumentException> arg = IllegalArgumentException.class;
        SivParameters siv = new SivParameters(64, SivVariant.TINK);
        // Material length must equal the parameters' key size, an ID must be given exactly when
        // the variant has a prefix, and both parameters and material are required.
        fails(arg, "Key size mismatch", () -> builder(siv, 32, 1).buildSivKey());
        fails(arg, "Cannot create key without ID requirement with parameters with ID requirement", () -> builder(siv, 64, null).buildSivKey());
        fails(arg, "Cannot create key with ID requirement with parameters without ID requirement",
                () -> builder(new SivParameters(64, SivVariant.NO_PREFIX), 64, 1).buildSivKey());
        fails(IllegalStateException.class, "Cannot build without parameters and/or key material",
                () -> new PluginHelper(null, null, null, 0).buildSivKey());
        // Each CMAC field is checked for null, and each missing field has its own message.
        fails(arg, "key size not set", () -> new PluginHelper(null, 16, MacVariant.CMAC_TINK, 0).buildCmacParameters());
        fails(arg, "tag size not set", () -> new PluginHelper(32, null, MacVariant.CMAC_TINK, 0).buildCmacParameters());
        fails(arg, "variant not set", () -> new PluginHelper(32, 16, null, 0).buildCmacParameters());
        // 24 bytes is 192 bits, which is rejected because only 128-bit and 256-bit keys are
        // accepted.
        fails(InvalidAlgorithmParameterException.class, "Invalid key size 192; only 128-bit and 256-bit AES keys are supported",
                () -> new PluginHelper(0).setKeySize(24));
    }
}
