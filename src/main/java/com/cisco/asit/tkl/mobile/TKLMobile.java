/*
 * Hosts the Cordova web app with screenshots blocked and cookies cleared and turned off, then
 * loads the launch URL. Incoming VIEW intents are turned into local "custom-event-name" broadcasts
 * carrying the URI's "code" query parameter. onCreate passes its own intent through onNewIntent,
 * so a launch intent is handled the same way as later ones. Each pause starts a 30-minute timer
 * whose task sets timeCount. On resume, the activity writes "1" or "0" under "set" in the
 * Session_TimeOut preferences, depending on whether that timer fired, and then discards the timer.
 */
package com.cisco.asit.tkl.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.WindowManager.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaActivity;

public class TKLMobile extends CordovaActivity {
	
	public static String strSuperUser  = "Superuser";
	public static boolean isSuperUser = false;
	private Timer timer;
	static final int SESSION_TIME = 30;
	/**
	 * The timer thread writes this and the UI thread reads it in onResume, hence volatile.
	 */
	volatile int timeCount = 0;
	private MyClass mc;

	private class LogOutTimerTask extends TimerTask {         
		
		@Override
		public void run() {
			timeCount = 1;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		/* Set screenshot not possible from here */
		getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
		
		super.onCreate(savedInstanceState);	
		CookieSyncManager.createInstance(super.getApplicationContext());
		CookieManager cm = CookieManager.getInstance();
		cm.removeAllCookie(); //For removing all cookie
		cm.setAcceptCookie(false);//For cookie off
		
		try{
			// An activity that is not at the root of its task but was started by a launcher MAIN
			// intent finishes at once, so no second copy is stacked over the running one.
			if (!isTaskRoot())
			{
				final Intent intent = getIntent();
				final String intentAction = intent.getAction();
				
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
					finish();
					return;
				}
			}
			

			super.loadUrl(launchUrl);
						
			mc = new MyClass(this, super.appView);
			
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		Intent intent = this.getIntent();
        this.onNewIntent(intent);
	    
	}
	
	@Override
	protected void onNewIntent (Intent intent) 
	{
		super.onNewIntent (intent);
	    final String action = intent.getAction();
	    final String dataString = intent.getDataString();	    
	    try {	    	      
		     if (Intent.ACTION_VIEW.equals(action)) {
                 if (dataString != null) {                     
                     Uri data = intent.getData();
	        	     if(data != null){
						 String auth_code = data.getQueryParameter("code");
                         Intent newintent = new Intent("custom-event-name");
                         newintent.putExtra("message", auth_code);
                         LocalBroadcastManager.getInstance(this).sendBroadcast(newintent);
		        	 }
                 }
             }   
	    }catch(Exception e) {
	    	e.printStackTrace();
	    }
	    
	}

	@Override
	  public void onBackPressed() {
		finish();
		System.exit(0);
	  }
	
	@Override
	protected void onPause() {

		super.onPause();	
		timer=new Timer();
		LogOutTimerTask  logoutTimeTask = new LogOutTimerTask(); // timer task
		// 30 × 60 × 1000 = 1,800,000 ms, so the flag is set only after 30 minutes paused.
		timer.schedule(logoutTimeTask, SESSION_TIME * 60 * 1000);

	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = super.getApplicationContext().getSharedPreferences("Session_TimeOut", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
		// With no timer (no pause since start), "0" is stored.
		if(timer != null){
			if(timeCount == 1 ){
				timeCount = 0;
				Log.i("Call LOGIN", "invoking login");
				editor.putString("set", "1").apply();
			}else{
				editor.putString("set", "0").apply();
			}	
			// Cancelling stops a timer that has not fired yet, so a short pause leaves timeCount
			// at 0.
			timer.cancel();
			timer = null;
		}else
			editor.putString("set", "0").apply();
		editor.commit();
	}

}
