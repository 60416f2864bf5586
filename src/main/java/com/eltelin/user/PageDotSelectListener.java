/*
 * Records the selected gallery position in selectedIndex and picks one of three page-dot images
 * from where that position sits in the list.
 */
package com.eltelin.user;

import android.view.View;
import android.widget.AdapterView;

class PageDotSelectListener implements AdapterView.OnItemSelectedListener
{
	//虚拟画廊上面的点点进行相应的同步变换
	final ProgramChoose programChoose;
	
	PageDotSelectListener(final ProgramChoose programChoose)
	{
		this.programChoose=programChoose;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		programChoose.selectedIndex=position;
		
		// Lists of 3 or fewer items keep the current image; with 8 items, positions 0 to 2 give
		// left, 3 and 4 middle, and 5 to 7 right.
		if(programChoose.programItems.size()>3)
		{
			if(position<3)
			{
				programChoose.pageDot.setImageResource(R.drawable.left_dot);
			}else if(position>=3 && position<(programChoose.programItems.size()-3))
			{
				programChoose.pageDot.setImageResource(R.drawable.middle_dot);
			}else{
				programChoose.pageDot.setImageResource(R.drawable.right_dot);
			}
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
