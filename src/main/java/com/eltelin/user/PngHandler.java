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
		// get() returns null once the activity has been collected. Case 1 then throws.
		StartActivity activity = (StartActivity)activityRef.get();
		switch(msg.what)
		{
		case 2:										//设置默认开机画面
			LogUtil.info("StartActivity", "defalt png is setting**");
			break;
		case 1:										//设置本地下载的开机画面
			LogUtil.info("StartActivity", "local png is setting**");
			// The image is decoded from the same path the thread created with mkdir. A failed
			// decode gives a null bitmap.
			Bitmap bitmap = BitmapFactory.decodeFile(activity.pngPath);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), bitmap);
			activity.backgroundView.setBackground(bitmapDrawable);
			break;
		}
	}

}
