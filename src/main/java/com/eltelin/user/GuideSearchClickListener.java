/*
 * Opens the GuideSearch activity and finishes ProgramChoose, so pressing back from the guide does
 * not return to the program list.
 */
package com.eltelin.user;

import android.content.Intent;
import android.view.View;

class GuideSearchClickListener implements View.OnClickListener{
	final ProgramChoose programChoose;
	
	GuideSearchClickListener(final ProgramChoose programChoose)
	{
		this.programChoose=programChoose;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(programChoose,GuideSearch.class);
		programChoose.startActivity(intent);

		programChoose.finish();
	}

}
