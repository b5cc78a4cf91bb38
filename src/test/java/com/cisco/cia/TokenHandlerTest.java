/*
 * Robolectric tests run TokenHandler's code exchange, refresh and token validation against a local
 * TokenServer over HTTPS, using an in-memory AndroidKeyStore provider. Before any test,
 * startServer points the prod environment at the server, sets up trust in its TLS context and
 * registers the provider. Each grant then runs through a Recorder: its callbacks store the
 * response code and values, and its await idles the main looper until they arrive. The handler
 * answers every value encrypted, so the tests decrypt each one with the private key under the
 * alias AndroidKeyStore.
 */
package com.cisco.cia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import java.security.KeyStore;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.net.ssl.HttpsURLConnection;

import keystore.AndroidKeyStoreProvider;
import sso.TokenServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

// The JDK's TLS fails with Conscrypt installed before it, as Robolectric does by default.
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class TokenHandlerTest {
    private static final String REDIRECT = "tklmobile://auth";
    private static TokenServer server;

    // Constants reads the server setting when it loads, so it is set before any test runs (each test
    // class has a JVM of its own).
    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves the whole class. It knows the client app with secret s3cret and the
        // user jdoe with access level employee.
        server = new TokenServer();
        server.addClient("app", "s3cret");
        server.addUser("jdoe", "employee");
        System.setProperty("cia.server.prod", server.url());
        // Sets the default factory for every later HttpsURLConnection in this JVM, so the
        // handler's requests accept the server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.sslContext().getSocketFactory());
        // addProvider does not replace a provider whose name is already registered, so any
        // existing AndroidKeyStore is removed first; KeyStore.getInstance then finds the in-memory
        // one.
        java.security.Security.removeProvider("AndroidKeyStore");
        java.security.Security.addProvider(new AndroidKeyStoreProvider());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void exchangeAuthCodeAnswersIssuedTokensEncrypted() throws Exception {
        // signIn answers a fresh authorization code for this client, redirect and user, as the
        // browser redirect would deliver it.
        Recorder tokens = exchange(server.signIn("app", REDIRECT, "jdoe"), "s3cret");

        assertEquals(200, tokens.code);
        assertEquals("Bearer", decrypt(tokens.values.get("token_type")));
        assertEquals("3600", decrypt(tokens.values.get("expires_in")));
        // The access token is 32 lowercase hex characters, and the refresh token differs from it.
        assertTrue(decrypt(tokens.values.get("access_token")).matches("[0-9a-f]{32}"));
        assertNotEquals(decrypt(tokens.values.get("access_token")), decrypt(tokens.values.get("refresh_token")));
    }

    @Test
    public void refreshAuthenticationAnswersNewTokens() throws Exception {
        // The handler that exchanged the code refreshes too
        Recorder refreshed = exchange(server.signIn("app", REDIRECT, "jdoe"), "s3cret");
        String refreshToken = decrypt(refreshed.values.get("refresh_token"));

        // Clearing values makes await wait for the refresh's own answer instead of returning at
        // once on the exchange's.
        refreshed.values = null;
        refreshed.refreshAuthentication("prod", "app", "s3cret", refreshToken, false, context());
        refreshed.await();

        assertEquals(200, refreshed.code);
        // The refresh answers four values, and the refresh token among them differs from the one
        // that was sent.
        assertEquals(4, refreshed.values.size());
        assertNotEquals(refreshToken, decrypt(refreshed.values.get("refresh_token")));
    }

    @Test
    public void accessTokenValidationAnswersSignedInUser() throws Exception {
        Recorder tokens = exchange(server.signIn("app", REDIRECT, "jdoe"), "s3cret");

        Recorder info = new Recorder();
        // Validation is given the access token in plain text, after decryption, not the encrypted
        // form the handler answered.
        info.accessTokenValidation("prod", decrypt(tokens.values.get("access_token")), "app", "s3cret", context());
        info.await();

        assertEquals(200, info.code);
        assertEquals("jdoe", decrypt(info.values.get("cecid")));
        assertEquals("employee", decrypt(info.values.get("cecid_accesslevel")));

        // A second validation of the same token still answers jdoe, so validating does not use the
        // token up.
        info.values = null;
        info.accessTokenValidation("prod", decrypt(tokens.values.get("access_token")), "app", "s3cret", context());
        info.await();
        assertEquals("jdoe", decrypt(info.values.get("cecid")));
    }

    @Test
    public void refusedGrantsAndUnknownEnvironmentAnswerEmpty() throws Exception {
        String code = server.signIn("app", REDIRECT, "jdoe");
        // A wrong secret gives HTTP 400 and an empty map, not a null one.
        Recorder wrongSecret = exchange(code, "guess");
        assertEquals(400, wrongSecret.code);
        assertTrue(wrongSecret.values.isEmpty());

        code = server.signIn("app", REDIRECT, "jdoe");
        assertEquals(200, exchange(code, "s3cret").code);
        // A code is accepted only once: exchanging the same code again is refused with 400.
        Recorder reused = exchange(code, "s3cret");
        assertEquals(400, reused.code);
        assertTrue(reused.values.isEmpty());

        Recorder unknownEnv = new Recorder();
        // qa is not one of the handler's environments; the answer is code 0 with an empty map.
        unknownEnv.exchangeAuthCode("qa", "app", "s3cret", server.signIn("app", REDIRECT, "jdoe"), REDIRECT, context());
        unknownEnv.await();
        assertEquals(0, unknownEnv.code);
        assertTrue(unknownEnv.values.isEmpty());
    }

    private static Recorder exchange(String code, String secret) {
        Recorder recorder = new Recorder();
        recorder.exchangeAuthCode("prod", "app", secret, code, REDIRECT, context());
        recorder.await();
        return recorder;
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static String decrypt(String base64) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The private key under the alias AndroidKeyStore, which Security.createNewKeys makes,
        // reverses the handler's encryption.
        cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey("AndroidKeyStore", null));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), "UTF-8");
    }

    // The app's side: a TokenHandler whose callbacks keep what they receive
    static class Recorder extends TokenHandler {
        /**
         * Stays -1 until the token or tokenValidation callback runs.
         */
        int code = -1;
        HashMap<String, String> values;

        @Override
        public void soap(int responseCode, HashMap<String, String> tokenInfo) {
        }

        @Override
        public void token(int responseCode, HashMap<String, String> tokens) {
            code = responseCode;
            values = tokens;
        }

        @Override
        public void tokenValidation(int responseCode, HashMap<String, String> tokenInfo) {
            code = responseCode;
            values = tokenInfo;
        }

        // The task works in the background and answers on the main looper
        void await() {
            // The 20-second limit stops a test from hanging. If no answer came, the assert below
            // fails with the message no answer.
            long end = System.currentTimeMillis() + 20000;
            while (values == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            assertTrue("no answer", values != null);
        }
    }
}
