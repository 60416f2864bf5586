package com.eltelin.user;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.data.netav;
import com.eltelin.core.PlayState;
import com.eltelin.core.PlayerClient;
import com.eltelin.core.ProgramInfo;
import com.eltelin.core.SdtData;
import com.eltelin.core.AudioInfo;
import com.eltelin.logging.LogUtil;

import java.util.ArrayList;

/**
 * 音视频播放业务
 *
 */
public class MessengerService extends Service {
	String TAG = "MessengerService";
	PlayDialog playHelper = null;
	AlertDialog dialog = null;
	static volatile boolean sRunning = false;
	/** 频点以及节目节目id的集合 **/
	ArrayList<PlayState> rtpList;
	/** 当前播放的频点节目id信息 **/
	PlayState rtpInfo;
	 /** 播放相关帮助类对象引用 **/
	PlayerClient cellManager = PlayerClient.instance;
	boolean disconnectShown = false;
	int exitKeyCount = 0;
	private Messenger clientMessenger;

	/**
	 * 监听广播消息
	 */
	private BroadcastReceiver statusReceiver = new MessengerReceiver(this);
	
	int waitTicks = 0;
	MessengerHandler handler = new MessengerHandler(this);

	 /**
	  * 与客户端关联的Messenger对象
	  */
	private Messenger messenger = new Messenger(handler);

	/**
	 * 绑定Service
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		LogUtil.info(TAG, "MessengerService onDestroy*********");	
        handler.removeMessages(268);
		handler.removeMessages(264);
		
	    clientMessenger = null;
		if (dialog != null) {
			dialog.dismiss();
		}
		
		unregisterReceiver(statusReceiver);
		
		super.onDestroy();
	}
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	@Override
	public void onStart(Intent intent, int startId) {
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("exitBackKey");
		filter.addAction("exitSwitch");
		filter.addAction("exitByTipError");
		filter.addAction("openCell");
		filter.addAction("disconnectInPlaying");
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(Intent.ACTION_SCREEN_OFF);		
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter.addAction("freshProgramNameByFreq");
		registerReceiver(statusReceiver, filter);		
		rtpList = new ArrayList<PlayState>();		
		// A restart by the system brings no intent; with no program there is nothing to play.
		ProgramInfo programInfo = intent == null ? null : (ProgramInfo)intent
				         .getSerializableExtra("programinfo");       
		if(programInfo == null){
			LogUtil.info(TAG, "!!!!!!!!!!!!!!!!!!!get intent programInfo null!!!!!!!!!");	
			stopSelf(startId);
			return;
		}
		PlayState realTimePlayInfo = new PlayState();
		realTimePlayInfo.program = programInfo;		
		rtpList.add(realTimePlayInfo);		
		playHelper = new PlayDialog(this,intent);
		playHelper.show();		
		disconnectShown = false;		
		startPlayThread();
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

    /**
     * Stops the player and waits for it to close. stopAll 0 shuts the player down and then stops
     * this service, 1 only closes the player so the service can try again, and any other value
     * only logs and returns. The wait ends when rtpInfo.cellClosed becomes true or after 50 polls of
     * 100 ms (about 5 s), whichever comes first, so a player that never reports closed cannot
     * block the caller forever.
     */
    private void exitCell(int stopAll){
    	LogUtil.info(TAG, "!!!!!!!!!!!!exitCell, status:"+stopAll+" !!!!!!!!");
   	
		if(stopAll == 0){
			rtpInfo.cellplayerStatus = 3;
			cellManager.shutdown();
		}else if(stopAll == 1){
			rtpInfo.cellplayerStatus = 2;
			cellManager.closePlayer();
		}else{
			LogUtil.info(TAG, "!!!!!!!!!!!!exitCell incorret status, checked it agin!!!!!!!!");
			return;
		}
		int count = 0;
		LogUtil.info(TAG, "!!!!!!!!!!!!rtpInfo.cellClosed:"+rtpInfo.cellClosed+"!!!!!!!!");	
		while(!rtpInfo.cellClosed){
			LogUtil.info(TAG, "22!!!!!!!!!!!!rtpInfo.cellClosed:"+rtpInfo.cellClosed+"!!!!!!!!");				
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			count++;
			if(count==50)
				break;
		}
		// Only a full shutdown ends the service; after a close-only exit the caller still needs
		// the service alive to reopen the player.
		if(stopAll == 0)
		   stopSelf();
    }
    
