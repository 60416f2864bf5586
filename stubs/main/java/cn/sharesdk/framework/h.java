/*
 * Stand-in for the share library's setup entry point (the library itself is served by no
 * registry here). It only records the context the library is set up with.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class h {
    public static Context context;

    public static void a(Context c) {
        context = c;
    }
}
