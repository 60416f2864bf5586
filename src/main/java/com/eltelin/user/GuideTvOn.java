/*
 * Device step of the setup guide. It lays out its views scaled through ScreenInfo, gives the link
 * and next buttons listener objects that hold this activity, and reacts to the stored firstAccess
 * flag. In first-run mode (firstAccess 1), each resume prompts an APK install, shows the
 * first-step tip and runs an update check. In that mode the back key also stops SDT handling,
 * closes the database and stops log recording before the default handling runs. A receiver for the
 * QuitGuideTvOn action lives from onCreate to onDestroy, and onDestroy also recycles the decoded
 * background bitmap.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelin.core.DtvDatabase;
import com.eltelin.core.PlaybackConfig;
import com.eltelin.core.ScreenInfo;
import com.eltelin.core.SdtData;
import com.eltelin.update.ApkInstaller;
import com.eltelin.update.UpdateManager;
import com.eltelin.logging.LogUtil;
import com.eltelin.logging.LogcatHelper;

/**
 * UI about check live TV function.
 * 
 **/
public class GuideTvOn extends Activity {

	private RelativeLayout tvonLayout;
	private TextView tvonTitle, tvonTip, tvonStep;
	private Button linkButton, nextButton;

	private TextView noEquipmentText;
	// receiver for the QuitGuideTvOn broadcast
	private BroadcastReceiver quitReceiver = new QuitGuideTvOnReceiver(this);

	private void initViews() {
		// onDestroy casts the background back to BitmapDrawable to recycle it, so it must not be
		// replaced with another drawable type.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tvon_backgroud);
		BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);

		tvonLayout = (RelativeLayout) findViewById(R.id.layout_tvon);
		tvonLayout.setBackground(bd);
		tvonTitle = (TextView) findViewById(R.id.tvon_title);
		ScreenInfo.setViewSize(tvonTitle, 0, 30);
		tvonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(ScreenInfo.ratioText * 25));

		tvonTip = (TextView) findViewById(R.id.tvon_tip);
		ScreenInfo.setViewSize(tvonTip, 0, 50);
		ScreenInfo.setViewMargin(tvonTip, 30, 0, 20, 0);
		tvonTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(ScreenInfo.ratioText * 30));

		noEquipmentText = (TextView) findViewById(R.id.no_equipment);
		ScreenInfo.setViewSize(noEquipmentText, 180, 30);
		ScreenInfo.setViewMargin(noEquipmentText, 280, 0, 280, 0);
		noEquipmentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(ScreenInfo.ratioText * 25));

		linkButton = (Button) findViewById(R.id.tvon_link);
		ScreenInfo.setViewSize(linkButton, 150, 30);
		linkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(ScreenInfo.ratioText * 25));
		// linkClickListener is a field, and field initializers run before onCreate, so it is
		// already set by the time it is attached here.
		linkButton.setOnClickListener(linkClickListener);

		tvonStep = (TextView) findViewById(R.id.tvon_step);
		ScreenInfo.setViewSize(tvonStep, 640, 30);
		ScreenInfo.setViewMargin(tvonStep, 0, 75, 0, 0);
		tvonStep.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(ScreenInfo.ratioText * 25));

		nextButton = (Button) findViewById(R.id.tvon_next);
		ScreenInfo.setViewSize(nextButton, 150, 30);
		nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(ScreenInfo.ratioText * 25));
		nextButton.setOnClickListener(new OpenGuideNetworkClickListener(this));
	}

	// open tvon and link tv device
	View.OnClickListener linkClickListener = new LinkClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_tvon);

		IntentFilter tvonFilter = new IntentFilter();
		tvonFilter.addAction("QuitGuideTvOn");
		registerReceiver(quitReceiver, tvonFilter);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The layout drops the drawable before its bitmap is recycled, so the view cannot draw a
		// recycled bitmap.
		BitmapDrawable bd = (BitmapDrawable) tvonLayout.getBackground();
		tvonLayout.setBackgroundResource(0);
		bd.setCallback(null);
		bd.getBitmap().recycle();

		LogUtil.info("GuideTvOn", "GuideTvOn destroy");
		unregisterReceiver(quitReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DtvDatabase dtvDatabase = DtvDatabase.getInstance();
		PlaybackConfig settings = dtvDatabase.getSettings();
		// Only the back key in first-run mode triggers this teardown, including closing the shared
		// DtvDatabase instance; in every other case, and after the teardown, the result comes from
		// the default key handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (settings.firstAccess == 1)) {
			LogUtil.info("GuideTvOn", "GuideTvOn close db");
			SdtData.requestStop();
			DtvDatabase.getInstance().close();
			LogcatHelper.getInstance(getApplicationContext()).stopRecording();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DtvDatabase dtvDatabase = DtvDatabase.getInstance();
		PlaybackConfig settings = dtvDatabase.getSettings();
		// The flag is read on every resume, so in first-run mode the install prompt and the update
		// check run again each time this screen comes back to the front.
		switch (settings.firstAccess) {
		case 1:
			ApkInstaller installer = new ApkInstaller(this);
			installer.promptInstall();
			tvonTip.setText(getString(R.string.first_step));
			UpdateManager updateManager = new UpdateManager(this, 0);
			updateManager.checkUpdate();
			break;
		default:
			tvonTip.setText(getString(R.string.tvon_check));
			break;
		}
	}
}