	/*
	 * add tip information(failure and so on)
	 */
	private void sendTip(String tip){
		// The server exit request is sent before the player is closed, and in both exit status 0
		// and 2. A status other than 0 or 2 sends the exit request but leaves the player and the
		// UI unchanged.
		requestExit();	
		switch(rtpInfo.uiExitStatus){
		case 2:		
			if(!cellManager.isIdle())
				exitCell(0);
			break;
     	case 0:			
     		if(!cellManager.isIdle())
				exitCell(0);
			// Only exit status 0 shows the tip: message 264 carries the result code in arg1 and the tip
			// text in obj, so the handler can show both.
			Message message = new Message();
			message.what = 264;
			message.arg1 = rtpInfo.uiPlayStatus;
			message.obj = tip;		
			handler.sendMessage(message);						
			break;
		}
	}
	
   /**
    * 判断是否已经播放或退出
    */
	private boolean isRequestDone(){
		// Exit statuses 1 and 2 both count as finished, so any loop that checks this stops as soon as
		// either one is set from outside.
		return rtpInfo.uiExitStatus == 2
				||rtpInfo.uiExitStatus == 1;
	}
	
	/**
	 * 请求播放当前节目，打开失败时重试
	 *
	 */
	final int requestPlay(){
		// Asks the server to play the program and then opens the player, with up to three tries.
		// filterType 0 passes the video PID and the first audio PID to the player, and the later
		// tries pass no PID filter. The method returns the last result code: 1 means the request
		// succeeded, 16 means the player opened, 17 means the wait timed out and 18 means the
		// player failed to open.
		ProgramInfo rtpInfoProgram = rtpInfo.program;
		int filterType = 0;
		while(!isRequestDone()){
			playHelper.viewPager.setSwipeLocked(true);
			rtpInfo.reset();		
			short audioPid = 0;
			// With no audio streams the PID stays 0, so the same request is sent without an audio
			// PID.
			if(rtpInfoProgram.audioNum != 0){
				audioPid = ((AudioInfo)rtpInfoProgram.audioList.get(0)).audioPid;			
			}		
			byte[] result = netav.requestAVPlay(
					rtpInfoProgram.programFreq, rtpInfoProgram.programId,rtpInfoProgram.serviceType,audioPid,
					rtpInfoProgram.videoPid, rtpInfoProgram.programNumber);	
				
			SdtData.startSdtByFreq(this, rtpInfoProgram.programFreq, rtpInfoProgram.programId);
			// Byte 2 of the reply holds the server status. A reply shorter than three bytes throws
			// here.
			rtpInfo.uiPlayStatus = result[2];	
			LogUtil.info(TAG, "*********request play, freq:"+rtpInfoProgram.programFreq+
					"  programId:"+rtpInfoProgram.programId+"  rtpInfo.uiPlayStatus:"+rtpInfo.uiPlayStatus+"******");
			if(rtpInfo.uiPlayStatus != 1){
				break;
			}else{
				// Swiping, locked while the request runs, is turned back on before the player
				// opens.
				playHelper.viewPager.setSwipeLocked(false);
				if(isRequestDone()){
					break;
				} else{
					rtpInfo.cellplayerStatus = 1;
					if (filterType == 0){
						LogUtil.info(TAG, "*******open cell with pcrPid*******");
						cellManager.play(this,"tcp://192.168.1.1:6666",String.valueOf(rtpInfoProgram.videoPid)+","+audioPid);
					}else{
						LogUtil.info(TAG, "*******open cell without pcrPid*******");
						cellManager.play(this,"tcp://192.168.1.1:6666",null);
					}
					waitTicks = 0;
					// Waits in steps of 100 ms. The loop ends when another part of the program
					// changes uiPlayStatus, when cellClosed becomes true, or after 300 steps (about 30 s),
					// at which point uiPlayStatus is set to 17 as a timeout.
					while(rtpInfo.uiPlayStatus == 1){
						try {
							Thread.sleep(100);
						} catch (Exception e) {
							e.printStackTrace();
						}			
						if(rtpInfo.cellClosed){
							break;
						}else{			
							waitTicks++;
							if(waitTicks == 300){
								LogUtil.info(TAG, " *************break rtpInfo.uiPlayStatus == RealTimePlayInfo.PLAY_REQUEST_SUC*************");
								waitTicks = 0;
								rtpInfo.uiPlayStatus = 17;
								break;
							}
						}						
					}

					if(rtpInfo.uiPlayStatus == 16 
					   || rtpInfo.uiPlayStatus == 17){
						break;
					}
					else {
					  if(isRequestDone()){
					     break;
					  } else {
					     // After a failed open, the exit request and the close-only exit run
					     // before the next try. A retry happens only if uiPlayStatus is still 18
					     // afterwards, and after the third failure the loop stops.
					     filterType ++;
					     if(filterType == 3){
					     	break;
					     } else {
					     	requestExit();
					     	exitCell(1);
					     	if(rtpInfo.uiPlayStatus != 18){
					     		break;
					     	}
					     }
					  }
					}
				}
			}
		}
		return rtpInfo.uiPlayStatus;
	}
	
