/*
 * Reacts to broadcasts about playback exit and connection changes by updating the selection,
 * status text and button states of ProgramChoose; actions it does not list are ignored.
 */
package com.eltelin.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltelin.logging.LogUtil;

class ProgramChooseReceiver extends BroadcastReceiver {
	final ProgramChoose programChoose;
	
	ProgramChooseReceiver(final ProgramChoose programChoose)
	{
		this.programChoose=programChoose;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		if(action.equals("exitBackKey")){	//用户主动退出
			// A missing checkedId extra sets selectedIndex to 0; this branch does not move the
			// gallery.
			programChoose.selectedIndex=intent.getIntExtra("checkedId", 0);
			LogUtil.info("ProgramChoose", "ProgramChoose receive BROADCAST_EXIT_BACK_KEY !checkId:" + programChoose.selectedIndex);	
		}else if(action.equals("exitByTipError"))	//某种原因异常退出播放
		{
			// The log shows the index held before this broadcast, because it runs before
			// selectedIndex is updated.
			LogUtil.info("ProgramChoose", "ProgramChoose receive BROADCAST_EXIT_BY_TIP_ERROR !checkId:" + programChoose.selectedIndex);
			programChoose.selectedIndex = intent.getIntExtra("checkedId", 0);
			programChoose.searchGallery.setSelection(programChoose.selectedIndex);
		}else if(action.equals("disconnectInProgramChoose"))
		{
			// With no connection, senior search gets 0xffe0e0e0 text and stops taking clicks,
			// while the share button is made clickable.
			programChoose.searchStatus.setText(programChoose.getString(R.string.choose_no_connect));
			programChoose.seniorSearchButton.setTextColor(0xffe0e0e0);
			programChoose.seniorSearchButton.setClickable(false);
			programChoose.shareButton.setTextColor(0xff019acd);
			programChoose.shareButton.setClickable(true);
		}else if(action.equals("connectInProgramChoose"))
		{
			// The list is reloaded before the buttons change; senior search becomes clickable with
			// 0xff019acd text, and after its last two calls the share button ends up unclickable
			// with 0xffe0e0e0 text.
			programChoose.refreshList();
			programChoose.seniorSearchButton.setTextColor(0xff019acd);
			programChoose.seniorSearchButton.setClickable(true);
			programChoose.shareButton.setTextColor(0xff019acd);
			programChoose.shareButton.setClickable(true);
			programChoose.shareButton.setTextColor(0xffe0e0e0);
			programChoose.shareButton.setClickable(false);
		}else if(action.equals("freshProgramNameByFreq"))
		{
			LogUtil.info("ProgramChoose", "PorgarmChoose receive fresh sdt name broadcast");
			programChoose.refreshList();
		}
	}

}
