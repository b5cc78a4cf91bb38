// Stand-in for the SSO token server (a sign-in service): an HTTPS server on 127.0.0.1, its key made at start
// with the JDK's keytool, serving the token endpoint that Constants points at through the system property
// cia.server.<env>. It knows its clients (id, secret) and users (uid, access level); signIn hands out a
// one-time authorization code, as the browser page would. The authorization_code and refresh_token grants
// answer tokens that it issues and remembers, the validate-bearer grant answers the attributes of a token it
// issued, and anything else answers 400 with an OAuth error body.
package sso;

import com.cisco.cia.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Keeps every client, user, code and token in in-memory maps for the life of the instance. Each
 * request to token() reads the form body and checks the client secret before it picks the grant. A
 * code is removed when redeemed and a refresh token when used, while access tokens are never
 * removed from their map.
 */
public class TokenServer {
    static final int EXPIRES_IN = 3600;

    private final Map<String, String> clients = new ConcurrentHashMap<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private final Map<String, Grant> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final SSLContext sslContext;
    private final HttpsServer server;

    // Who signed in, through which client, and where the code was to be sent
    private static class Grant {
        final String clientId;
        final String uid;
        final String redirectUri;

        Grant(String clientId, String uid, String redirectUri) {
            this.clientId = clientId;
            this.uid = uid;
            this.redirectUri = redirectUri;
        }
    }

    private static class OAuthError extends Exception {
        OAuthError(String error) {
            super(error);
        }
    }

    public TokenServer() throws Exception {
        Path store = Files.createTempFile("sso", ".p12");
        Files.delete(store);
        String password = "stand-in";
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "sso", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.toString(), "-storepass", password).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, password.toCharArray());
        }
        Files.delete(store);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        sslContext = SSLContext.getInstance("TLS", "SunJSSE");
        sslContext.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/oauth/token", this::token);
        server.start();
    }

    public void addClient(String clientId, String secret) {
        clients.put(clientId, secret);
    }

    public void addUser(String uid, String accessLevel) {
        users.put(uid, accessLevel);
    }

    // The browser sign-in: uid signs in to clientId's app, whose redirect then carries this code
    public String signIn(String clientId, String redirectUri, String uid) {
        if (!clients.containsKey(clientId) || !users.containsKey(uid)) {
            throw new IllegalArgumentException("unknown client or user");
        }
        String code = newToken();
        codes.put(code, new Grant(clientId, uid, redirectUri));
        return code;
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    // Trusts this server's certificate, for the client side
    public SSLContext sslContext() {
        return sslContext;
    }

    public void stop() {
        server.stop(0);
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        int status = 200;
        String reply;
        try {
            reply = answer(form);
        } catch (OAuthError e) {
            status = 400;
            reply = "{\"error\":\"" + e.getMessage() + "\"}";
        } catch (JSONException e) {
            status = 500;
            reply = "{\"error\":\"server_error\"}";
        }
        byte[] body = reply.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(Map<String, String> form) throws OAuthError, JSONException {
        String clientId = form.getOrDefault("client_id", "");
        if (!form.getOrDefault("client_secret", "").equals(clients.get(clientId))) {
            throw new OAuthError("invalid_client");
        }
        Grant grant;
        switch (form.getOrDefault("grant_type", "")) {
            case "authorization_code":
                grant = codes.remove(form.getOrDefault("code", ""));
                if (grant == null || !grant.clientId.equals(clientId) || !grant.redirectUri.equals(form.get("redirect_uri"))) {
                    throw new OAuthError("invalid_grant");
                }
                return issue(grant);
            case "refresh_token":
                grant = refreshTokens.get(form.getOrDefault("refresh_token", ""));
                if (grant == null || !grant.clientId.equals(clientId)) {
                    throw new OAuthError("invalid_grant");
                }
                refreshTokens.remove(form.get("refresh_token"));
                return issue(grant);
            case Constants.VALIDATE_BEARER:
                // The token's age is never checked, so an access token still validates after the
                // 3600-second expires_in it was issued with. Under OAuth 2.0, expires_in is the
                // token's lifetime, and a token used past it would be rejected.
                grant = accessTokens.get(form.getOrDefault("token", ""));
                if (grant == null) {
                    throw new OAuthError("invalid_grant");
                }
                JSONObject attributes = new JSONObject().put("uid", grant.uid).put("accesslevel", users.get(grant.uid));
                return new JSONObject().put("access_token", attributes).put("token_type", "Bearer")
                        .put("client_id", grant.clientId).toString();
            default:
                throw new OAuthError("unsupported_grant_type");
        }
    }

    private String issue(Grant grant) throws JSONException {
        String accessToken = newToken();
        String refreshToken = newToken();
        accessTokens.put(accessToken, grant);
        refreshTokens.put(refreshToken, grant);
        return new JSONObject().put("access_token", accessToken).put("refresh_token", refreshToken)
                .put("token_type", "Bearer").put("expires_in", EXPIRES_IN).toString();
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }
}
