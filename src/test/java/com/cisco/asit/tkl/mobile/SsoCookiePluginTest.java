/*
 * Robolectric tests call the ssoCookiePlugin through execute, as the web page would, on a started
 * TKLMobile activity. Before each test a browser offering Custom Tabs is installed, so sign-in and
 * file opening have a package to target. Each answer is read through Result, which records the
 * status and message the plug-in sends. The sign-in test covers the whole flow: checkSSO login
 * opens the authorization page, a redirect intent carrying a code reaches the activity, and a
 * later getAuthToken answers that code.
 */
package com.cisco.asit.tkl.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Browser;

import com.cisco.cia.Constants;
import com.cisco.cia.LoginHandlerTest;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// The plug-in as the page reaches it through Cordova: the one that the started activity's PluginManager holds.
@RunWith(RobolectricTestRunner.class)
public class SsoCookiePluginTest {
    private ActivityController<TKLMobile> controller;
    private CordovaPlugin plugin;

    @Before
    public void launch() {
        // Installed before the activity starts, so intents target com.example.tabs, which the
        // openFile test checks.
        LoginHandlerTest.installBrowser("com.example.tabs", true);
        controller = Robolectric.buildActivity(TKLMobile.class).setup();
        // The plug-in is taken from the web view's PluginManager, so it is the same instance that
        // the page's calls reach.
        plugin = MyClass.getWebView().getPluginManager().getPlugin("ssoCookiePlugin");
    }

    @Test
    public void signInStoresTheRedirectedCodeForGetAuthToken() throws Exception {
        // The login answer comes from a background task, so the test waits for it before reading
        // the intent that was started.
        Result login = exec("checkSSO", "login").await();
        assertEquals(PluginResult.Status.OK.ordinal(), login.status);
        Intent browser = shadowOf(controller.get()).getNextStartedActivity();
        // YOUR_CLIENT_ID is the client id the activity passes for prod; the redirect URI arrives
        // percent-encoded.
        assertEquals(Constants.AUTHORIZE_PROD + "?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=tklmobile%3A%2F%2Fauth",
                browser.getDataString());

        // newIntent delivers the redirect as the browser would. Idling the main looper lets the
        // code reach the plug-in before getAuthToken asks for it.
        controller.newIntent(TKLMobileTest.redirect("tklmobile://auth?code=abc123"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("abc123", exec("checkSSO", "getAuthToken").message);
    }

    @Test
    public void getAuthTokenBeforeSignInAnswersError() throws Exception {
        // With no code received, the status is still OK; the error is only in the text.
        Result result = exec("checkSSO", "getAuthToken");
        assertEquals(PluginResult.Status.OK.ordinal(), result.status);
        assertEquals("error", result.message);
    }

    @Test
    public void sessionTimeoutAnswersTheResumeFlag() throws Exception {
        // The flag reads 0 before any pause.
        assertEquals("0", exec("checkSSO", "sessiontimeout").message);

        controller.pause();
        // A timeCount of 1, set while paused, makes the next resume record 1, which sessiontimeout
        // then answers.
        controller.get().timeCount = 1;
        controller.resume();
        assertEquals("1", exec("checkSSO", "sessiontimeout").message);
    }

    @Test
    public void otherActionOpensUrlInCustomTabWithAuthorization() throws Exception {
        // openFile opens its first argument in a Custom Tab and sends its second argument as the
        // Authorization header.
        Result result = exec("openFile", "https://files.example.com/report.pdf", "Bearer t0k3n");

        assertEquals("file opened", result.message);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://files.example.com/report.pdf", intent.getDataString());
        assertEquals("com.example.tabs", intent.getPackage());
        Bundle headers = intent.getBundleExtra(Browser.EXTRA_HEADERS);
        assertEquals("Bearer t0k3n", headers.getString("Authorization"));
    }

    @Test
    public void missingArgumentsAnswerUnknownError() throws Exception {
        // With zero arguments or one, openFile answers ERROR with the same JSON text.
        for (Result result : new Result[] {exec("openFile"), exec("openFile", "https://files.example.com/report.pdf")}) {
            assertEquals(PluginResult.Status.ERROR.ordinal(), result.status);
            assertEquals("{\"Error\":\"Unknown Error\"}", result.message);
        }
    }

    private Result exec(String action, String... args) throws Exception {
        Result result = new Result();
        plugin.execute(action, new JSONArray(args), result);
        return result;
    }

    // Stands in for the page's success and error callbacks
    static class Result extends CallbackContext {
        /**
         * -1 means no answer yet, since every PluginResult status ordinal is 0 or more.
         */
        int status = -1;
        String message;

        Result() {
            // sendPluginResult is overridden below, so answers are recorded here and never reach
            // the web view.
            super("test", MyClass.getWebView());
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            status = pluginResult.getStatus();
            message = pluginResult.getStrMessage();
        }

        // The sign-in task answers from the background, through the main looper
        Result await() {
            // The 20-second limit stops a lost answer from hanging the run; the assert below then
            // fails with the message no answer.
            long end = System.currentTimeMillis() + 20000;
            while (status == -1 && System.currentTimeMillis() < end) {
                // Idling runs the work posted to the main thread, which is where the answer is
                // delivered. Yielding gives the background task time to run.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            assertTrue("no answer", status != -1);
            return this;
        }
    }
}
