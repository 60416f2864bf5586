/*
 * Builds alert dialogs and shows them at once. A shared builder sets the message and an optional
 * title, and one or two buttons are added. showResDialog resolves resource ids to text and then
 * delegates to the two-button form.
 */
package com.eltelin.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

	/**
	 * A null title leaves the dialog untitled; the message is always set.
	 */
	private static AlertDialog.Builder createBuilder(Context context, CharSequence title,
			CharSequence msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		if (title != null) {
			builder.setTitle(title);
		}
		return builder;
	}

	/**
	 * Each int is a string resource id, read with getText so that styled text is kept.
	 */
	public static void showResDialog(Context context, int title, int msg,
			int btnStr1, DialogInterface.OnClickListener listener1, int btnStr2,
			DialogInterface.OnClickListener listener2) {
		showTwoButtonDialog(context, context.getText(title),
				context.getText(msg), context.getText(btnStr1), listener1,
				context.getText(btnStr2), listener2);
	}

	public static void showPositiveDialog(Context context, CharSequence title,
			CharSequence msg, CharSequence btnStr1, DialogInterface.OnClickListener listener1) {
		AlertDialog.Builder builder = createBuilder(context, title, msg);
		builder.setPositiveButton(btnStr1, listener1);
		builder.create().show();
	}

	/**
	 * A null listener, as UpdateManager passes for its second buttons, still shows that button;
	 * pressing it only dismisses the dialog.
	 */
	public static void showTwoButtonDialog(Context context, CharSequence title,
			CharSequence msg, CharSequence btnStr1, DialogInterface.OnClickListener listener1,
			CharSequence btnStr2, DialogInterface.OnClickListener listener2) {
		AlertDialog.Builder builder = createBuilder(context, title, msg);
		builder.setPositiveButton(btnStr1, listener1);
		builder.setNegativeButton(btnStr2, listener2);
		builder.create().show();
	}

}
