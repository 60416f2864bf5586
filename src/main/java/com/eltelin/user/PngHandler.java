package com.eltelin.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.eltelin.logging.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Applies the boot image on the thread this handler is bound to.
 */
class PngHandler extends Handler {
	WeakReference activityRef; 	//弱引用，和垃圾收集有关
	
	PngHandler(StartActivity activityIn)
	{
		// The weak reference lets the activity be collected while messages are still queued.
		activityRef = new WeakReference(activityIn);									//创建弱引用对象
	}
	
	@Override
	public void handleMessage(Message msg) {
		// get() returns null once the activity has been collected, and the message is then dropped.
		StartActivity activity = (StartActivity)activityRef.get();
		if(activity == null){
			return;
		}
		switch(msg.what)
		{
		case 2:										//设置默认开机画面
			LogUtil.info("StartActivity", "defalt png is setting**");
			break;
		case 1:										//设置本地下载的开机画面
			LogUtil.info("StartActivity", "local png is setting**");
			// The image is the downloaded picture of the version now in pngDir.
			Bitmap bitmap = BitmapFactory.decodeFile(
					activity.pngFile(activity.getLocalPngVersion()).getAbsolutePath());
			BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), bitmap);
			activity.rootLayout.setBackground(bitmapDrawable);
			break;
		}
	}

}
