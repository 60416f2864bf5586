/*
 * Marks every checked program as clear by writing 0 to its CA flag, keyed by pid and frequency,
 * then leaves selection mode, hides the menu, reloads the list and shows a Toast.
 */
package com.eltelin.user;

import android.view.View;
import android.widget.Toast;

import com.eltelin.logging.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

class ClearMarkClickListener implements View.OnClickListener{
	//对多个节目进行标记为清流
	final ProgramChoose programChoose;
	
	ClearMarkClickListener(final ProgramChoose programChoose)
	{
		this.programChoose=programChoose;
	}
	@Override
	public void onClick(View view) {
		ArrayList checkedList = programChoose.programAdapter.getCheckedStates();
		// With nothing checked it returns at once, so selection mode and the menu stay as they
		// are.
		if (!checkedList.contains(true)) {
			return;
		}
		// Checked-state index i must match programItems index i, because pid and frequency are
		// read from that entry.
		for (int i = 0; i < checkedList.size(); i++) {
			if ((Boolean) checkedList.get(i)) {
				LogUtil.info("ProgramChoose", "mark free idx:" + i);
				HashMap info = (HashMap) programChoose.programItems.get(i);
				short pid = (Short) info.get("pid");
				int frequency = (Integer) info.get("frequency");
				programChoose.dbManager.updateCaProgram(pid, frequency, 0);
			}
		}
		programChoose.programAdapter.setSelectionMode(false);
		programChoose.menuGroup.setVisibility(View.GONE);
		programChoose.refreshList();
		Toast.makeText(programChoose, "标记为清流成功！", Toast.LENGTH_SHORT).show();
	}

}
