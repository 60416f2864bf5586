/*
 * Keeps one lazily built helper per process that picks a log directory and owns at most one
 * LogcatReader thread filtering logcat by this process id. The directory is external storage when
 * mounted, else the app's private files directory. startRecording creates and starts the reader;
 * stopRecording signals it to stop and drops the reference, so the next start builds a fresh
 * thread.
 */
package com.eltelin.logging;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class LogcatHelper{
	private static LogcatHelper instance = null;
	private LogcatReader logcatThread = null;
	private int pid;
	/**
	 * Static, so it holds whatever directory the single construction chose.
	 */
	private static String logDir;
	private LogcatHelper(Context context){
		createLogDir(context);
		// 获取当前进程的ID
		pid = android.os.Process.myPid();
	}
	/**
	 * The context is used only on the first call; later contexts are ignored.
	 */
	public static LogcatHelper getInstance(Context context ){
		if (null == instance) {
			instance = new LogcatHelper(context);
		}
		return instance;
	}
	
	/**
	 * 开启实时抓取Logcat日志
	 */
	public void startRecording() {
		if (null == logcatThread) {
			logcatThread = new LogcatReader(this, String.valueOf(pid),logDir);
		}
		if (!logcatThread.isRunning()) {
			LogUtil.info("LogcatHelper", "Logcat recode start**********");
			// The flag must be set before start so the loop in run sees running true on its first
			// check.
			logcatThread.resumeReading();
			logcatThread.start();
		}
	}
	
	public void createLogDir(Context context){
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			logDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()+ File.separator + "DtvLogFile";
		}else {
		    logDir = context.getFilesDir().getAbsolutePath()+ File.separator + "DtvLogFile";
		}
		
		File dir = new File(logDir);
		if(!dir.exists()){
			dir.mkdirs();
		}
	}
	
	public void stopRecording() {
		LogUtil.info("LogcatHelper", "Logcat recode end**********");
		if (null != logcatThread) {
			// Only clears the flag; the reader exits after its next line arrives. Nulling the
			// field matters because a finished Thread cannot be started again.
			logcatThread.stopReading();
			logcatThread = null;
		}
		
	}

	

}
