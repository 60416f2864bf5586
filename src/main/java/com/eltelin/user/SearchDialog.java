/*
 * Builds and shows a popup for starting an automatic channel search. The constructor only stores
 * the activity, anchor view and callback and takes the database singleton; each show() inflates
 * and sizes a new layout through buildDialog, then centres the popup on the anchor. The tip text
 * and bandwidth spinner depend on the tuner state returned by DemodData.readDemodData. The search
 * and close buttons use AutoSearchClickListener and CloseClickListener, which are built with this
 * dialog.
 */
package com.eltelin.user;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltelin.core.DemodData;
import com.eltelin.core.DtvDatabase;
import com.eltelin.core.PlaybackConfig;
import com.eltelin.core.ScreenInfo;
import com.eltelin.core.SearchCallback;

public class SearchDialog {

	View dialogView;
	PopupWindow popupWindow;
	LinearLayout searchLayout;
	private LinearLayout tipLayout;
	private TextView tipText;
	private ImageButton closeButton;
	private LinearLayout contentLayout;
	private Spinner bandwidthSpinner;
	private TextView bandwidthText;
	private LinearLayout buttonLayout;
	private Button searchButton;
	DtvDatabase dbManager;
	/**
	 * Both listeners are created once per dialog at field initialisation, so every rebuilt layout
	 * gets the same instances.
	 */
	View.OnClickListener searchClickListener = new AutoSearchClickListener(this);
	private View.OnClickListener closeClickListener = new CloseClickListener(this);
	View anchorView;
	SearchCallback callback;
	Activity activity;
	public SearchDialog(Activity activity, View view, SearchCallback cb) {
		this.activity = activity;
		anchorView = view;
		callback = cb;
		dbManager = DtvDatabase.getInstance();
	}

	/**
	 * Runs on every show(), so each display gets fresh widgets and a fresh read of the tuner
	 * state.
	 */
	private void buildDialog() {
		dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_search_auto, null);
		// Sizes are given for an 800x480 design and scaled by ScreenInfo ratios; e.g. with
		// ratioWidth 1.5 the popup is 1200 px wide.
		popupWindow = new PopupWindow(dialogView,(int)(800*ScreenInfo.ratioWidth),(int)(480*ScreenInfo.ratioHeight));

		// Outside touches can dismiss a PopupWindow only when it has a background drawable, so the
		// background is set together with outside-touchable.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.auto_background));
		popupWindow.setOutsideTouchable(true);
		
