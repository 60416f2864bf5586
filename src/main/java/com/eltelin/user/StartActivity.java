/*
 * Splash screen that shows a bundled background, sets up logging and screen scaling, and picks the
 * next screen from the stored settings. onCreate starts PngUpdateThread and posts PngWaitRunnable
 * for 2000 ms later through PngHandler, and all three are built with this activity. The static
 * navigated flag, set in enterMainScreen and reset in onCreate, stops sendHandlerMessage from
 * queuing work after leaving. Downloaded boot pictures are versioned by name as start_bg_<n>.png
 * in pngDir.
 */
package com.eltelin.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import com.eltelin.core.DtvDatabase;
import com.eltelin.core.EnterMode;
import com.eltelin.core.PlaybackConfig;
import com.eltelin.core.ScreenInfo;
import com.eltelin.core.SignatureVerifier;
import com.eltelin.logging.LogUtil;
import com.eltelin.logging.LogcatHelper;
import com.eltelin.update.NetHelper;

public class StartActivity extends Activity {
	/**
	 * Folder on external storage that getLocalPngVersion and prepareDirectory scan and pngFile
	 * builds names in.
	 */
	String pngDir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/dtv_player";
	int startCount=0;
	int pngState=0;
	/* 启动页面的背景全屏显示 */
	RelativeLayout rootLayout;
	
	/**
	 * Static, so its value outlives one activity instance; onCreate resets it for each new launch.
	 */
	private static boolean navigated=false;
	private final int splashDelayMs=2000;
	
	private EnterMode enterMode;
	
	final void sendHandlerMessage(int msgNum) {
		if (!navigated) {
			handler.sendEmptyMessage(msgNum);
		}
	}
	
	/**
	 * Returns true only when a newer picture was downloaded in full. Any exception, whether
	 * network, JSON or a non-numeric verCode, is logged and gives false. E.g. remote verCode "7"
	 * against local start_bg_5.png writes start_bg_7.png and then deletes start_bg_5.png.
	 */
	final boolean checkAndDownloadPng(){
		boolean hasUpdate=false;
		File newPngFile=null;
		try {
			String stringurl="http://www.tvbox-vendor.example/png_version.txt";
			LogUtil.info("StartActivity","PNG_CHECKURL:"+stringurl);
			String json=NetHelper.fetch(stringurl);
			LogUtil.info("StartActivity","png verjson"+json);
			JSONArray pngJson=new JSONArray(json);
			// An empty array leaves hasUpdate false without touching any file.
			if(pngJson.length()>0){
				JSONObject object=pngJson.getJSONObject(0);
				String pngCode=object.getString("verCode");
				int newCode=Integer.parseInt(pngCode);
				// With no local picture this is 0, so any positive remote code triggers a
				// download.
				int curCode=getLocalPngVersion();
				LogUtil.info("StartActivity", "png new vercode:"+newCode+"@@@@@@png cur vercode:"+curCode+"@@@@@");
				if(newCode>curCode){
					LogUtil.info("StartActivity","png get new update***");
					URL url=new URL("http://www.tvbox-vendor.example/start_bg.png");
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				    connection.connect();
				    // 创建输入流
				    InputStream is = connection.getInputStream();
				    // Assigned before the output stream opens, so the catch below can remove a
				    // partly written file.
				    newPngFile=pngFile(newCode);
				    FileOutputStream fileOS=new FileOutputStream(newPngFile);
				    byte buf[] = new byte[1024];
				    // Copies in 1024-byte chunks until read reports end of stream (-1); a
				    // zero-byte read also ends the copy.
				    while (true) {
			             int numread = is.read(buf);
			             if (numread <= 0) {   
			                 break;
			               } else {
			                 fileOS.write(buf, 0, numread);
			             }  
			           }
				    fileOS.close();
				    is.close();
				    // The old picture goes only once the new one is whole.
				    File curFile=pngFile(curCode);
				    if(curFile.exists()){
				    	boolean result=curFile.delete();
				    	LogUtil.info("StartActivity", "delete old png:***"+result);
				    }
				    hasUpdate=true;
				}else{
					hasUpdate=false;
					LogUtil.info("StartActivity","png no need to update***");
				}
			}
		} catch (Exception e) {
			LogUtil.error("StartActivity", "download png error:"+e.getMessage());
			// A part-written picture would pass for the new version, so it goes.
			if(newPngFile!=null){
				newPngFile.delete();
			}
		}
		return hasUpdate;
	}
	
