/*
 * Wi-Fi step of the setup guide. It lays out its views scaled through ScreenInfo once in onCreate,
 * and attaches click listeners to the WLAN and next buttons there. On every resume it reads the
 * stored settings to pick the tip text, and checks Wi-Fi state to decide whether the next button
 * can be used. A receiver for the QuitGuideNetwork action is registered in onCreate and
 * unregistered in onDestroy. The decoded background bitmap belongs to this activity and is
 * recycled in onDestroy.
 */
package com.eltelin.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelin.core.DtvDatabase;
import com.eltelin.core.EnterMode;
import com.eltelin.core.PlaybackConfig;
import com.eltelin.core.ScreenInfo;
import com.eltelin.logging.LogUtil;

public class GuideNetwork extends Activity {

	/**
	 * Created with the activity; it must be registered exactly once, in onCreate, before the
	 * single unregister in onDestroy, since unregisterReceiver throws IllegalArgumentException for
	 * a receiver that is not registered.
	 */
	private BroadcastReceiver quitReceiver = new QuitGuideNetworkReceiver(this);
	private RelativeLayout networkLayout;
	private TextView networkTitle, networkExplain, networkTip, noNetworkText;
	private Button wlanButton, nextButton;
	/**
	 * Package-private and set only in onResume, so it is null until the first resume.
	 */
	EnterMode enterMode;

	private void initViews(){
		// The background must stay a BitmapDrawable, because onDestroy casts it back to one to
		// recycle its bitmap.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.network_background);
		BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);

		networkLayout = (RelativeLayout)findViewById(R.id.network_layout);
		networkLayout.setBackground(bd);
		nextButton = (Button)findViewById(R.id.network_next);

		networkTitle = (TextView)findViewById(R.id.network_title);
		ScreenInfo.setViewSize(networkTitle, 0, 30);
		networkTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenInfo.ratioText * 25));

		networkTip = (TextView)findViewById(R.id.network_tip);
		ScreenInfo.setViewSize(networkTip, 0, 50);
		ScreenInfo.setViewMargin(networkTip, 30, 0, 20, 0);
		networkTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenInfo.ratioText * 30));

		networkExplain = (TextView)findViewById(R.id.network_explain);
		ScreenInfo.setViewSize(networkExplain, 420, 50);
		ScreenInfo.setViewMargin(networkExplain, 295, 0, 215, 0);
		networkExplain.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenInfo.ratioText * 20));

		noNetworkText = (TextView)findViewById(R.id.no_network);
		ScreenInfo.setViewSize(noNetworkText, 300, 30);
		ScreenInfo.setViewMargin(noNetworkText, 370, 0, 100, 0);
		noNetworkText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenInfo.ratioText * 25));

		wlanButton = (Button)findViewById(R.id.network_wlan);
		ScreenInfo.setViewSize(wlanButton, 150, 30);
		wlanButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenInfo.ratioText * 25));

		ScreenInfo.setViewSize(nextButton, 150, 30);
		ScreenInfo.setViewMargin(nextButton, 0, 0, 0, 30);
		nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenInfo.ratioText * 25));
		wlanButton.setOnClickListener(new WifiSettingsClickListener(this));
		nextButton.setOnClickListener(new EnterStatusClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_network);

		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction("QuitGuideNetwork");
		registerReceiver(quitReceiver, networkFilter);

		initViews();	   
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LogUtil.info("GuideNetwork", "GuideNetwork on destroy");		
		unregisterReceiver(quitReceiver);
		// The layout drops the drawable before its bitmap is recycled, so the view cannot draw
		// from a recycled bitmap afterwards.
		BitmapDrawable bd = (BitmapDrawable) networkLayout.getBackground();
		networkLayout.setBackgroundResource(0);
		bd.setCallback(null);
		bd.getBitmap().recycle();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, not only at creation, so a change in Wi-Fi state made while this
		// screen was hidden shows up when it returns.
		DtvDatabase db = DtvDatabase.getInstance();
		PlaybackConfig settings = db.getSettings();
		// firstAccess 1 is the first-run flow, which shows the step number as the tip; any other value
		// shows the plain Wi-Fi tip.
		if (settings.firstAccess == 1) {
			enterMode = EnterMode.ENTER_FIRST;
			networkTip.setText(getString(R.string.second_step));
		} else {
			enterMode = EnterMode.ENTER_COMMON;
			networkTip.setText(getString(R.string.wlan_step));
		}

		// Next is usable only when Wi-Fi is both enabled and connected; the status text is then
		// the connected label followed directly by WifiReceiver.lastSsid.
		if (WifiReceiver.isWifiEnabled(getApplicationContext()) && WifiReceiver.isWifiConnected(getApplicationContext())) {
			nextButton.setBackgroundResource(R.drawable.next_background);
			nextButton.setClickable(true);
			nextButton.setTextColor(0xFF019ACD);
			noNetworkText.setText(getString(R.string.wlan_connected)+WifiReceiver.lastSsid);
			wlanButton.setText(getString(R.string.wlan_reconnect));
		} else {
			nextButton.setBackgroundResource(R.drawable.btn_unfocusable);
			// The unclickable state, together with grey text and background, is what stops the
			// user moving on without a connection.
			nextButton.setClickable(false);
			nextButton.setTextColor(0xFFE0E0E0);
			noNetworkText.setText(getString(R.string.wlan_no_connect));
			wlanButton.setText(getString(R.string.wlan_go_connect));
		}
	}
}