		searchLayout = (LinearLayout) dialogView.findViewById(R.id.auto_search_layout);
		tipLayout = (LinearLayout) dialogView.findViewById(R.id.auto_tip_layout);
		ScreenInfo.setViewSize(tipLayout, 550, 50);
		ScreenInfo.setViewMargin(tipLayout, 60, 0, 140, 0);
		tipText = (TextView) dialogView.findViewById(R.id.auto_tip_text);
		ScreenInfo.setViewSize(tipText, 495, 0);
		// Scales the pixel size taken from the inflated layout; because the views are new on each
		// build, the factor is applied only once per view.
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX,tipText.getTextSize()*ScreenInfo.ratioText);
		closeButton = (ImageButton) dialogView.findViewById(R.id.auto_close_button);
		ScreenInfo.setViewSize(closeButton, 40, 40);
		closeButton.setOnClickListener(closeClickListener);
		
		contentLayout = (LinearLayout) dialogView.findViewById(R.id.auto_content_layout);
		ScreenInfo.setViewSize(contentLayout, 550, 250);
		ScreenInfo.setViewMargin(contentLayout, 0, 0, 120, 0);
		bandwidthSpinner = (Spinner) dialogView.findViewById(R.id.auto_bandwidth_spinner);
		// Spinner and text start visible because the state switch below may hide them again.
		bandwidthSpinner.setVisibility(View.VISIBLE);
		ScreenInfo.setViewSize(bandwidthSpinner, 120, 50);
		// The spinner positions follow R.array.bandwidth_type, and config.bandWidth is used
		// directly as a position in it.
		ArrayAdapter<CharSequence> bandwidthAdapter = ArrayAdapter.createFromResource(
				activity.getWindow().getContext(),
				R.array.bandwidth_type,
				android.R.layout.simple_spinner_item);
		bandwidthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bandwidthSpinner.setAdapter(bandwidthAdapter);
		bandwidthSpinner.setPrompt(activity.getString(R.string.bandwidth_choose));
		bandwidthSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
		bandwidthText = (TextView) dialogView.findViewById(R.id.auto_bandwidth_text);
		bandwidthText.setVisibility(View.VISIBLE);
		ScreenInfo.setViewSize(bandwidthText, 0, 40);
		bandwidthText.setTextSize(TypedValue.COMPLEX_UNIT_PX,bandwidthText.getTextSize()*ScreenInfo.ratioText);
		
		// 根据电视宝的连接状态和信号类型显示提示
		DemodData data=DemodData.readDemodData();
		PlaybackConfig config=dbManager.getSettings();
		// State 1 shows the content with a tip for the signal type. States 2, 3 and 4 hide the
		// spinner, make contentLayout INVISIBLE (it keeps its space) and put an error message in
		// bandwidthText. Any other state leaves the layout as inflated.
		switch(data.states){
		case 1:
			contentLayout.setVisibility(View.VISIBLE);
			// Type 2 hides the spinner and writes bandwidth 3 straight to the database. Types 1, 4
			// and 3 keep the spinner and preselect the stored value. Unknown types change nothing.
			switch(data.type){
			case 2:
				bandwidthText.setText(R.string.dtmb_tip);
				bandwidthSpinner.setVisibility(View.GONE);
				dbManager.setBandWidth(3);
				break;
			case 1:
				bandwidthText.setText(activity.getString(R.string.not_dtmb_tip_pre)+"DVB-T"
						+activity.getString(R.string.not_dtmb_tip_af));
				// This selection comes after SpinnerSelectListener was installed, so the listener
				// can be told about the preset too.
				bandwidthSpinner.setSelection(config.bandWidth);
				break;
			case 4:
				bandwidthText.setText(activity.getString(R.string.not_dtmb_tip_pre)+"DVB-T2"
						+activity.getString(R.string.not_dtmb_tip_af));
				bandwidthSpinner.setSelection(config.bandWidth);
				break;
			case 3:
				bandwidthText.setText(activity.getString(R.string.not_dtmb_tip_pre)+"ISDBT"
						+activity.getString(R.string.not_dtmb_tip_af));
				bandwidthSpinner.setSelection(config.bandWidth);
				break;
			}
			break;
		case 2:
			bandwidthText.setText("连接电视宝错误！");
			bandwidthSpinner.setVisibility(View.GONE);
			contentLayout.setVisibility(View.INVISIBLE);
			break;
		case 3:
			bandwidthText.setText("连接电视宝错误超时！");
			bandwidthSpinner.setVisibility(View.GONE);
			contentLayout.setVisibility(View.INVISIBLE);
			break;
		case 4:
			bandwidthText.setText("没有检测到电视宝信号！");
			bandwidthSpinner.setVisibility(View.GONE);
			contentLayout.setVisibility(View.INVISIBLE);
			break;
		}
		
		buttonLayout = (LinearLayout) dialogView.findViewById(R.id.auto_button_layout);
		ScreenInfo.setViewSize(buttonLayout, 550, 80);
		ScreenInfo.setViewMargin(buttonLayout, 0, 0, 120, 0);
		searchButton = (Button) dialogView.findViewById(R.id.auto_button_search);
		ScreenInfo.setViewSize(searchButton, 200, 40);
		searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,searchButton.getTextSize()*ScreenInfo.ratioText);
		searchButton.setOnClickListener(searchClickListener);
	}
	
	/**
	 * showAtLocation needs the anchor's window token, so call this on the UI thread once
	 * anchorView is attached to a window.
	 */
	public void show() {
		buildDialog();
		popupWindow.showAtLocation(anchorView, Gravity.CENTER,0,0);
	}
	
}
