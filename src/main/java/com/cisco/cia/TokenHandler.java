package com.cisco.cia;

import android.content.Context;
import android.net.Uri;

//Token Handler Logic
public abstract class TokenHandler implements Callback {
    //Declaring the Variables
    Context globalAppContext;
    /**
     * An AsyncTask runs only once, so each call below starts a new one.
     */
    TokenHandlerAsync tokenHandlerAsync;
    /**
     * Also single-use, so each accessTokenValidation starts a new one.
     */
    AccessTokenValidationAsync accessTokenValidationAsync;


    //Token Exchange for Authorization Code
    //@param env -> Environment - dev, nprd, prod
    //@param codeClientID -> Client ID
    //@param codeClientSecret -> Client Secret
    //@param authCode -> Authorization Code
    //@param redirectUri -> Redirect URI
    //@param context -> Context from the calling app
    public void exchangeAuthCode(String env, String codeClientID,
                                 String codeClientSecret, String authCode,
                                 String redirectUri,
                                 Context context) {
        //Set the ENV + OAuth Flow -> Choose from Constants Class
        String tokenURL = "";
        // env must be exactly "prod", "nprd" or "dev", case-sensitive. Any other value leaves
        // tokenURL empty, so the task fails on the URL and reports code 0 with an empty map. A
        // null env throws NullPointerException here.
        switch (env) {
            case "prod":
                tokenURL = Constants.TOKEN_PROD;
                break;
            case "nprd":
                tokenURL = Constants.TOKEN_NPRD;
                break;
            case "dev":
                tokenURL = Constants.TOKEN_DEV;
                break;
            default:
                System.out.println("Token Exchange - Please choose an environemnt!");
        }

        //Params to Send to Token URL
        //Authorization_Code
        String urlParameters = Constants.CLIENT_ID_PARAM + Uri.encode(codeClientID) +
                Constants.CLIENT_SECRET_PARAM + Uri.encode(codeClientSecret) +
                Constants.GRANT_TYPE_PARAM + "authorization_code" +
                Constants.AUTH_CODE_PARAM + Uri.encode(authCode) +
                Constants.REDIRECT_URI_PARAM + Uri.encode(redirectUri);

        //Context Scope to Access his method
        globalAppContext = context;
        tokenHandlerAsync = new TokenHandlerAsync();
        // The delegate is set before execute, so onPostExecute can call token() on this handler.
        tokenHandlerAsync.delegate = this;
        tokenHandlerAsync.execute(tokenURL, urlParameters);
    }

    //Refresh Authentication using Refresh Token
    //@param env -> Environment - dev, nprd, prod
    //@param refreshClientId -> Client ID
    //@param refreshClientSecret -> Client Secret
    //@param refreshToken -> Refresh Token; used during Authorization Code Flow
    //@param refreshCookie -> unused
    //@context -> Context from Calling Appication
    public void refreshAuthentication(String env, String refreshClientId, String refreshClientSecret,
                                      String refreshToken, Boolean refreshCookie,
                                      Context context) {

        //Set the ENV + OAuth Flow -> Choose from Constants Class
        String tokenURL = "";
        switch (env) {
            case "prod":
                tokenURL = Constants.TOKEN_PROD;
                break;
            case "nprd":
                tokenURL = Constants.TOKEN_NPRD;
                break;
            case "dev":
                tokenURL = Constants.TOKEN_DEV;
                break;
            default:
                System.out.println("ERROR: Select an environment (Refresh Token/Cookie)");
        }

        //Parameters to send to Token URL
        String urlParameters = Constants.CLIENT_ID_PARAM + Uri.encode(refreshClientId) +
                Constants.CLIENT_SECRET_PARAM + Uri.encode(refreshClientSecret) +
                Constants.GRANT_TYPE_PARAM + "refresh_token" + "&refresh_token=" + Uri.encode(refreshToken);

        //Context to access the method + Async Execution
        globalAppContext = context;
        tokenHandlerAsync = new TokenHandlerAsync();
        tokenHandlerAsync.delegate = this;
        tokenHandlerAsync.execute(tokenURL, urlParameters);

    }

    //Access Token Validation
    //@param env -> Environment
    //@param accessToken -> Access Token
    //@param clientId -> Client ID
    //@param clientSecret -> Client Secret
    //@param context -> Context from the calling app
    public void accessTokenValidation(String env, String accessToken,
                                      String clientId,
                                      String clientSecret,
                                      Context context) {

        //Set the ENV + OAuth Flow -> Choose from Constants Class
        String tokenURL = "";
        switch (env) {
            case "prod":
                tokenURL = Constants.TOKEN_PROD;
                break;
            case "nprd":
                tokenURL = Constants.TOKEN_NPRD;
                break;
            case "dev":
                tokenURL = Constants.TOKEN_DEV;
                break;
            default:
                System.out.println("Access Token Validation - Please choose an environemnt!");
        }

        //Validate Bearer Token -> Local Variable
        //Post Request to get the User Info
        String urlParameters = "grant_type=" + Constants.VALIDATE_BEARER + "&token=" +
                Uri.encode(accessToken) + "&client_id=" + Uri.encode(clientId) +
                Constants.CLIENT_SECRET_PARAM + Uri.encode(clientSecret);
        //Set the Global Scope
        globalAppContext = context;
        accessTokenValidationAsync = new AccessTokenValidationAsync();
        // Set before execute, because onPostExecute calls tokenValidation without a null check.
        accessTokenValidationAsync.delegate = this;

        //Execute the Access Token Validation
        accessTokenValidationAsync.execute(tokenURL, urlParameters);
    }
}
