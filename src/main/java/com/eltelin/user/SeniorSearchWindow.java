/*
 * Builds a manual-scan popup on each show() call, with every size scaled through ScreenInfo. The
 * constructor only stores the activity, anchor and callback. show() inflates the views and opens
 * the popup centered over the anchor's window. Separate listener classes read and clear this
 * object's package-private fields. The search listeners validate the edits, dismiss popupWindow
 * and call callback.onSearch. SeniorCloseListener calls callback.onReset and then nulls the shared
 * references. Which inputs the popup offers depends on the connection state and demodulator type
 * read from DemodData while it is built.
 */
package com.eltelin.user;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

//收索类型：单频点/区间
public class SeniorSearchWindow {
	/**
	 * Popup for a manual scan over a single frequency or a frequency range. It also offers a
	 * bandwidth choice, and results go back through SearchCallback.
	 */
	private View.OnClickListener closeListener = new SeniorCloseListener(this);
	/**
	 * The listeners are built during field initialization and only store this window; they read
	 * its fields when clicked, after show() has filled them.
	 */
	private View.OnClickListener sectionListener = new SectionSearchClickListener(this);
	private View.OnClickListener singleListener = new SingleSearchClickListener(this);
	
	/**
	 * These four fields are package-private so the listener classes can reach them;
	 * SeniorCloseListener sets every one except popupWindow to null.
	 */
	Activity activity;
	View anchorView;
	/**
	 * popupWindow is null until show() runs initView, and each show() replaces it with a new
	 * PopupWindow.
	 */
	PopupWindow popupWindow;
	SearchCallback callback;
	
	/**
	 * contentView holds the inflated dialog_search_senior layout, and every other view field below
	 * is looked up inside it.
	 */
	View contentView;
	private LinearLayout tipLayout;
	private TextView tipLabel;
	private ImageButton closeButton;
	
	private LinearLayout contentLayout;
	private TextView singleLabel;
	private TextView startLabel;
	private TextView endLabel;
	private TextView singleTip;
	private TextView sectionTip;
	/**
	 * The search listeners read these edits as text and turn the text into frequencies through
	 * frequencyOf.
	 */
	EditText singleEdit;
	EditText startEdit;
	EditText endEdit;
	private Button singleButton;
	private Button sectionButton;
	private LinearLayout spinnerLayout;
	private Spinner bandwidthSpinner;
	private TextView bandwidthText;
	
	/**
	 * The frequency typed into an edit. Only digits can be typed, so text that is not a valid int
	 * is a number too large for one, and it is taken as the largest int.
	 */
	static int frequencyOf(String text) {
		// Example: "474000" gives 474000, while "3000000000" overflows int and gives 2147483647,
		// which fails the single-search range check and the range start check against 858000.
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}
	
