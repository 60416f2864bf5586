/*
 * Coordinates checking for and installing a newer APK for this app (appType 0) or for the
 * companion player (any other value). checkUpdate starts CheckVersionThread, whose result returns
 * through the handler as showUpdateDialog. Accepting the update shows a progress dialog and starts
 * DownloadThread. Its progress, failure and completion messages come back here to update the
 * dialog, offer a retry or open the installer. Worker threads and the handler share state through
 * the package-private fields.
 */
package com.eltelin.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.eltelin.logging.LogUtil;
import com.eltelin.user.R;

import java.io.File;

public class UpdateManager {
	Context context;
	Handler handler;
	/**
	 * Boxed and unset until checkUpdate assigns false, so checkUpdate must run before the handler
	 * handles message 1 and unboxes it.
	 */
	Boolean hasUpdate;
    /**
     * Read by DownloadThread after each chunk; true stops the download loop.
     */
    Boolean cancelled;
    int curVerCode;
    /**
     * Set to -1 when the version response cannot be parsed.
     */
    int newVerCode;
    private String curVerName;
    int appType;
    String newVerName;
    String updateNote;
    /**
     * Ends with a slash; DownloadThread and openInstaller resolve the same APK name against it, so
     * both use the same path.
     */
    String storageDir;
    /**
     * Percentage written by DownloadThread and read by the handler for message 2.
     */
    int downloadProgress;
	ProgressDialog progressDialog;
	
	
	public UpdateManager(Context ctx,int apptype){
		storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		// A Handler made here binds to this thread's looper, so the constructor must run on a
		// thread that has one, and all handler callbacks run on it.
		handler = new UpdateHandler(this);
		context = ctx;
		cancelled = false;
		appType = apptype;
		loadCurrentVersion();
	}
	
	/**
	 * Reads this app's package for appType 0, otherwise the companion package. If that package is
	 * not installed, it falls back to 101001, so any remote code above 101001 counts as an update.
	 */
	private void loadCurrentVersion(){
		try {
			
			PackageInfo pi;
			if (appType == 0) {
				pi= context.getPackageManager()
				.getPackageInfo(context.getPackageName(), 0);
			} else {
				pi= context.getPackageManager()
				.getPackageInfo("com.quariro.android.cellplayer", 0);
			}
			
			
			curVerName = pi.versionName;
			curVerCode = pi.versionCode;

			LogUtil.info("UpdateManager", "*****0ElteLin,1CellPlayer, APP:" +appType+"    curVerName:" +curVerName+"     curVerCode:"+curVerCode+"******");
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error("UpdateManager", "update:" + e.getMessage());
			curVerName = "1.1.1";
            curVerCode = 101001;
		}
	}
	
	public void checkUpdate(){
	    // Resetting first means a stale true from an earlier check is not shown if this check
	    // fails.
	    hasUpdate = false;
	    (new CheckVersionThread(this)).start();
    }

	public void updateProgress(int progress) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setProgress(progress);
		}
	}

	/**
	 * The progress dialog is dismissed first. Success opens the installer. Failure shows a retry
	 * dialog whose second button has no listener and only closes the dialog.
	 */
	public void onDownloadResult(Boolean stat, CharSequence msg) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (stat) {
			openInstaller();
		} else {
			DialogUtil.showResDialog(context, R.string.dialog_error_title,
					R.string.dialog_downfailed_msg,
					R.string.dialog_downfailed_btndown,
					new RetryDownloadListener(this),
					R.string.dialog_downfailed_btnnext, null);
		}
	}
	

	public void onDownloadCancelled() {

	}

    public void openInstaller() {
		Intent it = new Intent(Intent.ACTION_VIEW);
		if (appType == 0) {
			it.setDataAndType(Uri.fromFile(new File(storageDir, "ElteLin.apk")),
				"application/vnd.android.package-archive");
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}else{
			it.setDataAndType(Uri.fromFile(new File(storageDir, "cellplayer.apk")),
					"application/vnd.android.package-archive");
		}
		
		context.startActivity(it);
	}

	public void showUpdateDialog(Boolean hasUpdate,CharSequence verName){
		// Nothing is shown when there is no update. Otherwise the message joins the app-specific
		// text, the new version name and a trailing resource string.
		if (hasUpdate) {
			DialogUtil.showTwoButtonDialog(context,
					context.getText(R.string.dialog_update_title),
					((appType == 0) ? context.getText(R.string.dialog_update_msg_eltelin)
							: context.getText(R.string.dialog_update_msg_cellplayer)).toString()
							+ verName
							+ context.getText(R.string.dialog_update_msg2)
									.toString(),
					context.getText(R.string.dialog_update_btnupdate),
					new ProgressDialogListener(this),
					context.getText(R.string.dialog_update_btnnext),null);		
		} 
	}
    

	public void startDownload() {
		// Each call starts a new thread; the retry listener also reaches the download through
		// here.
		DownloadThread downloadThread = new DownloadThread(this);
		downloadThread.start();
	}

}
