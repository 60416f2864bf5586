/*
 * On the install dialog's button, copies the asset cellplayer.mp3 to cellplayer.apk at the first
 * storage root from StorageHelper, then asks ApkInstaller to launch the package installer on it.
 * With no storage roots it only logs. If an I/O error occurs and no APK was created, it shows a
 * failure dialog whose button exits the app.
 */
package com.eltelin.update;

import android.content.DialogInterface;
import android.content.res.AssetManager;

import com.eltelin.logging.LogUtil;
import com.eltelin.user.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class InstallClickListener implements DialogInterface.OnClickListener {
		final ApkInstaller installer;
		
		InstallClickListener(ApkInstaller apkObj){
			installer = apkObj;
		}

        @Override
        public void onClick(DialogInterface dialog, int which) {
            AssetManager am = installer.context.getAssets();
            List roots = StorageHelper.getStorageRoots();

            if (roots.size() == 0) {
                LogUtil.info("MyInstallApk","**********no sdcard or storage!!!!!!!!!");
            } else {
                // Index 0 is the primary external storage when it is mounted and writable, because
                // StorageHelper adds it first.
                String apkPath = roots.get(0) + "/" + "cellplayer.apk";
                File f = new File(apkPath);

                try {
                    InputStream is = am.open("cellplayer.mp3");
                    if (is == null) {
                        LogUtil.verbose("MyInstallApk","cellplayer.mp3 no file");
                    } else {
                        LogUtil.info("MyInstallApk","apkPath " + apkPath);

                        // Throws IOException when the root cannot be written, which leaves f
                        // missing and leads to the failure dialog below.
                        f.createNewFile();

                        installer.writeStream(is, f);
                        installer.installApk(apkPath);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // The dialog appears only when the APK was never created; an error after
                    // creation is just printed.
                    if ( !f.exists() ) {
                        LogUtil.info("MyInstallApk","file no exists!!!");
                        DialogUtil.showPositiveDialog(installer.context, "安装失败", "没有检测到sd卡，请先装上sd卡",
                                installer.context.getString(R.string.confirm), new ExitClickListener(this));
                    }
                }
            }
        }
        
    }
