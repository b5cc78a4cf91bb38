/*
 * Robolectric tests of the TKLMobile activity's lifecycle. They check what launch sets up, that a
 * second launcher start finishes, that sign-in redirect codes are broadcast, and that resume
 * records whether the session timed out while paused. Each result is read where the activity
 * leaves it: the window flags, the shared Cordova web view from MyClass, a local broadcast, or the
 * Session_TimeOut shared preferences.
 */
package com.cisco.asit.tkl.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.webkit.CookieManager;

import com.cisco.plugins.ssoCookiePlugin.ssoCookiePlugin;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TKLMobileTest {

    @Test
    public void launchSecuresWindowAndLoadsLaunchPageWithPlugin() {
        TKLMobile activity = Robolectric.buildActivity(TKLMobile.class).setup().get();

        // FLAG_SECURE keeps the window's content out of screenshots and the recent-apps preview.
        assertTrue((activity.getWindow().getAttributes().flags & LayoutParams.FLAG_SECURE) != 0);
        assertFalse(CookieManager.getInstance().acceptCookie());
        CordovaWebView webView = MyClass.getWebView();
        // The first child of the content frame must be the Cordova view itself.
        assertSame(webView.getView(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("file:///android_asset/www/index.html", webView.getUrl());
        assertTrue(webView.getPluginManager().getPlugin("ssoCookiePlugin") instanceof ssoCookiePlugin);
    }

    @Test
    public void launcherStartOverRunningTaskFinishes() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<TKLMobile> controller = Robolectric.buildActivity(TKLMobile.class, launcher);
        // setIsTaskRoot(false) makes the activity look as if it started on top of a task that is
        // already running, which is the case where a launcher start must finish.
        shadowOf(controller.get()).setIsTaskRoot(false);

        // Only create() runs, so the check is on what onCreate does.
        assertTrue(controller.create().get().isFinishing());
    }

    @Test
    public void signInRedirectBroadcastsItsCode() {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("custom-event-name"));

        // The first code comes with the starting intent and the next two through newIntent. A
        // redirect without a code query still sends a broadcast, with a null message.
        ActivityController<TKLMobile> controller = Robolectric.buildActivity(TKLMobile.class, redirect("tklmobile://auth?code=first")).setup();
        controller.newIntent(redirect("tklmobile://auth?code=second"));
        controller.newIntent(redirect("tklmobile://auth"));
        // Local broadcasts are delivered on the main looper, so they can only be counted after it
        // idles.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, received.size());
        assertEquals("first", received.get(0).getStringExtra("message"));
        assertEquals("second", received.get(1).getStringExtra("message"));
        assertNull(received.get(2).getStringExtra("message"));
    }

    @Test
    public void resumeReportsWhetherSessionTimedOutWhilePaused() {
        ActivityController<TKLMobile> controller = Robolectric.buildActivity(TKLMobile.class).setup();
        // A pause and resume with timeCount left unset stores 0.
        controller.pause().resume();
        assertEquals("0", sessionTimeOut());

        controller.pause();
        controller.get().timeCount = 1;
        controller.resume();
        assertEquals("1", sessionTimeOut());
        // Resume also sets timeCount back to 0, so a timeout is reported once and not again on the
        // following resume.
        assertEquals(0, controller.get().timeCount);
    }

    /**
     * Shared with SsoCookiePluginTest: a VIEW intent like the one the browser sends back for the
     * redirect URI.
     */
    static Intent redirect(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static String sessionTimeOut() {
        // The key set in the Session_TimeOut preferences holds the text 0 or 1; null means it was
        // never written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Session_TimeOut", Context.MODE_PRIVATE).getString("set", null);
    }
}
