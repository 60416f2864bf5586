/*
 * Holds the row layout and name TextView that ProgramListAdapter looks up once per inflated row
 * and keeps in the row's tag.
 */
package com.eltelin.extendclass;

import android.widget.LinearLayout;
import android.widget.TextView;

public class ProgramViewHolder 
{
	final ProgramListAdapter adapter;
	public ProgramViewHolder(ProgramListAdapter programlistadapter) 
    {
		adapter = programlistadapter;
    }
	    LinearLayout layoutView;
	    TextView nameView;
}
