/*
 * On a background thread, downloads the APK for the manager's app type into storageDir, deleting
 * any earlier copy first. Each read updates downloadProgress and posts message 2. End of stream
 * posts 4, cancellation posts 5, and a URL or I/O failure posts 3 with the exception text.
 */
package com.eltelin.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadThread extends Thread{

	final UpdateManager manager;
	
	DownloadThread(UpdateManager manager){
		this.manager = manager;
	}
	@Override
	public void run() {

			try {
				URL url;
				if (manager.appType == 0) {
					url = new URL("http://www.update-server.example/ElteLin.apk");
				} else {
					url = new URL("http://www.update-server.example/cellplayer.apk");
				}

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File apkFile;
				if (manager.appType == 0) {
					apkFile = new File(manager.storageDir, "ElteLin.apk");
				} else {
					apkFile = new File(manager.storageDir, "cellplayer.apk");
				}
				

				if (apkFile.exists()) {
					apkFile.delete();
				}

				FileOutputStream fos = new FileOutputStream(apkFile);

				int count = 0;
				byte buf[] = new byte[512];

				do {
					int numread = is.read(buf);
					count += numread;
					// Example: with length 2048 and 512 bytes read so far, progress is
					// 512/2048*100 = 25.
					manager.downloadProgress = (int) (((float) count / length) * 100);
					// 更新进度
					manager.handler.sendMessage(manager.handler.obtainMessage(2));
					// The check comes before the write, so a zero or negative read writes nothing
					// and reports completion.
					if (numread <= 0) {
						// 下载完成通知安装
						manager.handler.sendEmptyMessage(4);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!manager.cancelled);// 取消就停止下载

				// Reached after completion or cancellation; only cancellation posts message 5.
				if (manager.cancelled) {
					manager.handler.sendEmptyMessage(5);
				}

				fos.close();
				is.close();

			} catch (MalformedURLException e) {
				e.printStackTrace();
				manager.handler.sendMessage(manager.handler.obtainMessage(3,e.getMessage()));
			} catch (IOException e) {
				e.printStackTrace();
				manager.handler.sendMessage(manager.handler.obtainMessage(3,e.getMessage()));
			}
	}
	
	
	
}
