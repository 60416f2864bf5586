/*
 * Gates Android log calls on a mutable static level: each method logs only when level is strictly
 * greater than its own threshold.
 */
package com.eltelin.logging;

public class LogUtil {
	public static int level = 6;
	public static int LEVEL_ERROR = 1;
	public static int LEVEL_WARN = 2;
	public static int LEVEL_INFO = 3;
	public static int LEVEL_DEBUG = 4;
	public static int LEVEL_VERBOSE = 5;
	public static void error(String tag,String err){
		// With the default level 6 every method logs; setting level to 4 keeps error and info but
		// drops debug and verbose.
		if(level > LEVEL_ERROR)
			android.util.Log.e(tag, err);
	}
	public static void info(String tag,String msg){	
		if(level > LEVEL_INFO)
			android.util.Log.i(tag,msg);
	}
	public static void debug(String tag,String msg){
		if(level > LEVEL_DEBUG)
			android.util.Log.d(tag,msg);
	}
	

	public static void verbose(String tag, String msg) {
		if(level > LEVEL_VERBOSE)
			android.util.Log.v(tag,msg);		
	}

}
