/*
 * Stand-in for the share library's chat-app entry activity (the library itself is served by no
 * registry here). The message comes in the starting intent's "message" extra: one carrying a text
 * payload goes to b, any other to a.
 */
package cn.sharesdk.b.a;

import android.app.Activity;
import android.os.Bundle;

public abstract class e extends Activity {
    public static final String EXTRA_MESSAGE = "message";

    public abstract void a(b message);

    public abstract void b(b message);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b message = (b) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        if (message != null && message.e instanceof a_2) {
            b(message);
        } else {
            a(message);
        }
        finish();
    }
}
