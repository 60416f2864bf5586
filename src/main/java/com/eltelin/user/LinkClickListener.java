package com.eltelin.user;

import android.view.View;
import android.widget.TextView;

import com.eltelin.core.DemodData;

/**
 * Checks the TV box and shows in the no-equipment text why it can't be used, or clears it.
 */
class LinkClickListener implements View.OnClickListener {
	final GuideTvOn tvOn;

	LinkClickListener(GuideTvOn guidetvon) {
		tvOn = guidetvon;
	}

	@Override
	public void onClick(View view) {
		TextView noEquipmentText = (TextView) tvOn.findViewById(R.id.no_equipment);
		// The state is read again on every tap. State 1 clears the text and states 2 to 4 each set
		// their own message. Any other state leaves the previous text in place.
		switch (DemodData.readDemodData().states) {
		case 1:
			noEquipmentText.setText("");
			break;
		case 2:
			noEquipmentText.setText("连接电视宝错误！");
			break;
		case 3:
			noEquipmentText.setText("连接电视宝错误超时！");
			break;
		case 4:
			noEquipmentText.setText("没有检测到电视宝信号！");
			break;
		}
	}
}
