/*
 * Tests the secure-storage cipher helper against a keystore provider registered once for the
 * class. The first build writes a wrapped key into shared preferences, and later builds read the
 * same entry back. encryptWithIv output is AES/CBC with the 16-byte IV in front, and the decrypt
 * helper splits that layout to check results with the helper's key.
 */
package app;

import static org.junit.Assert.*;

import adapters.Adapter;
import android.content.*;
import app.plugin.PluginHelper;
import java.security.*;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import org.junit.Test;
import org.robolectric.*;

public class StorageCipherTest extends AndroidHost {
    static {
        Security.addProvider(new keystore.AndroidKeyStoreProvider());
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Takes the first 16 bytes as the IV and decrypts the rest, matching the layout encryptWithIv
     * produces.
     */
    private static byte[] decrypt(byte[] ivAndText, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivAndText, 0, 16));
        return cipher.doFinal(ivAndText, 16, ivAndText.length - 16);
    }

    @Test
    public void firstBuildStoresTheWrappedKeyAndLaterBuildsUnwrapIt() throws Exception {
        SharedPreferences preferences = context.getSharedPreferences("FlutterSecureKeyStorage", 0);
        PluginHelper first = new PluginHelper(context, new Adapter(context));
        String stored = preferences.getString(first.getPreferenceKey(), null);
        assertNotNull(stored);
        byte[] secret = first.encryptWithIv("secret".getBytes());
        PluginHelper second = new PluginHelper(context, new Adapter(context));
        // The second build reuses the stored entry unchanged, and its key decrypts what the first
        // build produced.
        assertEquals(stored, preferences.getString(first.getPreferenceKey(), null));
        assertEquals("secret", new String(decrypt(secret, (Key) second.third)));
    }

    @Test
    public void missingCertificateFails() throws Exception {
        Adapter keyCipher = new Adapter(context);
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // Deleting the alias's keystore entry makes the build fail with a message naming that
        // alias.
        keyStore.deleteEntry(keyCipher.alias);
        Exception e = assertThrows(Exception.class, () -> new PluginHelper(context, keyCipher));
        assertEquals("No certificate found under alias: " + keyCipher.alias, e.getMessage());
    }

    @Test
    public void encryptWithIvPutsAFreshIvBeforeTheCipherText() throws Exception {
        PluginHelper cipher = new PluginHelper(context, new Adapter(context));
        byte[] input = new byte[20];
        byte[] first = cipher.encryptWithIv(input);
        byte[] second = cipher.encryptWithIv(input);
        // 20 input bytes pad to 32 under PKCS7, and the 16-byte IV in front gives 48.
        assertEquals(48, first.length);
        // Two encryptions of the same input begin with different IVs.
        assertFalse(Arrays.equals(Arrays.copyOf(first, 16), Arrays.copyOf(second, 16)));
        assertArrayEquals(input, decrypt(first, (Key) cipher.third));
    }
}