	//初始化表层View，绑定监听器
	private void initView()
	{
		// A new view tree and popup are built on every call, so nothing typed into an earlier
		// popup carries over.
		this.contentView=activity.getLayoutInflater().inflate(R.layout.dialog_search_senior,null);
		// The popup is 800 by 480 design pixels scaled by ScreenInfo's ratios; a ratioWidth of 1.5
		// gives 1200 px, and the cast drops any fraction.
		this.popupWindow=new PopupWindow(this.contentView,(int)(800 * ScreenInfo.ratioWidth),(int)(480 * ScreenInfo.ratioHeight));
		// The popup has to be focusable for its EditTexts to receive key input.
		this.popupWindow.setFocusable(true);
		this.popupWindow.setTouchable(true);
		// With outside touch enabled and a background set, a tap outside the popup dismisses it.
		this.popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.senior_background));
		this.popupWindow.setOutsideTouchable(true);
		
		searchLayout = (LinearLayout)contentView.findViewById(R.id.senior_search_layout);
		tipLayout = (LinearLayout)contentView.findViewById(R.id.senior_tip_layout);
		ScreenInfo.setViewSize(tipLayout, 550, 50);
		ScreenInfo.setViewMargin(tipLayout, 60, 0, 140, 0);
		
		tipLabel = (TextView)contentView.findViewById(R.id.senior_tip_text);
		ScreenInfo.setViewSize(tipLabel, 495, 0);
		// getTextSize returns pixels, so the scaled size is set back in COMPLEX_UNIT_PX; setting
		// it in sp would apply the density a second time. Every label and button below is scaled
		// the same way.
		tipLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipLabel.getTextSize() * ScreenInfo.ratioText);
		
		closeButton = (ImageButton)contentView.findViewById(R.id.senior_close_button);
		ScreenInfo.setViewSize(closeButton, 40, 40);
		closeButton.setOnClickListener(closeListener);
		
		contentLayout = (LinearLayout)contentView.findViewById(R.id.senior_content_layout);
		ScreenInfo.setViewSize(contentLayout, 550, 250);
		ScreenInfo.setViewMargin(contentLayout, 0, 0, 120, 0);
		
		singleLabel = (TextView)contentView.findViewById(R.id.search_single_text);
		ScreenInfo.setViewSize(singleLabel, 0, 40);
		ScreenInfo.setViewMargin(singleLabel, 50, 0, 0, 0);
		singleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, singleLabel.getTextSize() * ScreenInfo.ratioText);
		
		singleEdit = (EditText)contentView.findViewById(R.id.search_single_edit);
		ScreenInfo.setViewSize(singleEdit, 200, 40);
		ScreenInfo.setViewPadding(singleEdit, 0, 0, 10, 10);
		
		singleTip = (TextView)contentView.findViewById(R.id.search_single_tip);
		ScreenInfo.setViewSize(singleTip, 130, 40);
		ScreenInfo.setViewMargin(singleTip, 0, 40, 0, 0);
		singleTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, singleTip.getTextSize() *ScreenInfo.ratioText);
		
		singleButton = (Button)contentView.findViewById(R.id.btn_single);
		ScreenInfo.setViewSize(singleButton, 130, 40);
		ScreenInfo.setViewMargin(singleButton, 0, 40, 10, 0);
		singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, singleButton.getTextSize() * ScreenInfo.ratioText);
		// Each search button dismisses the popup itself only after its input passes, so a rejected
		// entry leaves the popup open with a Toast.
		singleButton.setOnClickListener(singleListener);
		
		startLabel = (TextView)contentView.findViewById(R.id.search_start_text);
		ScreenInfo.setViewSize(startLabel, 0, 40);
		startLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, startLabel.getTextSize() * ScreenInfo.ratioText);
		
		startEdit = (EditText)contentView.findViewById(R.id.search_start_edit);
		ScreenInfo.setViewSize(startEdit, 200, 40);
		ScreenInfo.setViewPadding(startEdit, 0, 0, 10, 10);
		
		endLabel = (TextView)contentView.findViewById(R.id.search_end_text);
		ScreenInfo.setViewSize(endLabel, 0, 40);
		endLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, endLabel.getTextSize() * ScreenInfo.ratioText);
		
		endEdit = (EditText)contentView.findViewById(R.id.search_end_edit);
		ScreenInfo.setViewSize(endEdit, 200, 40);
		ScreenInfo.setViewPadding(endEdit, 0, 0, 10, 10);
		
		sectionTip = (TextView)contentView.findViewById(R.id.search_section_tip);
		ScreenInfo.setViewSize(sectionTip, 130, 40);
		ScreenInfo.setViewMargin(sectionTip, 0, 40, 0, 0);
		sectionTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, sectionTip.getTextSize() * ScreenInfo.ratioText);
		
		sectionButton = (Button)contentView.findViewById(R.id.btn_section);
		ScreenInfo.setViewSize(sectionButton, 130, 40);
		ScreenInfo.setViewMargin(sectionButton, 0, 40, 10, 0);
		sectionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, sectionButton.getTextSize() * ScreenInfo.ratioText);
		sectionButton.setOnClickListener(sectionListener);
		
		spinnerLayout = (LinearLayout)contentView.findViewById(R.id.senior_spinner_layout);
		ScreenInfo.setViewSize(spinnerLayout, 550, 80);
		ScreenInfo.setViewMargin(spinnerLayout, 0, 0, 120, 0);
		
		//设置带宽选择Spinner
		bandwidthSpinner = (Spinner)contentView.findViewById(R.id.senior_bandwidth_spinner);
		// The spinner is shown here and hidden again below for error states and for demodulator
		// type 2.
		bandwidthSpinner.setVisibility(View.VISIBLE);
		
		ScreenInfo.setViewSize(bandwidthSpinner, 120, 50);
		//为组件Spinner加载适配器,适配器为ArrayAdapter
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource( 
				activity.getWindow().getContext(),R.array.bandwidth_type, android.R.layout.simple_spinner_item);
		
		// Items come from R.array.bandwidth_type, and the selected position, not the item text, is
		// what gets stored.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bandwidthSpinner.setAdapter(adapter);
		bandwidthSpinner.setPrompt(activity.getString(R.string.bandwidth_choose));
		// The listener passes each selected position to DtvDatabase.setBandWidth, so the spinner
		// position is the stored bandwidth value.
		bandwidthSpinner.setOnItemSelectedListener(new BandwidthSelectListener(this));
		
		//设置文字
		bandwidthText = (TextView)contentView.findViewById(R.id.senior_bandwidth_text);
		bandwidthText.setVisibility(View.VISIBLE);
		ScreenInfo.setViewSize(bandwidthText, 0, 50);
		bandwidthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bandwidthText.getTextSize() * ScreenInfo.ratioText);
		//默认设置
		DemodData demodData = DemodData.readDemodData();
		// The settings are read once, before the switch, so the spinner can show the last stored
		// bandwidth position.
		PlaybackConfig config = DtvDatabase.getInstance().getSettings();
		// Only state 1 makes contentLayout visible. States 2 to 4 show an error in bandwidthText
		// and hide the inputs. Any other state leaves the visibility set in the layout file.
		switch(demodData.states)
		{
		case 2:		//连接错误
			bandwidthText.setText("连接电视宝错误！");
			bandwidthSpinner.setVisibility(View.GONE);
			// INVISIBLE keeps the inputs' space in the layout, while the spinner is removed with
			// GONE.
			contentLayout.setVisibility(View.INVISIBLE);
			break;
		case 3:		//连接超时
			bandwidthText.setText("连接电视宝错误超时！");
			bandwidthSpinner.setVisibility(View.GONE);
			contentLayout.setVisibility(View.INVISIBLE);
			break;
		case 4:		//无信号
			bandwidthText.setText("没有检测到电视宝信号！");
			bandwidthSpinner.setVisibility(View.GONE);
			contentLayout.setVisibility(View.INVISIBLE);
			break;
		case 1:		//已连接
			contentLayout.setVisibility(View.VISIBLE);
			// For types 1, 3 and 4 the spinner shows the stored bandwidth and the tip names the
			// standard; type 2 hides the spinner and writes a fixed value; any other type sets no
			// text.
			switch(demodData.type)
			{
			case 1:
				bandwidthText.setText(activity.getString(R.string.not_dtmb_tip_pre) + "DVB-T" 
						+ activity.getString(R.string.not_dtmb_tip_af));
				// config.bandWidth is used as the spinner position. It has to lie within the
				// bandwidth_type array.
				bandwidthSpinner.setSelection(config.bandWidth);
				break;
			case 2:
				bandwidthText.setText(R.string.dtmb_tip);
				bandwidthSpinner.setVisibility(View.GONE);
				// With the spinner hidden, the bandwidth is written here directly, replacing
				// whatever position was stored before.
				DtvDatabase.getInstance().setBandWidth(3);
				break;
			case 3:
				bandwidthText.setText(activity.getString(R.string.not_dtmb_tip_pre) + "ISDBT" 
						+ activity.getString(R.string.not_dtmb_tip_af));
				bandwidthSpinner.setSelection(config.bandWidth);
				break;
			case 4:
				bandwidthText.setText(activity.getString(R.string.not_dtmb_tip_pre) + "DVB-T2" 
						+ activity.getString(R.string.not_dtmb_tip_af));
				bandwidthSpinner.setSelection(config.bandWidth);
				break;
			}
			break;
		}
	}
	
	/**
	 * No view is created here; everything is built in show().
	 */
	public SeniorSearchWindow(Activity activity,View anchorView, SearchCallback callback)
	{
		this.activity = activity;
		this.anchorView = anchorView;
		this.callback = callback;
	}
	
	public void show()
	{
		// initView has to run first because it creates popupWindow, which is null until then.
		initView();
		// Gravity.CENTER with zero offsets centers the popup in the window that holds anchorView;
		// anchorView only supplies that window.
		this.popupWindow.showAtLocation(this.anchorView,Gravity.CENTER,0,0);
	}
	/**
	 * Filled in initView from contentView; SeniorCloseListener uses it to set the background back
	 * to 0xffffffff.
	 */
	LinearLayout searchLayout;
}
