/*
 * Keeps the web view passed to the constructor in a static field, so getWebView returns it without
 * needing an instance.
 */
package com.cisco.asit.tkl.mobile;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

public class MyClass {

	private static CordovaWebView mAppView;
	private CordovaActivity mGap;
	
	public MyClass( CordovaActivity gap, CordovaWebView view )
	{
		mAppView = view;
		mGap = gap;
	}
	
	public static CordovaWebView getWebView()
	{
		return mAppView;
	}
}
