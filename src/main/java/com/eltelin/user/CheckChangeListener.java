/*
 * Maps the checkbox state to a show-CA flag, 1 when checked and 0 when not, stores it through
 * dbManager, then rebuilds the program list so the change shows.
 */
package com.eltelin.user;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener{
	final ProgramChoose programChoose;
	
	CheckChangeListener(final ProgramChoose programChoose)
	{
		this.programChoose=programChoose;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			programChoose.dbManager.setShowCa(1);
		}else{
			programChoose.dbManager.setShowCa(0);
		}
		programChoose.refreshList();
	}

}
