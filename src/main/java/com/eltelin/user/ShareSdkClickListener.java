/*
 * On click, hands the application context to a cn.sharesdk.framework call, then runs
 * ProgramChoose.shareProgram.
 */
package com.eltelin.user;

import android.view.View;

class ShareSdkClickListener implements View.OnClickListener{
	final ProgramChoose programChoose;
	
	ShareSdkClickListener(final ProgramChoose programChoose)
	{
		this.programChoose=programChoose;
	}
	
	@Override
	public void onClick(View view) {
		cn.sharesdk.framework.h.a(programChoose.getApplicationContext());
		programChoose.shareProgram();
	}
}
