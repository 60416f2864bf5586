/*
 * A long press on any item shows a usage hint, turns on checkbox selection mode and shows the mark
 * menu.
 */
package com.eltelin.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener{
	//长按弹出加密，清流按钮
	final ProgramChoose programChoose;
	
	ItemLongClickListener(final ProgramChoose programChoose)
	{
		this.programChoose=programChoose;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Toast.makeText(programChoose, "选择节目图标右下角的复选框，可以将节目标记为清流或者加密，返回键退出选择！", Toast.LENGTH_LONG).show();
		programChoose.programAdapter.setSelectionMode(true);
		programChoose.menuGroup.setVisibility(View.VISIBLE);
		// Returning false reports the long press as unconsumed; item taps made while selection
		// mode is on are ignored by ProgramChooseItemClickListener.
		return false;
	}

}
