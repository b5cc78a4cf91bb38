package com.cisco.cia;

//Endpoints and form parameters of the SSO server
public class Constants {
    public static final String LOG_TAG = "CIA";

    //Server of each environment: a system property, so that a run can point it at another server
    private static final String SERVER_PROD = System.getProperty("cia.server.prod", "https://sso.example.com");
    private static final String SERVER_NPRD = System.getProperty("cia.server.nprd", "https://sso-nprd.example.com");
    private static final String SERVER_DEV = System.getProperty("cia.server.dev", "https://sso-dev.example.com");

    //Token endpoints
    public static final String TOKEN_PROD = SERVER_PROD + "/oauth/token";
    public static final String TOKEN_NPRD = SERVER_NPRD + "/oauth/token";
    public static final String TOKEN_DEV = SERVER_DEV + "/oauth/token";

    //Authorization endpoints, opened in the browser
    public static final String AUTHORIZE_PROD = SERVER_PROD + "/oauth/authorize";
    public static final String AUTHORIZE_NPRD = SERVER_NPRD + "/oauth/authorize";
    public static final String AUTHORIZE_DEV = SERVER_DEV + "/oauth/authorize";

    //Form parameters: the client id starts the body, the others follow it
    public static final String CLIENT_ID_PARAM = "client_id=";
    public static final String CLIENT_SECRET_PARAM = "&client_secret=";
    public static final String GRANT_TYPE_PARAM = "&grant_type=";
    public static final String AUTH_CODE_PARAM = "&code=";
    public static final String REDIRECT_URI_PARAM = "&redirect_uri=";

    //Grant type that validates a bearer token and answers its attributes
    public static final String VALIDATE_BEARER = "urn:pingidentity.com:oauth2:grant_type:validate_bearer";
}
