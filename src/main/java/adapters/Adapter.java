/*
 * Serves one of three roles, picked by the constructor: it forwards key events to a KeyChannel,
 * answers accessibility messages through a PluginHelper's codec, or unwraps AES keys with an RSA
 * key pair kept in the AndroidKeyStore. The collaborator for the role sits in first and is cast on
 * every use, so each method only works on an instance built for its own role. In the cipher role
 * the Context constructor must run before unwrapKey, because it creates the key pair that
 * unwrapKey loads by alias.
 */
package adapters;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.view.KeyEvent;

import java.nio.ByteBuffer;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import app.plugin.KeyResponder;
import app.plugin.PluginHelper;
import app.plugin.ResponseTracker;
import channels.MessageCodec;
import channels.MessageHandler;
import dartmessaging.ReplySink;
import keychannels.KeyChannel;

/**
 * Several roles in one class: the key-channel responder (built with a KeyChannel), the
 * "flutter/accessibility" message handler (kind 28) and the RSA key cipher (built with a Context).
 */
public class Adapter implements KeyResponder, MessageHandler {
    /**
     * The role tag: 0 from the KeyChannel constructor, 1 from the Context constructor, and
     * otherwise whatever the caller passes.
     */
    public final int kind;
    /** The key cipher's alias in the AndroidKeyStore. */
    public final String alias;
    /**
     * A KeyChannel for handleEvent or a PluginHelper for onMessage; null in the cipher role.
     */
    private final Object first;

    public Adapter(KeyChannel channel) {
        this(0, channel, null);
    }

    public Adapter(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.alias = null;
    }

    /** The key cipher: makes its RSA key pair in the AndroidKeyStore when none is under its alias. */
    public Adapter(Context context) throws Exception {
        kind = 1;
        first = null;
        // Because the alias comes from the package name, each app gets its own key entry.
        alias = context.getPackageName() + ".SecureStorageKey";
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded before use; it takes no stream and no password.
        keyStore.load(null);
        // An existing pair is kept, so keys wrapped under it earlier can still be unwrapped.
        if (!keyStore.containsAlias(alias)) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            // This sets 2048-bit RSA with OAEP padding and a SHA-256 digest; getCipher and
            // getAlgorithmSpec must stay within these authorizations.
            generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setKeySize(2048).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setDigests(KeyProperties.DIGEST_SHA256).build());
            generator.generateKeyPair();
        }
    }

    @Override
    public void handleEvent(KeyEvent event, ResponseTracker tracker) {
        ((KeyChannel) first).sendKeyEvent(event, tracker);
    }

    @Override
    public void onMessage(ByteBuffer message, ReplySink reply) {
        MessageCodec codec = (MessageCodec) ((PluginHelper) first).third;
        Log.d("AccessibilityChannel", "Received accessibility message: " + codec.decodeMessage(message));
        // The message is acknowledged with an encoded null; the decoded message is only logged.
        reply.reply(codec.encodeMessage(null));
    }

    public Cipher getCipher() throws Exception {
        return Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
    }

    public AlgorithmParameterSpec getAlgorithmSpec() {
        // The main digest is SHA-256, the MGF1 digest is SHA-1 and the label is empty; passing
        // this at init fixes both digests for the cipher.
        return new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
    }

    public Key unwrapKey(byte[] wrappedKey) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Key privateKey = keyStore.getKey(alias, null);
        // getKey returns null when no entry has this alias, and that case becomes a checked
        // exception here.
        if (privateKey == null) {
            throw new Exception("No key found under alias: " + alias);
        }
        Cipher cipher = getCipher();
        cipher.init(Cipher.UNWRAP_MODE, privateKey, getAlgorithmSpec());
        // The unwrapped bytes are returned as an AES SecretKey.
        return cipher.unwrap(wrappedKey, "AES", Cipher.SECRET_KEY);
    }
}
