/*
 * Singleton that writes debug messages to Logcat under the fixed tag "######".
 */
package com.cytavia.mb.homeWorth.util;

import android.util.Log;

public class HomeWorthLogger {
	private static HomeWorthLogger instance = new HomeWorthLogger();

	public static HomeWorthLogger getInstance() {
		if (instance == null)
			instance = new HomeWorthLogger();
		return instance;
	}
	
	public void log(String msg){
		Log.d("######", msg);
	}
}
