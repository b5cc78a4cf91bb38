/*
 * Robolectric tests check that LoginHandler's OAuth and SAML sign-ins open the expected URL in the
 * expected browser. installBrowser registers fake browsers with Robolectric's package manager,
 * with or without the Custom Tabs connection service. Each test then reads the intent its activity
 * started.
 */
package com.cisco.cia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.customtabs.CustomTabsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LoginHandlerTest {

    @Test
    public void oauthSignInOpensAuthorizationPageInCustomTabsBrowser() {
        // Both browsers handle web links, but only com.example.tabs offers Custom Tabs, so the
        // intent has to name that one.
        installBrowser("com.example.plain", false);
        installBrowser("com.example.tabs", true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LoginHandler.startOAuthSSO(activity, "prod", "my client", "tklmobile://auth");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The space in my client is encoded as %20, and the colon and slashes of the redirect URI
        // as %3A and %2F.
        assertEquals(Constants.AUTHORIZE_PROD + "?response_type=code&client_id=my%20client&redirect_uri=tklmobile%3A%2F%2Fauth",
                intent.getDataString());
        assertEquals("com.example.tabs", intent.getPackage());
    }

    @Test
    public void samlSignInOpensGivenUrlInAnyBrowserWithoutCustomTabs() {
        // With only a plain browser installed, no package is chosen and the intent's package stays
        // null.
        installBrowser("com.example.plain", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LoginHandler.startSAMLSSO(activity, "https://idp.example.com/saml?app=1");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://idp.example.com/saml?app=1", intent.getDataString());
        assertNull(intent.getPackage());
    }

    // A browser that handles web links, offering the Custom Tabs service or not
    public static void installBrowser(String packageName, boolean customTabs) {
        // Registered on the application's package manager, so every activity built later in the
        // same test sees the browser.
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName(packageName, packageName + ".Browser");
        packageManager.addActivityIfNotPresent(browser);
        // The http scheme is what lets getPackageNameToUse's http VIEW query match this activity.
        // That query names no category, so BROWSABLE on the filter does not block the match.
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_BROWSABLE);
        links.addDataScheme("http");
        links.addDataScheme("https");
        packageManager.addIntentFilterForActivity(browser, links);
        if (customTabs) {
            // resolveService finds the service as long as it exists with the
            // ACTION_CUSTOM_TABS_CONNECTION filter.
            ComponentName service = new ComponentName(packageName, packageName + ".Tabs");
            packageManager.addServiceIfNotPresent(service);
            packageManager.addIntentFilterForService(service, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        }
    }
}
