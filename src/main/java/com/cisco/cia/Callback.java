package com.cisco.cia;

import java.util.HashMap;

//Callback to return the JSONElements
public interface Callback {
    void soap(int responseCode, HashMap<String, String> tokenInfo);

    //Tokens from code exchange or refresh
    void token(int responseCode,HashMap<String, String> tokens);

    /**
     * Receives the user info from access token validation, with values encrypted.
     */
    void tokenValidation(int responseCode, HashMap<String, String> tokenInfo);
}
