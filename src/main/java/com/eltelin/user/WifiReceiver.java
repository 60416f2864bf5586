/*
 * Reacts to Wi-Fi broadcasts for the app. On a disconnect it tells the program list or the
 * playback side by broadcast. On connecting to a network whose SSID contains "iTvTOP" it starts
 * the app or brings one of its screens forward. getAppTopState scans running tasks and leaves in
 * targetComponent the activity to reopen, and onReceive reads that field right after each scan, so
 * that order must hold. lastSsid is static and shared by all instances.
 */
package com.eltelin.user;

import java.util.List;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.eltelin.logging.LogUtil;

@SuppressWarnings("deprecation")
public class WifiReceiver extends BroadcastReceiver{
	//判断Wifi网络是否连接
	public static String lastSsid=null;
	/**
	 * True only for an active, available network of type TYPE_WIFI; no active network gives false.
	 */
	public static boolean isWifiConnected(Context context){
		ConnectivityManager cm=(ConnectivityManager)context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo=cm.getActiveNetworkInfo();
		if(networkInfo!=null && networkInfo.isAvailable() && networkInfo.getType()==ConnectivityManager.TYPE_WIFI){
			return true;
		}
		return false;
	}
	
	//判断Wifi是否打开
	public static boolean isWifiEnabled(Context context){
		WifiManager wifiManager=(WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	
	//判断当前Wifi网络名是否符合规范
	public static boolean isTvBoxWifi(Context context){
		// The SSID is matched as a substring, so a quoted name reported as "iTvTOP_01" still
		// matches. Only a match updates lastSsid; a miss keeps the previous value.
		boolean flag=false;
		WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo=wifiManager.getConnectionInfo();
		String ssid=wifiInfo.getSSID();
		if(ssid==null){
			flag=false;
			return flag;
		}
		LogUtil.info("WifiReceiver", "wifi name: "+ssid);
		if(ssid.indexOf("iTvTOP")!=-1){
			flag=true;
			lastSsid=ssid;
		}
		return flag;
	}
	
	//判断应用当前位置
	private final int statusNone=1;
	/**
	 * These are final fields with constant initialisers, which makes them constant expressions
	 * usable as the case labels in onReceive. getAppTopState can also return 0, which none of them
	 * covers.
	 */
	private final int statusAppOnTop=2;
	private final int statusGuideOnTop=3;
	/**
	 * Written only by getAppTopState. It is null at first and keeps an older value when a scan
	 * matches nothing.
	 */
	ComponentName targetComponent=null;
	/**
	 * Scans up to 100 tasks, newest first, with count 0 the front task. If a Settings task is in
	 * front, the result is 2 when any app or guide task exists, else 1. Otherwise the app's own
	 * task in front gives 3, Settings above the app's task in front gives 2, and anything else
	 * gives 0. E.g. the app's own task first in the list gives 3.
	 */
	public int getAppTopState(String packageName,Context context){
		int state=statusNone;
		boolean topSettings=false;
		boolean topApp=false;
		boolean onTopApp=false;
		boolean topGuide=false;
		boolean onTopGuide=false;
		int count=0;
		ActivityManager am=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> lists=am.getRunningTasks(100);
		for(ActivityManager.RunningTaskInfo info:lists){
			if(info.topActivity.getPackageName().equals("com.android.settings") 
					&& info.baseActivity.getPackageName().equals("com.android.settings")){
				//网络连接界面，同时在最前面
				if(count==0){
					topSettings=true;
				}
				
			}
			//本应用的任务
			if(info.topActivity.getPackageName().equals(packageName) 
					&& info.baseActivity.getPackageName().equals(packageName)){
				LogUtil.info("WifiReceiver", "1Activity:"+info.topActivity.getClassName()+
						"  2Activity:"+info.baseActivity.getClassName());
				// Later matches overwrite this, so with several app tasks the last one scanned
				// wins.
				targetComponent=info.topActivity;
				if(count==0){
					onTopApp=true;
					topApp=true;
				}else{
					topApp=true;
				}
				
			}
			//网络连接界面，同时最前
			if(info.topActivity.getPackageName().equals("com.android.settings") 
					&& info.baseActivity.getPackageName().equals(packageName)){
				// When Settings sits above the app's own task, the activity to reopen is fixed to
				// GuideNetwork rather than taken from the task.
				targetComponent=new ComponentName("com.eltelin.user", "com.eltelin.user.GuideNetwork");
				if(count==0){
					onTopGuide=true;
					topGuide=true;
				}else{
					topGuide=true;
				}
			}
			count++;
		}
		if(topSettings){
			if(topApp||topGuide){
				state=statusAppOnTop;
			}
		}else{
			if(onTopApp){
				state=statusGuideOnTop;
			}else{
				if(onTopGuide){
					state=statusAppOnTop;
				}else{
					state=0;
				}
			}
		}
		return state;
	}
	
	//服务是否已启动
	public boolean isServiceRunning(String className,Context context) {      
		// Compares full class names among up to 100 services reported by getRunningServices.
		boolean isRunning = false;      
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 	
		List<ActivityManager.RunningServiceInfo> lists=activityManager.getRunningServices(100);
		for(ActivityManager.RunningServiceInfo info:lists){
			if(info.service.getClassName().equals(className)) {      
				isRunning = true;      
				break;      
			}      
		}
		return isRunning;      
	}  
	
	@Override
	public void onReceive(Context context, Intent intent) {
	
		if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)){
			
		}else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
			NetworkInfo info=intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if(info.getState().equals(NetworkInfo.State.DISCONNECTED)){
				//网络连接断开
				LogUtil.info("WifiReceiver", "wifi网络连接断开");
				// The scan runs first so that targetComponent is current before its class name is
				// checked. getShortClassName gives ".ProgramChoose" for a class in the package
				// itself. If neither branch applies, nothing is sent.
				int status=getAppTopState("com.eltelin.user", context);
				if(status==statusGuideOnTop && targetComponent.getShortClassName().equals(".ProgramChoose")){
					LogUtil.info("WifiReceiver", "in ProgramChoose");
					Intent broadcast=new Intent("disconnectInProgramChoose");
					context.sendBroadcast(broadcast);
				}else if(isServiceRunning("com.eltelin.user.MessengerService", context)){
					LogUtil.info("WifiReceiver", "in playing");
					Intent broadcast=new Intent("disconnectInPlaying");
					context.sendBroadcast(broadcast);
				}
			}else if(info.getState().equals(NetworkInfo.State.CONNECTED)){
				//已经连上网络
				LogUtil.info("WifiReceiver", "连接上网络！");
				// Only a connection to an SSID containing "iTvTOP" starts or reorders screens;
				// other networks are only logged.
				if(isTvBoxWifi(context)){
					Intent startIntent=new Intent();
					// A receiver's Context is not an Activity, so NEW_TASK is needed to start an
					// activity from it.
					startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					int status=getAppTopState("com.eltelin.user", context);
					LogUtil.info("WifiReceiver", "!!!!!!!!!status "+status+"!!!!!!!!!");
					// 1 opens StartActivity; 2 reopens targetComponent and clears the activities
					// above it; 3 only broadcasts when ProgramChoose is in front; 0 does nothing.
					switch(status){
					case statusNone:
						startIntent.setClass(context, StartActivity.class);
						startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(startIntent);
						break;
					case statusAppOnTop:
						startIntent.setComponent(targetComponent);
						startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(startIntent);
						break;
					case statusGuideOnTop:
						if(targetComponent.getShortClassName().equals(".ProgramChoose")){
							LogUtil.info("WifiReceiver", "link success in ProgramChoose");
							Intent broadcast=new Intent("connectInProgramChoose");
							context.sendBroadcast(broadcast);
						}
						break;
					}
				}	
			}
		}else if(intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
			//Wifi网卡工作状态
			int wifistate=intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,WifiManager.WIFI_STATE_DISABLED);
			// A missing extra counts as disabled. Both states are only logged.
			if(wifistate==WifiManager.WIFI_STATE_DISABLED){
				LogUtil.info("WifiReceiver", "系统关闭wifi");
			}else if(wifistate==WifiManager.WIFI_STATE_ENABLED){
				LogUtil.info("WifiReceiver", "系统开启wifi");
			}
		}
	}
}
