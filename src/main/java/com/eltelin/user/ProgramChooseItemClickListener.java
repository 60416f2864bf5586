/*
 * Plays the tapped program. Outside selection mode, if the player package is installed, it looks
 * the program up by pid and frequency and starts MessengerService with the tapped index and the
 * ProgramInfo. If the package is missing, it asks for it to be installed.
 */
package com.eltelin.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.eltelin.core.ProgramInfo;
import com.eltelin.update.ApkInstaller;

import java.util.HashMap;

class ProgramChooseItemClickListener implements AdapterView.OnItemClickListener {
	final ProgramChoose programChoose;
	
	ProgramChooseItemClickListener(final ProgramChoose programChoose)
	{
		this.programChoose=programChoose;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int index,
			long id) {
        if(programChoose.programAdapter.isSelectionMode())
        {
        	// In selection mode a tap never starts playback.
        	return;
        }
        ApkInstaller apkInst=new ApkInstaller(programChoose);//检测默认应用是否安装
        if(apkInst.isPackageInstalled(programChoose,"com.quariro.android.cellplayer"))//若已有默认应用，准备参数进行跳转
        {
        	Intent intent = new Intent(); 
            intent.setClass(programChoose, MessengerService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	// The raw adapter position is sent as the index, and it must match the programItems
        	// order read just below.
        	intent.putExtra("checkedid", index);
	        HashMap info = (HashMap)programChoose.programItems.get((index));
	        // The entry must hold a Short under "pid" and an Integer under "frequency", or the
	        // casts throw ClassCastException.
	        short pid=(Short)info.get("pid");
	        int frequency=(Integer)info.get("frequency");	        
	        ProgramInfo programInfo = programChoose.dbManager.getProgram(pid, frequency);
	        Bundle pgBundle = new Bundle();
	        pgBundle.putSerializable("programinfo", programInfo);
	        intent.putExtras(pgBundle);	        
	    	programChoose.startService(intent);
        }else
        {
        	apkInst.promptInstall();//提示安装默认应用
        }
	}
}
