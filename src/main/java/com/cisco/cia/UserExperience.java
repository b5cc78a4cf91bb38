/*
 * Opens sign-in pages in a Custom Tab. The OAuth overload maps an environment name to its
 * authorization endpoint, adds the query that asks for a code, and passes the URL to the SAML
 * overload. The SAML overload picks a browser package through getPackageNameToUse and launches the
 * tab. When no installed browser offers the Custom Tabs service, the package stays null and the
 * system chooses the browser.
 */
package com.cisco.cia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;
import android.util.Log;

//Opens the sign-in pages in the browser
public class UserExperience {

    //OAuth: the environment's authorization page asks for a code sent to redirectURI
    public static void browser(Activity activity, String environment, String clientID, String redirectURI) {
        String authorizeURL;
        // Only the exact lowercase names prod, nprd and dev match. Any other name logs and opens
        // nothing, and a null environment throws NullPointerException at this switch.
        switch (environment) {
            case "prod":
                authorizeURL = Constants.AUTHORIZE_PROD;
                break;
            case "nprd":
                authorizeURL = Constants.AUTHORIZE_NPRD;
                break;
            case "dev":
                authorizeURL = Constants.AUTHORIZE_DEV;
                break;
            default:
                Log.e(Constants.LOG_TAG, "Sign-in - Please choose an environment!");
                return;
        }
        browser(activity, Uri.parse(authorizeURL).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", clientID)
                .appendQueryParameter("redirect_uri", redirectURI)
                .build().toString());
    }

    //SAML: the given sign-in URL
    public static void browser(Activity activity, String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        // A null package leaves the intent open to any app that can view the URL.
        customTabsIntent.intent.setPackage(getPackageNameToUse(activity));
        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }

    //An installed browser that offers Custom Tabs, else null (any browser)
    public static String getPackageNameToUse(Context context) {
        PackageManager pm = context.getPackageManager();
        // The http URL only serves to ask which apps handle web links; it is never opened.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        // Browsers are tried in the order queryIntentActivities gives them. The first one that
        // also resolves the Custom Tabs connection service wins.
        for (ResolveInfo info : pm.queryIntentActivities(browserIntent, 0)) {
            Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }
}
