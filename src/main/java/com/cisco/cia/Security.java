/*
 * Makes an RSA key pair in the Android keystore and encrypts strings with its public key,
 * answering Base64 text. createNewKeys has to run before encryptString can find a key, because
 * encryptString reads the certificate of the alias it is given, and the only alias createNewKeys
 * makes is the one equal to the keystore's own name. Each method loads a new KeyStore handle
 * through keyStore(), and each catches its checked failures and logs them instead of throwing.
 */
package com.cisco.cia;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;

import javax.crypto.Cipher;

//Encrypts values with an RSA key pair kept in the device keystore
public class Security {
    /**
     * Names both the keystore provider that is asked for and the alias the key pair is stored
     * under.
     */
    static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    //Create the key pair under the alias "AndroidKeyStore", unless it exists
    public void createNewKeys() {
        try {
            // Checking the alias first keeps an existing pair, so text that was encrypted earlier
            // still decrypts with the stored private key.
            if (!keyStore().containsAlias(ANDROID_KEY_STORE)) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE);
                // The key is limited to encrypting and decrypting with PKCS#1 padding, which
                // matches the RSA/ECB/PKCS1Padding cipher in encryptString.
                generator.initialize(new KeyGenParameterSpec.Builder(ANDROID_KEY_STORE,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .build());
                generator.generateKeyPair();
            }
        } catch (GeneralSecurityException | IOException e) {
            Log.e(Constants.LOG_TAG, "Key pair not created", e);
        }
    }

    //Encrypt text with the public key of alias; Base64 text, or null when it fails
    public String encryptString(String alias, String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyStore().getCertificate(alias).getPublicKey());
            // PKCS#1 padding takes 11 bytes of the key length, so with a 2048-bit key at most 245
            // bytes of UTF-8 fit; longer text fails in doFinal and gives null. NO_WRAP keeps the
            // Base64 text on one line.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IOException e) {
            Log.e(Constants.LOG_TAG, "Encryption failed", e);
            return null;
        }
    }

    private static KeyStore keyStore() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // A KeyStore has to be loaded before any lookup; the device keystore takes no stream or
        // password, so null is passed.
        keyStore.load(null);
        return keyStore;
    }
}
