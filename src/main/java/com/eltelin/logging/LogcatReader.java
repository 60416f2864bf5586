/*
 * Background thread that runs a logcat command for one process id and appends each matching
 * non-empty line, prefixed with LogFormat.linePrefix, to a log named with LogFormat.fileSuffix in
 * the given directory. A volatile running flag, set by resumeReading before start and cleared by
 * stopReading, controls the loop. The process, reader and output stream are released in finally.
 */
package com.eltelin.logging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

class LogcatReader extends Thread {
	private Process process;
	private BufferedReader reader = null;
	private volatile boolean running = false;
	String command = null;
	private FileOutputStream outputStream = null;
	private String pid;
	
	public LogcatReader(LogcatHelper caller, String pid, String fullPath) {
		this.pid = pid;
		
		try {
			
			File destDir = new File(fullPath);
			// If this fails, outputStream stays null and run reads lines but writes none.
			outputStream = new FileOutputStream(new File(destDir,
					"eltelin-" + LogFormat.fileSuffix() + ".log"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		command = "logcat *:e *:i | grep \"(" + this.pid + ")\"";
	}

	public void stopReading() {
		running = false;
	}
	public  void resumeReading(){
		running = true;	
	}
	public boolean isRunning(){
		return running;
	}
	@Override
	public void run() {
		
		try {
			
			process = Runtime.getRuntime().exec(command);		
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()),1024);			
			String line;
			// readLine blocks, so after stopReading the loop ends only when another line arrives
			// or the stream closes.
			while (running && (line = reader.readLine()) != null) {
				if (!running) {
					break;
				}
				if(line.length() == 0 ){
					continue;
				}
				// Only lines whose text contains the pid are written, whatever the command itself
				// outputs.
				if (outputStream != null&& line.contains(pid)) {
					line = LogFormat.linePrefix()+ "  "+ line + "\n";
					outputStream.write(line.getBytes());  
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
				process = null;
			}

			if (reader != null) {
				try {
					reader.close();
					reader = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream!=null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				outputStream = null;
			} 
		}
	}
}
