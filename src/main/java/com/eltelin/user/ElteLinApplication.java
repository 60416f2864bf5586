/*
 * Application class whose onCreate only runs the framework default and adds no startup work of its
 * own.
 */
package com.eltelin.user;

import android.app.Application;

public class ElteLinApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
