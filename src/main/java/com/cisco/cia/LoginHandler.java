/*
 * Static entry points that start single sign-on by passing the activity, plus either OAuth
 * settings or a SAML URL, to UserExperience.browser.
 */
package com.cisco.cia;

import android.app.Activity;

public class LoginHandler {

    public static void startOAuthSSO(Activity activity, String environment, String clientID, String redirectURI){
        UserExperience.browser(activity, environment, clientID, redirectURI);
    }

    public static void startSAMLSSO(Activity activity, String saml_url) {
        UserExperience.browser(activity, saml_url);
    }

    public static void refreshToken(Activity activity, String environment, String clientID, String clientSecret){

    }

    public static void refreshCookie(Activity activity, String environment, String clientID, String clientSecret){

    }


}
