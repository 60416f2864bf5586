/*
 * Decides when the start screen ends: pngState 0 means the image thread is still running, 1 that
 * it has finished, and 2 that the image has already had two more seconds on screen.
 */
package com.eltelin.user;

import com.eltelin.logging.LogUtil;

class PngWaitRunnable implements Runnable {
	final StartActivity activity;
	
	PngWaitRunnable(final StartActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void run() {
		
		if(activity.pngState == 0)
		{
			//若等待时间已经超过4秒，进度条还是没有完成，则强制退出开机画面页面
			LogUtil.info("StartActivity", "png thead not yet finish , exit fail!!!!");
			// startCount is tested before it is incremented, so starting from 0 this path reposts
			// twice and forces entry on the third run, about 4 seconds in.
			if(activity.startCount==2)
			{
				LogUtil.info("StartActivity", "png activity forced finish!!!!");
				activity.enterMainScreen();
			}else{
				activity.handler.postDelayed(activity.delayedStart,2000);														//等待2秒后，检查进程进度条是否完成
				activity.startCount++;																				//总等待计数+1
			}
		}else if(activity.pngState == 1)
		{
			LogUtil.info("StartActivity", "png got showing, last for 2 seconds....");
			activity.handler.postDelayed(activity.delayedStart,2000);
			activity.pngState = 2;
		}else if(activity.pngState == 2)
		{
			LogUtil.info("StartActivity", "png activity finish normally!!!!");
			activity.enterMainScreen();
		}
	}

}
