/*
 * Collects writable storage directories. The primary external storage comes first when it is
 * mounted and writable. Then come mount points, parsed from the output of the mount command, whose
 * lines look like FAT, FUSE or storage mounts. Each parsed candidate must exist, be a writable
 * directory and differ from the primary path. An I/O failure returns whatever was collected so
 * far.
 */
package com.eltelin.update;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StorageHelper {
	/**
	 * Raw List that holds only String paths; it may be empty.
	 */
	public static List getStorageRoots() {
		List<String> roots = new ArrayList<String>();

		String tmpStatus = Environment.getExternalStorageState();
		File tmpFileRoot = Environment.getExternalStorageDirectory();
		String tmpExternalString = null;
		if(tmpStatus.equals(android.os.Environment.MEDIA_MOUNTED) && tmpFileRoot.exists() && tmpFileRoot.isDirectory() && tmpFileRoot.canWrite()){
			tmpExternalString = tmpFileRoot.getAbsolutePath();
			roots.add(tmpExternalString);
		}		

		try {
			Process process = Runtime.getRuntime().exec("mount");
			InputStream inputStream = process.getInputStream();

			InputStreamReader isr = new InputStreamReader(inputStream);
			BufferedReader reader = new BufferedReader(isr);

			String line = "";
			while ((line = reader.readLine()) != null) {
				// Example: a line such as "/dev/block/vold/179:1 /mnt/sdcard2 vfat rw 0 0"
				// contains fat and none of the excluded words, and yields /mnt/sdcard2.
				boolean isMountInfo = (line.contains("fat")
						|| line.contains("fuse") || line.contains("storage"));
				// Exclusion wins: a line containing any of these words is skipped even if it
				// matched above.
				boolean isFakeStorage = line.contains("secure")
						|| line.contains("asec") || line.contains("firmware")
						|| line.contains("shell") || line.contains("obb")
						|| line.contains("legacy") || line.contains("data");
				if (isMountInfo && !isFakeStorage) {
					String[] lineItems = line.split(" ");
					if (1 < lineItems.length) {
						// Field 1 of the single-space split is taken as the mount point, as in the
						// example above.
						String rootMountPoint = lineItems[1];
						if (rootMountPoint.contains("/") && !rootMountPoint.contains("data") && !rootMountPoint.contains("Data")) {
							File rootFileDir = new File(rootMountPoint);
							if (rootFileDir.exists()
									&& rootFileDir.isDirectory()
									&& rootFileDir.canWrite()&& !rootMountPoint.equals(tmpFileRoot.getAbsolutePath())) {
								roots.add(rootMountPoint);
							}
						}
					}
				}
			}
			reader.close();
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return roots;
	}
}
