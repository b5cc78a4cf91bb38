/*
 * Background task that POSTs a form-encoded body to a URL and turns the JSON reply into two values
 * for the caller. execute takes the URL as its first argument and the already encoded body as its
 * second. doInBackground sends them, keeps the HTTP status in httpCodeResponse and the reply text
 * in responseData. It then reads uid and accesslevel from the access_token object, passes each
 * through Security.encryptString and stores the results in tokenInfo. onPostExecute hands the
 * status and tokenInfo to delegate.tokenValidation on the main thread, so delegate must be set
 * before execute.
 */
package com.cisco.cia;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

//Access Token Validation
public class AccessTokenValidationAsync extends AsyncTask<String,Void,HashMap<String,String>> {
    /**
     * Stays 0 when the request throws before a response code is read, so the callback then
     * receives 0.
     */
    int httpCodeResponse;
    HashMap<String, String> tokenInfo = new HashMap<String, String>();
    /**
     * Body lines are joined without separators; e.g. lines {"a": and 1} become {"a":1}.
     */
    String responseData = "";

    public Callback delegate = null;
     @Override
    protected void onPreExecute() {

    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {

        URL url;
        Log.d(Constants.LOG_TAG, params[0]);
        try {
            url = new URL(params[0]);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.connect();
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(params[1]);
            wr.flush();
            wr.close();

            //Response Code and Response Data Retrieval
            final int responseResult = urlConnection.getResponseCode();
            BufferedReader responseOutput = null;

            //Read the error stream when present, else the input stream
            if (urlConnection.getErrorStream() != null) {
                // getErrorStream returns a stream for an error status that has a body, so an error
                // reply is read the same way as a success body.
                responseOutput = new BufferedReader(
                        new InputStreamReader(urlConnection.getErrorStream(), "UTF-8"));

            } else {
                responseOutput = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            }
            String output = responseOutput.readLine();
            while (output != null) {
                responseData += output;
                output = responseOutput.readLine();
            }
            responseOutput.close();

            //Keep the Response Code and Response Data
            httpCodeResponse = responseResult;
            urlConnection.disconnect();


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

          // This block runs even when the request failed; responseData is then empty, new
          // JSONObject throws JSONException, and tokenInfo stays empty.
          try {
            Security sec = new Security();
            sec.createNewKeys();

            //Convert to JSON Object
            JSONObject jsonObjectAT = new JSONObject(responseData);
            // The access_token value is parsed again as JSON, so it must hold an object, or its
            // text, that contains uid and accesslevel.
            JSONObject at = new JSONObject(jsonObjectAT.getString("access_token"));

            String cecid = sec.encryptString("AndroidKeyStore", at.getString("uid"));
            String accessLevel = sec.encryptString("AndroidKeyStore", at.getString("accesslevel"));

            //Append the UserInfo Data to a HashMap
            tokenInfo.put("cecid", cecid);
            tokenInfo.put("cecid_accesslevel", accessLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is the same map that onPostExecute passes on through the field.
        return tokenInfo;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    /**
     * The output parameter is not used; the tokenInfo field holds the same map.
     */
    @Override
    protected void onPostExecute(HashMap<String,String> output) {
        //Return back to the Application
        delegate.tokenValidation(httpCodeResponse,tokenInfo);
    }

    //Hostname Verifier
    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return true;
        }
    };
}
