/*
 * Overrides two base callbacks: a relaunches this app through its own launch intent, and b toasts
 * resp.e's field a, only when e is a non-null a_2.
 */
package com.eltelin.itvshare;

import android.widget.Toast;

import cn.sharesdk.b.a.a_2;
import cn.sharesdk.b.a.b;

public class WXEntryActivity extends cn.sharesdk.b.a.e {

    @Override
    public void a(b resp) {
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }

    @Override
    public void b(b resp) {
        if(resp!= null && resp.e != null && resp.e instanceof a_2) {
            Toast.makeText(this, ((a_2)resp.e).a, Toast.LENGTH_SHORT).show();
        }
    }
}
