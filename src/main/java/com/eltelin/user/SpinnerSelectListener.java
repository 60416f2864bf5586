/*
 * Saves the selected spinner position as the bandwidth index through the dialog's dbManager.
 * Clearing the selection leaves the index unchanged.
 */
package com.eltelin.user;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	final SearchDialog dialog;

	SpinnerSelectListener(SearchDialog searchdialog) {
		dialog = searchdialog;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterview, View view, int position, long id) {
		dialog.dbManager.setBandWidth(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterview) {
	}
}
