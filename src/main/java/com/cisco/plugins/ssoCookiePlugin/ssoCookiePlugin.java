/*
 * Bridges JavaScript calls to native sign-in, stored-value lookups and opening a URL in a Custom
 * Tab. execute routes on the action name and the first argument. Under "checkSSO", "getAuthToken"
 * reads the code saved in the "CIA_AuthCode" preferences, "sessiontimeout" reads
 * "Session_TimeOut", and any other value starts the background ssologin task. Any other action
 * opens a URL. ssologin registers mMessageReceiver and starts OAuth sign-in; the receiver writes
 * each broadcast message into the preferences that getAuthToken reads, so a stored code exists
 * only after a sign-in broadcast has arrived.
 */
package com.cisco.plugins.ssoCookiePlugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Browser;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.LocalBroadcastManager;

import com.cisco.asit.tkl.mobile.TKLMobile;
import com.cisco.cia.LoginHandler;
import com.cisco.cia.UserExperience;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class ssoCookiePlugin extends CordovaPlugin {

    /**
     * Overwritten on every execute call, and the async task replies through it, so a newer call
     * changes where a still-running task's result goes.
     */
    private CallbackContext callbackContextLocal;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean success = false;
        try {
            // The first argument selects the sub-action, and it is read again as the message
            // handed to each handler, so that message is the sub-action name itself.
            String actionType = args.getString(0);
            callbackContextLocal = callbackContext;
            if (action.equals("checkSSO")) {
                if (actionType.equals("getAuthToken")) {
                    String authTokenMsg = args.getString(0);
                    getAuthToken(authTokenMsg, callbackContext);
                } else if (actionType.equals("sessiontimeout")) {
                    String sessionmsg = args.getString(0);
                    logoutMethod(sessionmsg, callbackContext);
                } else {
                    ssologin task = new ssologin(); //SSO Invoke
                    task.execute(action, actionType);
                }
            } else {
                openVeraFile(args, callbackContext);
            }
            success = true;
        } catch (Exception e) {
            // Any exception, including a missing first argument or a JSONException from
            // openVeraFile, produces this error result, and execute then returns false.
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "{\"Error\":\"Unknown Error\"}"));
        }
        return success;
    }

    private void logoutMethod(String message, CallbackContext callbackContext) {

        if (message != null && message.length() > 0) {

            Context context = this.cordova.getActivity().getApplicationContext();
            SharedPreferences preference = context.getSharedPreferences("Session_TimeOut", Context.MODE_PRIVATE);
            // Falls back to "test" when nothing has been stored under the "set" key.
            String result = preference.getString("set", "test");
            callbackContext.success(result);

        } else {
            callbackContext.error("Expected number 1.");
        }

    }

    private void getAuthToken(String authTokenstring, CallbackContext callbackContext) {
        //AuthToken Method
        if (authTokenstring != null && authTokenstring.length() > 0) {

            Context context = this.cordova.getActivity().getApplicationContext();
            SharedPreferences authpreference = context.getSharedPreferences("CIA_AuthCode", Context.MODE_PRIVATE);
            // Before the receiver has stored anything, "error" comes back as a success value
            // rather than as an error result.
            String authresult = authpreference.getString("authcode", "error");
            callbackContext.success(authresult);

        } else {
            callbackContext.error("Invalid AuthCode");
        }
    }

    private void openVeraFile(JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (args != null && args.length() > 0) {
            // args[0] is the URL and args[1] the Authorization value; a one-element array throws
            // JSONException here, which execute catches.
            String url = args.getString(0);
            String authToken = args.getString(1);
            // The cast requires the hosting Cordova activity to be a TKLMobile.
            TKLMobile tklMobileActivity = (TKLMobile) this.cordova.getActivity();
            Bundle headers = new Bundle();
            headers.putString("Authorization", authToken);
            String packageName = UserExperience.getPackageNameToUse(tklMobileActivity);
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = builder.build();
            // Pins the tab to the browser package chosen by UserExperience and attaches the header
            // bundle through Browser.EXTRA_HEADERS.
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.intent.putExtra (Browser.EXTRA_HEADERS, headers) ;
            customTabsIntent.launchUrl(tklMobileActivity, (Uri.parse(url)));
            // Reported as soon as the tab is launched, not when the page has loaded.
            callbackContext.success("file opened");
        } else {
            callbackContext.error("file open error");
        }
    }
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "message" extra stores null under "authcode".
            String message = intent.getStringExtra("message");
            SharedPreferences sp = context.getSharedPreferences("CIA_AuthCode", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("authcode", message).apply();
            editor.commit();
        }
    };

    private class ssologin extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs the SSO login in the background; the auth code arrives through the local receiver
            try {
                TKLMobile tklMobileActivity = (TKLMobile) cordova.getActivity();
                // Here enabling the local receiver; unregistering first keeps a single registration,
                // however often sign-in is called
                LocalBroadcastManager.getInstance(tklMobileActivity).unregisterReceiver(mMessageReceiver);
                // Listens for local broadcasts with the "custom-event-name" action, which is how
                // the sign-in flow hands back its auth code.
                LocalBroadcastManager.getInstance(tklMobileActivity).registerReceiver(mMessageReceiver,
                        new IntentFilter("custom-event-name"));
                /* -------------- Starting Auth_CODE SSO for retrieving Auth Code -------------- */
                LoginHandler.startOAuthSSO(tklMobileActivity, "prod", "YOUR_CLIENT_ID", "tklmobile://auth");
            } catch (Exception e) {
                // A failed cast or sign-in start is reported here as an error result, and
                // onPostExecute still runs afterwards.
                e.printStackTrace();
                callbackContextLocal.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Error"));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // result is always null because doInBackground returns null, so this OK result is sent
            // once sign-in has been started, not when the auth code arrives.
            callbackContextLocal.sendPluginResult(new PluginResult(PluginResult.Status.OK, result));
            System.out.println("Thread is blocking here for time being");
        }
    }

}