	/**
	 * The back key is swallowed, so the splash can only be left through enterMainScreen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode ==KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * enterMode must already be set by onCreate; switching on a null enum throws.
	 */
	final void enterMainScreen() {
		switch (enterMode){
		case ENTER_COMMON:
			startActivity(new Intent(StartActivity.this, ProgramChoose.class));
			break;
		case ENTER_FIRST:
			startActivity(new Intent(StartActivity.this, GuideTvOn.class));
			break;
		}
		// Set before finish so that messages arriving later are dropped by sendHandlerMessage.
		navigated = true;
		finish();
	}
	
	
	private Thread splashThread=new PngUpdateThread(this);
	
	Runnable delayedStart=new PngWaitRunnable(this);
	
	PngHandler handler=new PngHandler(this);
	
	@SuppressWarnings("deprecation")
	private void applyBackground() {
		rootLayout = (RelativeLayout) findViewById(R.id.start_layout);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.start_image);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		rootLayout.setBackground(drawable);
	}

	/**
	 * Returns the number in the first start_bg_ file that listFiles yields, or 0 when the folder
	 * is missing or has none. E.g. start_bg_12.png: the text from offset 9 up to the first '.' is
	 * "12".
	 */
	public int getLocalPngVersion(){
		int curVercode=0;
		File pngFile=new File(pngDir);
		File[] files=pngFile.listFiles();
		if(files!=null){
			for(File f:files){
				String fileName=f.getName();
				int beginIndex=fileName.indexOf("start_bg_");
				if(beginIndex!=-1){
					int endIndex=fileName.indexOf(".");
					String pngCode=fileName.substring("start_bg_".length(), endIndex);
					LogUtil.info("StartActivity", "find local png:"+fileName+" vercode:"+pngCode);
					curVercode=Integer.parseInt(pngCode);
					break;
				}
			}
		}
		return curVercode;
	}
	
	// The boot picture of one version: start_bg_<version>.png inside pngDir.
	final File pngFile(int version){
		return new File(pngDir,"start_bg_"+version+".png");
	}
	
	//删除目录中不是start_bg_<版本号>.png的文件
	final void prepareDirectory(){
		File[] files=new File(pngDir).listFiles();
		if(files!=null){
			for(File f:files){
				// E.g. start_bg_12.png stays, while start_bg_.png and start_bg_3.png.tmp are
				// deleted.
				if(!f.getName().matches("start_bg_\\d+\\.png")){
					f.delete();
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		new SignatureVerifier(this).verifySignature();
		//启动打印服务
		LogcatHelper.getInstance(getApplicationContext()).startRecording();
		//获取当前屏幕分辨率
		DisplayMetrics displayMetrics = new DisplayMetrics();      
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width =displayMetrics.widthPixels;      
		int height =displayMetrics.heightPixels;      
		// The new object is discarded; only the state its constructor leaves in ScreenInfo
		// matters, since other screens read ScreenInfo's static ratios.
		new ScreenInfo(width,height);
		ScreenInfo.logInfo();
		//启动页面背景图显示
		applyBackground();
		// navigated is static, so it would still be true from an earlier run of this activity.
		startCount = 0;
		navigated = false;
		
		splashThread.start();
		
		//根据数据库中的设置决定进入的页面
				DtvDatabase.getInstance().openDatabase();
				LogUtil.info("StartActivity", "StartActivity open database");
				PlaybackConfig config=DtvDatabase.getInstance().getSettings();
				// firstAccess 1 sends the user to the first-run guide; a null config or any other
				// value gives the normal program list.
				if(config!=null&&config.firstAccess==1){
					enterMode=EnterMode.ENTER_FIRST;
				}else{
					enterMode=EnterMode.ENTER_COMMON;
				}
		// Posted only after enterMode is set, so the delayed start always finds a mode.
		handler.postDelayed(delayedStart, splashDelayMs);
	}

	/* 操作背景 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The background is cleared before the bitmap is recycled, so the layout no longer draws
		// it; the cast relies on the BitmapDrawable set in applyBackground.
		BitmapDrawable bd = (BitmapDrawable) rootLayout.getBackground();
		rootLayout.setBackgroundResource(0);
		bd.setCallback(null);
		bd.getBitmap().recycle();
	}
	
}
