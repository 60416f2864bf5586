/*
 * Runs off the UI thread: it makes sure pngDir exists, prepares it, tries to fetch a newer boot
 * image and reports the result to the activity's handler as message 1 for a download or 2 for the
 * default image.
 */
package com.eltelin.user;

import com.eltelin.logging.LogUtil;

import java.io.File;

class PngUpdateThread extends Thread {
	final StartActivity activity;
	
	PngUpdateThread(final StartActivity activity)
	{
		this.activity=activity;
	}
	//测试是否有新的图片更新
	@Override
	public void run() {
		boolean isCreated=false;
		String pngPath=activity.pngDir;
	
		File file = new File(pngPath);
		if(!file.exists()){			   	
			LogUtil.info("StartActivity", "ready to create new dtv file**");
			// mkdir creates only the last path level; if it fails, the default image is used.
			isCreated=file.mkdir();		  
		}else
		{
			isCreated = true;
		}
		
		if(isCreated){
			activity.prepareDirectory();
			if(activity.checkAndDownloadPng()){
			   // true means a newer boot image was downloaded into pngDir.
			   activity.sendHandlerMessage(1);			//有网络,成功下载了最新的开机画面
			}else	   
				activity.sendHandlerMessage(2);		//下载错误， 或者开机网络，使用默认的开机画面
		}else
		{
			LogUtil.info("StartActivity", "file can not be created, use default png");
			activity.sendHandlerMessage(2);
		}
		
		LogUtil.info("StartActivity", "png update Thead finished*********");
		
		// pngState becomes 1 only after the message is sent, on every path; PngWaitRunnable polls
		// it to decide when to leave the start screen.
		activity.pngState = 1;
	}
}
