/*
 * Opens the GuideTvOn activity on top of ProgramChoose, which is not finished here and so stays in
 * the back stack.
 */
package com.eltelin.user;

import android.content.Intent;
import android.view.View;

class GuideTvClickListener implements View.OnClickListener{
	final ProgramChoose programChoose;
	
	GuideTvClickListener(final ProgramChoose programChoose)
	{
		this.programChoose=programChoose;
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(programChoose,GuideTvOn.class);
		programChoose.startActivity(intent);
	}

}
