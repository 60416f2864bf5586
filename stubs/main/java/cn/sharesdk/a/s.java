/*
 * Stand-in for the share library's one-key share dialog (the library itself is served by no
 * registry here). It keeps what the caller gives and hands title, text and URL to Android's own
 * share chooser.
 */
package cn.sharesdk.a;

import android.content.Context;
import android.content.Intent;

public class s {
    public int notificationIcon;
    public String notificationTitle;
    public String title;
    public String text;
    public String imagePath;
    public String imageUrl;
    public String url;

    public void a(int icon, String notifyTitle) {
        notificationIcon = icon;
        notificationTitle = notifyTitle;
    }

    public void a(String title) {
        this.title = title;
    }

    public void b(String text) {
        this.text = text;
    }

    public void c(String path) {
        imagePath = path;
    }

    public void d(String url) {
        imageUrl = url;
    }

    public void e(String url) {
        this.url = url;
    }

    public void a(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
