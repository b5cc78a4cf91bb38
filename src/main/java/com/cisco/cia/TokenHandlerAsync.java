/*
 * Background task that POSTs a form-encoded token request and collects the returned tokens for the
 * caller. execute takes the URL first and the encoded body second. doInBackground stores the
 * status in httpCodeResponse and the reply in responseData, then reads access_token,
 * refresh_token, token_type and expires_in. Each value passes through Security.encryptString and
 * goes into eTokens. The caller receives the eTokens field and the status through delegate.token
 * in onPostExecute, not the value doInBackground returns, so delegate must be set before execute.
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

//Supports Async Methods -
//Exchange Authorization Code for Tokens
//Refresh Token to get new Tokens
public class TokenHandlerAsync extends AsyncTask<String,Void, HashMap<String,String>> {
    /**
     * Left at 0 if the request throws before the status is read.
     */
    int httpCodeResponse;
    public Callback delegate = null;
    HashMap<String, String> eTokens = new HashMap<String, String>();
    /**
     * Collects all body lines joined without line breaks; it starts empty because an AsyncTask
     * instance runs only once.
     */
    String responseData = "";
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
                // An error status with a body is read from the error stream. If that body lacks
                // access_token, the parse below throws and eTokens stays empty.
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
        // All four keys are required: getString throws JSONException on the first missing one,
        // before any put runs, so eTokens ends up either complete or empty. A numeric expires_in
        // such as 3599 is returned as the text "3599".
        try {
            Security sec = new Security();
            sec.createNewKeys();

            //Convert to JSON Object
            JSONObject jsonObject = new JSONObject(responseData);

            String accessToken = sec.encryptString("AndroidKeyStore", jsonObject.getString("access_token"));
            String refreshToken = sec.encryptString("AndroidKeyStore", jsonObject.getString("refresh_token"));
            String tokenType = sec.encryptString("AndroidKeyStore", jsonObject.getString("token_type"));
            String expiresIn = sec.encryptString("AndroidKeyStore", jsonObject.getString("expires_in"));

            //Append the Token Data to a HashMap
            eTokens.put("access_token", accessToken);
            eTokens.put("refresh_token", refreshToken);
            eTokens.put("token_type", tokenType);
            eTokens.put("expires_in", expiresIn);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tokens reach the caller through eTokens in onPostExecute, so returning null here
        // does not lose them.
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        //Return back to the Application
        delegate.token(httpCodeResponse, eTokens);
    }

    //Hostname Verifier
    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return true;
        }
    };
}
