/*
 * Sets up installation of a bundled companion APK. promptInstall returns early if the companion
 * package is present; otherwise it shows a one-button dialog whose InstallClickListener copies an
 * asset through writeStream and then calls installApk. installApk hands the copied APK to the
 * system package installer with an ACTION_VIEW intent.
 */
package com.eltelin.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.eltelin.logging.LogUtil;
import com.eltelin.user.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ApkInstaller {
	Context context;

	public ApkInstaller(Context ctx) {
		context = ctx;
	}

	/**
	 * Copies in 1024-byte chunks and closes the input stream in finally even when the copy fails.
	 * Errors are printed, not rethrown, so the caller cannot tell whether the copy completed.
	 */
	void writeStream(InputStream is, File outfile) {
		try {
			OutputStream out = null;
			try {
				out = new FileOutputStream(outfile);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			try {
				try {
					byte[] buf = new byte[1024];
					int len;
					while ((len = is.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					out.flush();
				} finally {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	final void installApk(String path) {
		LogUtil.verbose("MyInstallApk", path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed when context is not an Activity; starting an activity from another context
		// without this flag throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public void promptInstall() {
		if (isPackageInstalled(context, "com.quariro.android.cellplayer")) {
			LogUtil.verbose("MyInstallApk", "cellplayer.mp3 already installed");
			return;
		}
		DialogUtil.showPositiveDialog(context,
				context.getString(R.string.dialog_install_title),
				context.getString(R.string.dialog_install_msg),
				context.getString(R.string.confirm), new InstallClickListener(
						this));
	}

	/**
	 * Linear scan of all installed packages with a case-insensitive name match; an empty list
	 * gives false.
	 */
	public boolean isPackageInstalled(Context context, String packageName) {
		boolean installed = false;
		List<PackageInfo> packages = context.getApplicationContext()
				.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			if (packages.get(i).packageName.equalsIgnoreCase(packageName)) {
				installed = true;
				break;
			}
		}
		return installed;
	}

}