	/**
	 * 启动播放Runnable
	 */
	private void startPlayThread(){
		new Thread(new PlayRunnable(this)).start();
	}
	
	
	/**
	 * 根据播放状态处理退出
	 */
	final void handleExitStatus(){
		LogUtil.info(TAG, "********rtpInfo.uiExitStatus:"+rtpInfo.uiExitStatus+"  rtpList.size:"+rtpList.size()+"********");
		switch(rtpInfo.uiPlayStatus){
		case 1:
			switch(rtpInfo.uiExitStatus){
			case 1:
				requestExit();
				break;
			case 2:
				requestExit();
				if(!cellManager.isIdle())
					exitCell(0);
				break;
			}
			break;
		case 2:			
			sendTip(getString(R.string.play_freq_taken));			
			break;
		case 3:			
			sendTip(getString(R.string.play_request_fail));			
			break;
		case 4:			
			sendTip(getString(R.string.play_server_fail));
			break;
		case 5:			
			sendTip(getString(R.string.play_server_timeout));
			break;
		case 6:			
			sendTip(getString(R.string.play_unlock));
			break;
		case 7:			
			sendTip(getString(R.string.play_user_limit));
			break;
		case 8:			
			sendTip(getString(R.string.error_tip_socket_error));
			break;
		case 9:			
			sendTip(getString(R.string.error_tip_no_server_detected));
			break;
		case 10:			
			sendTip(getString(R.string.error_tip_using_other_freq));
			break;
		case 11:		
			sendTip(getString(R.string.error_tip_other_searching));
			break;
		case 12:			
			sendTip(getString(R.string.play_out));
			break;
		case 13:			
			sendTip(getString(R.string.wait_for_last_program_exit));
			break;
		case 14:			
			sendTip(getString(R.string.error_ca_program));
			break;
		case 16:			
			LogUtil.info(TAG, " *************PLAY_OPEN_CELL_SUC***********");
			// Waits with no time limit until the player reports closed or the exit status leaves 0. If
			// neither ever happens, this thread polls forever.
			while(rtpInfo.uiExitStatus == 0){
				if(rtpInfo.cellClosed){		
					rtpInfo.uiExitStatus = 2;
					break;
				}else{		
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Exit status 2 shuts everything down and stops the service. 1 only closes the player
			// so the service stays alive.
			switch(rtpInfo.uiExitStatus){
			case 2:
				requestExit();
				exitCell(0);
				break;
           case 1:
        	   	requestExit();
				exitCell(1);
				break;
			}
			break;
		case 17:
			LogUtil.info(TAG, " *************PLAY_OPEN_CELL_TIMEOUT***********");
			switch(rtpInfo.uiExitStatus){
			case 0:
				Message message = new Message();
				message.what = 264;
				message.arg1 = rtpInfo.uiPlayStatus;
				message.obj = getString(R.string.open_cell_timeout);		
				handler.sendMessage(message);						
				requestExit();
				exitCell(0);
				break;
			case 2:
				requestExit();
				exitCell(0);
				break;
			case 1:
				requestExit();
				exitCell(1);
				break;	
			}
			break;
		case 18:			
			LogUtil.info(TAG, " *************PLAY_OPEN_CELL_ERROR***********");
			switch(rtpInfo.uiExitStatus){
			case 0:
				Message message = new Message();
				message.what = 264;
				message.arg1 = rtpInfo.uiPlayStatus;
				message.obj = getString(R.string.open_cell_error);		
				handler.sendMessage(message);						
				requestExit();
				exitCell(0);
				break;
			case 2:
				requestExit();
				exitCell(0);
				break;
			case 1:
				requestExit();
				exitCell(1);
				break;	
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 向服务器发送exit请求
	 */
	private void requestExit(){
		ProgramInfo rtpInfoProgram = rtpInfo.program;
		short audioPid = 0;
		if(rtpInfoProgram.audioNum != 0){
			audioPid = ((AudioInfo)rtpInfoProgram.audioList.get(0)).audioPid;			
		}
		byte[] result = netav.exitAvRequest(
				rtpInfoProgram.programFreq, rtpInfoProgram.programId,rtpInfoProgram.serviceType,audioPid,
				rtpInfoProgram.videoPid, rtpInfoProgram.programNumber);
		LogUtil.info(
				TAG,
				"&&&&&&&&&&&&&request exit, freq:" + rtpInfoProgram.programFreq + "  programId:" + rtpInfoProgram.programId
						+ "  status: " + result[2]);
		// This switch has only a default branch, so the exit status is logged and nothing else is
		// done with it.
		switch(result[2]){
		default:
			break;
		}
	}
	
}
