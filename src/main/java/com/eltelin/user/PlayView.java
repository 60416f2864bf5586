/*
 * Builds and drives the full-screen DTV playback overlay. getView inflates the layout and wires
 * listeners, adapters and audio, and must run before any other method that touches views.
 * loadPrograms fills programData from DtvDatabase; play then resolves the program at the shared
 * static selectedIndex, refreshes the list and shows its info. A PlayHandler receives delayed
 * messages that hide the top bar after 5 seconds and the volume bar after 2. Vertical drags adjust
 * stream volume and window brightness relative to values saved at the start of each drag, and
 * actions are reported to the WindowCallback and by broadcast intents.
 */
package com.eltelin.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelin.core.AudioInfo;
import com.eltelin.core.ByteParser;
import com.eltelin.core.DtvDatabase;
import com.eltelin.core.ProgramInfo;
import com.eltelin.core.ScreenInfo;
import com.eltelin.core.WindowCallback;
import com.eltelin.extendclass.ProgramListAdapter;
import com.eltelin.logging.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayView {
	private Context context;
	/**
	 * screenBrightness is edited in place by adjustBrightness and handed to playerController, and
	 * it is also what exitBack and the error dialog save to the database.
	 */
	WindowManager.LayoutParams windowParams;
	WindowCallback playerController;

	View rootView;
	private RelativeLayout playLayout;
	RelativeLayout upLayout;
	private RelativeLayout midLayout;
	public RelativeLayout progressLayout;
	LinearLayout volumeLayout;
	private LinearLayout epgLayout;

	private ImageButton backButton;
	private Button secretButton;
	private Button audioButton;
	private Button subtitleButton;
	private TextView programNameText;
	private TextView epgInfoText;
	private TextView progressText;
	private ProgressBar loadingProgress;

	ImageView volumeImage;
	private ImageView barImage;

	ListView programList;
	private ListView audioList;

	private ProgramListAdapter programAdapter;
	/**
	 * Holds one HashMap per program with keys number, name, pid (a Short) and frequency (an
	 * Integer); getProgram casts pid and frequency to exactly these types.
	 */
	private ArrayList programData = new ArrayList();

	private ProgramListAdapter audioAdapter;
	/**
	 * Holds rows for the audio list, each with only a name key; AudioButtonListener fills it, and
	 * audioAdapter reads it by reference.
	 */
	ArrayList audioData = new ArrayList();

	/**
	 * Set by play and null until play first runs; the secret, audio and subtitle listeners and
	 * refreshIfCurrent dereference it.
	 */
	ProgramInfo currentProgram = null;
	/**
	 * Holds the program after selectedIndex, which wraps to the first entry at the end of the
	 * list; it is returned by getNextProgram.
	 */
	private ProgramInfo nextProgram = null;

	private View.OnClickListener commonClickListener = new AudioButtonListener(this);

	private AdapterView.OnItemClickListener audioItemClickListener = new AudioItemClickListener(this);

	private View.OnClickListener subtitleClickListener = new SubtitleButtonListener(this);

	private View.OnClickListener backClickListener = new BackButtonListener(this);

	/**
	 * Holds the stream volume at the start of the current drag; -1 means it has not been captured
	 * yet, so adjustVolume reads it from AudioManager.
	 */
	int savedVolume = -1;
	AudioManager audioManager = null;
	private int maxVolume;
	/**
	 * True when the last volume change landed below one tenth of the maximum; PlayTouchListener
	 * then shows the silent icon on the next press.
	 */
	boolean muted = false;

	/**
	 * Holds the brightness base for the current drag; a negative value makes adjustBrightness
	 * capture it from windowParams.
	 */
	float savedBrightness = -1;

	GestureDetector gestureDetector = new GestureDetector(context, new VolumeBrightnessGestureListener(this));

	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener touchListener = new PlayTouchListener(this);

	private View.OnClickListener midClickListener = new MidLayoutClickListener(this);

	private AdapterView.OnItemClickListener programItemClickListener = new ProgramItemClickListener(this);

	AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

	/**
	 * Static, so the selection outlives any single PlayView; listeners and ScrollToSelectedTask
	 * read and write it directly.
	 */
	public static int selectedIndex = 0;

	/**
	 * Holds this view weakly; it handles message 257 by showing the controls, 265 by hiding the
	 * controls and the list, and 266 by hiding the volume bar.
	 */
	PlayHandler handler = new PlayHandler(this);

	public PlayView(WindowManager.LayoutParams params, Context context, WindowCallback playerController) {
		windowParams = params;
		this.context = context;
		this.playerController = playerController;
	}

	/**
	 * Sets the music stream to the drag's starting volume plus percent of the maximum, clamped to
	 * [0, maxVolume]. For example, with maxVolume 15, savedVolume 5 and percent 0.4, the volume
	 * becomes 6 + 5 = 11 and the bar level 11*10/15 = 7.
	 */
	void adjustVolume(float percent) {
		if (savedVolume == -1) {
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (savedVolume < 0) {
				savedVolume = 0;
			}
		}

		// The int cast truncates toward zero, so 15 * -0.1 = -1.5 becomes -1.
		int volume = (int) (maxVolume * percent) + savedVolume;

		if (volume > maxVolume) {
			volume = maxVolume;
		} else if (volume < 0) {
			volume = 0;
		}

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		// Integer division puts any volume under a tenth of the maximum at level 0; with maxVolume
		// 15, volumes 0 and 1 count as muted. maxVolume must be above zero here.
		if ((volume * 10 / maxVolume) == 0) {
			volumeImage.setImageResource(R.drawable.silent);
			muted = true;
		} else {
			volumeImage.setImageResource(R.drawable.volume);
			muted = false;
		}
		barImage.getDrawable().setLevel((volume * 10) / maxVolume);
	}

	/**
	 * Highlights selectedIndex in the adapter and scrolls the list to it. The scroll is posted, so
	 * it runs on the UI thread after this method returns and the data change has been signalled.
	 */
	private void refreshList() {
		programList.post(new ScrollToSelectedTask(this));
		programAdapter.setSelectedPosition(selectedIndex);
		programAdapter.notifyDataSetChanged();
	}

	/**
	 * Requires loadPrograms to have filled programData, because getProgram fails when the list is
	 * empty.
	 */
	final void play() {
		refreshList();

		LogUtil.info("PlayView", "checkedid: " + selectedIndex);

		currentProgram = getProgram(selectedIndex);
		// Because getProgram wraps, the program after the last entry is the first.
		nextProgram = getProgram(selectedIndex + 1);

		// Takes the codec of the first audio track, or 0 (shown as UNKNOWN) when the program has
		// no audio.
		byte aType = 0;
		if (currentProgram.audioNum != 0) {
			aType = ((AudioInfo) currentProgram.audioList.get(0)).audioType;
		}

		showInfo(currentProgram.programFreq, currentProgram.programId, currentProgram.videoType, aType,
				ByteParser.decodeText(currentProgram.programName, currentProgram.isCaProgram, currentProgram.programFreq + ":" + currentProgram.programId),
				currentProgram.isCaProgram);
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		rootView = LayoutInflater.from(context).inflate(R.layout.view_play, null);
		playLayout = (RelativeLayout) rootView.findViewById(R.id.play_layout);
		upLayout = (RelativeLayout) rootView.findViewById(R.id.play_up_layout);
		ScreenInfo.setViewSize(upLayout, 0, 60);
		backButton = (ImageButton) rootView.findViewById(R.id.back_btn);
		ScreenInfo.setViewSize(backButton, 60, 40);
		ScreenInfo.setViewMargin(backButton, 0, 0, 20, 0);
		secretButton = (Button) rootView.findViewById(R.id.palyview_secret_btn);
		ScreenInfo.setViewSize(secretButton, 100, 50);
		// Rescales the text size the layout gave, in pixels, by ScreenInfo.ratioText; the same
		// pattern repeats for the other text views.
		secretButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, secretButton.getTextSize() * ScreenInfo.ratioText);
		secretButton.setOnClickListener(commonClickListener);
		ScreenInfo.setViewMargin(secretButton, 0, 0, 10, 0);
		secretButton.setOnClickListener(new SecretButtonListener(this));
		programNameText = (TextView) rootView.findViewById(R.id.program_name_text);
		ScreenInfo.setViewSize(programNameText, 300, 50);
		programNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, programNameText.getTextSize() * ScreenInfo.ratioText);
		audioButton = (Button) rootView.findViewById(R.id.audio_btn);
		ScreenInfo.setViewSize(audioButton, 100, 50);
		audioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, audioButton.getTextSize() * ScreenInfo.ratioText);
		audioButton.setOnClickListener(commonClickListener);
		subtitleButton = (Button) rootView.findViewById(R.id.subtitle_btn);
		ScreenInfo.setViewSize(subtitleButton, 100, 50);
		subtitleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleButton.getTextSize() * ScreenInfo.ratioText);
		subtitleButton.setOnClickListener(subtitleClickListener);
		midLayout = (RelativeLayout) rootView.findViewById(R.id.play_mid_layout);
		ScreenInfo.setViewSize(midLayout, 0, 360);

		progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressbar_layout);
		ScreenInfo.setViewSize(progressLayout, 100, 100);
		progressText = (TextView) rootView.findViewById(R.id.progressbar_text);
		ScreenInfo.setViewSize(progressText, 0, 30);
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, progressText.getTextSize() * ScreenInfo.ratioText);
		loadingProgress = (ProgressBar) rootView.findViewById(R.id.loading_progress);

		volumeLayout = (LinearLayout) rootView.findViewById(R.id.volumebar_layout);
		ScreenInfo.setViewSize(volumeLayout, 90, 220);
		volumeImage = (ImageView) rootView.findViewById(R.id.volume_image);
		ScreenInfo.setViewSize(volumeImage, 45, 45);
		barImage = (ImageView) rootView.findViewById(R.id.bar_image);
		ScreenInfo.setViewSize(barImage, 32, 155);

		programList = (ListView) rootView.findViewById(R.id.play_list);
		ScreenInfo.setViewMargin(programList, 0, 0, 0, 5);
		ScreenInfo.setViewSize(programList, 220, 360);
		audioList = (ListView) rootView.findViewById(R.id.audio_list);
		ScreenInfo.setViewMargin(audioList, 0, 0, 0, 5);
		ScreenInfo.setViewSize(audioList, 220, 360);

		epgLayout = (LinearLayout) rootView.findViewById(R.id.play_epg_layout);
		ScreenInfo.setViewSize(epgLayout, 0, 60);
		epgInfoText = (TextView) rootView.findViewById(R.id.play_epg_info);
		epgInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, epgInfoText.getTextSize() * ScreenInfo.ratioText);
		ScreenInfo.setViewPadding(epgInfoText, 0, 0, 10, 10);
	}

	/**
	 * Views must exist before listeners and adapters attach, and programAdapter must exist before
	 * loadPrograms calls notifyDataSetChanged on it.
	 */
	private void initialize() {
		initViews();
		midLayout.setOnTouchListener(touchListener);
		midLayout.setOnClickListener(midClickListener);
		backButton.setOnClickListener(backClickListener);

		// The adapters share programData and audioData by reference, so later clear and add calls
		// appear after notifyDataSetChanged.
		programAdapter = new ProgramListAdapter(rootView.getContext(), programData, R.layout.program_list_item);
		programList.setAdapter(programAdapter);
		programList.setOnItemClickListener(programItemClickListener);
		programList.setOnScrollListener(scrollListener);

		audioAdapter = new ProgramListAdapter(rootView.getContext(), audioData, R.layout.program_list_item);
		audioList.setAdapter(audioAdapter);
		audioList.setOnItemClickListener(audioItemClickListener);
		initAudio();
	}

	/**
	 * Resets both drag bases to unset and caches the music stream's maximum, which adjustVolume
	 * scales and clamps against.
	 */
	private void initAudio() {
		savedVolume = -1;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		savedBrightness = -1;
	}

	/**
	 * Removing message 266 before re-sending it keeps repeated scroll events from stacking hides,
	 * so the bar hides 2 seconds after the last drag step.
	 */
	final void showVolumeBar() {
		handler.removeMessages(266);
		volumeLayout.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(266, 2000);
	}

	/**
	 * Cancels the pending hide message so that an old 265 cannot fire after this explicit hide.
	 */
	final void hideControls() {
		playerController.onFullscreenChanged(false);
		handler.removeMessages(265);
		upLayout.setVisibility(View.INVISIBLE);
		epgLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Restarts the 5-second countdown to message 265 without changing any visibility.
	 */
	final void scheduleHide() {
		handler.removeMessages(265);
		handler.sendEmptyMessageDelayed(265, 5000);
	}

	/**
	 * Runs initialize on every call, inflating a new view tree and replacing the view fields.
	 */
	public View getView() {
		initialize();
		return rootView;
	}

	/**
	 * Wraps out-of-range indexes once: any negative index maps to the last entry, and any index at
	 * or past the size maps to 0. With 10 programs, -1 gives 9 and 10 gives 0. The entry's pid and
	 * frequency then key the database lookup.
	 */
	public ProgramInfo getProgram(int index) {
		if (index <= -1) {
			index = programData.size() - 1;
		} else if (index >= programData.size()) {
			index = 0;
		}
		DtvDatabase database = DtvDatabase.getInstance();
		HashMap map = (HashMap) programData.get(index);
		return database.getProgram(((Short) map.get("pid")).shortValue(), ((Integer) map.get("frequency")).intValue());
	}

	/**
	 * Sets window brightness to the drag's starting brightness plus percent, clamped to [0.01,
	 * 1.0]. A negative screenBrightness means the window follows the system setting, so the
	 * captured base is raised to at least 0.01. For example, base 0.5 and percent -0.3 give 0.2
	 * and bar level 2.
	 */
	public void adjustBrightness(float percent) {
		if (savedBrightness < 0) {
			savedBrightness = windowParams.screenBrightness;
			if (savedBrightness < 0.01f) {
				savedBrightness = 0.01f;
			}
		}

		windowParams.screenBrightness = savedBrightness + percent;
		if (windowParams.screenBrightness > 1.0f) {
			windowParams.screenBrightness = 1.0f;
		} else if (windowParams.screenBrightness < 0.01f) {
			windowParams.screenBrightness = 0.01f;
		}
		// Hands the edited params to the controller so the brightness change can be applied to the
		// window.
		playerController.onLayoutParamsChanged(windowParams);
		barImage.getDrawable().setLevel((int) (windowParams.screenBrightness * 10));
	}

	/**
	 * Fills in the title, the secret button label and the EPG line. The button gets one label when
	 * scramble is 1 and the other otherwise. Video and audio codec numbers 0 to 7 map to names,
	 * and any other value is shown as its number.
	 */
	public void showInfo(int freq, short programId, short vcodec, byte acodec, String name, int scramble) {
		String v = "";
		String a = "";
		programNameText.setText(name);
		if (scramble == 1) {
			secretButton.setText("清流");
		} else {
			secretButton.setText("加密");
		}
		switch (vcodec) {
		case 1:
			v = "H264";
			break;
		case 2:
			v = "HEVC";
			break;
		case 3:
			v = "CAVS";
			break;
		case 4:
			v = "DIRAC";
			break;
		case 5:
			v = "VC1";
			break;
		case 6:
			v = "MPEG4";
			break;
		case 7:
			v = "MPEG2";
			break;
		case 0:
			v = "UNKNOWN";
			break;
		default:
			v = String.valueOf((int) vcodec);
		}
		switch (acodec) {
		case 1:
			a = "MP3";
			break;
		case 2:
			a = "MP2";
			break;
		case 3:
			a = "AC3";
			break;
		case 4:
			a = "AAC";
			break;
		case 5:
			a = "EAC3";
			break;
		case 6:
			a = "DTS";
			break;
		case 7:
			a = "DRA";
			break;
		case 0:
			a = "UNKNOWN";
			break;
		default:
			a = String.valueOf((int) acodec);
		}
		String epgInfo = "频点:" + freq + "KHz," + "        ID:" + programId + ",        视频:" + v + ",        音频:" + a;
		epgInfoText.setText(epgInfo);
	}

	/**
	 * The dialog is titled with the code, cannot be dismissed by touching outside it, and its
	 * confirm button runs ErrorDialogListener.
	 */
	public void showError(String error, int code) {
		AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext()).setTitle("Code" + code).setMessage(error)
				.setPositiveButton(context.getString(R.string.confirm), new ErrorDialogListener(this));
		AlertDialog errorDialog = builder.create();
		errorDialog.setCanceledOnTouchOutside(false);
		// TYPE_SYSTEM_ALERT puts the dialog in a system-level window layer, which requires the
		// system alert window permission.
		errorDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		errorDialog.show();
	}

	public int getProgramCount() {
		return programData.size();
	}

	/**
	 * Replays only when the current program is on the given frequency; play must have run first so
	 * that currentProgram is set.
	 */
	public void refreshIfCurrent(int freq) {
		if (currentProgram.programFreq == freq) {
			play();
		}
	}

	public int getProgressVisibility() {
		return progressLayout.getVisibility();
	}

	public ProgramInfo getNextProgram() {
		return nextProgram;
	}

	public void hideProgress() {
		LogUtil.info("PlayView", "**********!!!!!!!!!cancel progressbar!!!!!!!!!!!!!!!!!***********");
		progressLayout.setVisibility(View.INVISIBLE);
		playLayout.setBackgroundColor(Color.TRANSPARENT);
		// PlayHandler answers 257 with showControls, so the top bar appears with its 5-second
		// auto-hide once loading ends.
		handler.sendEmptyMessage(257);
	}

	/**
	 * Play must run before the broadcast, because the intent carries currentProgram as play sets
	 * it.
	 */
	public void exitSwitch() {
		loadPrograms();
		play();
		Intent intent = new Intent("exitSwitch");
		Bundle bundle = new Bundle();
		bundle.putSerializable("programinfo", currentProgram);
		intent.putExtras(bundle);
		rootView.getContext().sendBroadcast(intent);
	}

	public void refresh() {
		loadPrograms();
		play();
	}

	/**
	 * Sends the same broadcast as exitSwitch without reloading the list, and shows the loading
	 * layout first.
	 */
	public void switchChannel() {
		showLoading();
		play();
		Intent intent = new Intent("exitSwitch");
		Bundle bundle = new Bundle();
		bundle.putSerializable("programinfo", currentProgram);
		intent.putExtras(bundle);
		rootView.getContext().sendBroadcast(intent);
	}

	/**
	 * Rebuilds programData from the database, leaving it empty when the database returns null, and
	 * returns that raw list to the caller.
	 */
	public ArrayList loadPrograms() {
		ArrayList programs = DtvDatabase.getInstance().getPrograms();
		programData.clear();
		if (programs != null) {
			for (int i = 0; i < programs.size(); i++) {
				HashMap item = new HashMap();
				item.put("number", ((ProgramInfo) programs.get(i)).programNumber);
				item.put("name", ByteParser.decodeText(((ProgramInfo) programs.get(i)).programName, ((ProgramInfo) programs.get(i)).isCaProgram,
						((ProgramInfo) programs.get(i)).programFreq + ":" + ((ProgramInfo) programs.get(i)).programId));
				item.put("pid", ((ProgramInfo) programs.get(i)).programId);
				item.put("frequency", ((ProgramInfo) programs.get(i)).programFreq);
				programData.add(item);
			}
		}
		programAdapter.notifyDataSetChanged();
		return programs;
	}

	public void showLoading() {
		// show progressbar
		playLayout.setBackgroundColor(Color.BLACK);
		progressLayout.setVisibility(View.VISIBLE);
		upLayout.setVisibility(View.VISIBLE);
		epgLayout.setVisibility(View.VISIBLE);
		programList.setVisibility(View.GONE);
		programNameText.setText("");
		epgInfoText.setText("");
		// Cancels both auto-hide timers so the top bar and EPG line stay visible for the whole
		// loading phase.
		handler.removeMessages(265);
		handler.removeMessages(266); // Remove any previous hide messages
	}

	public void exitBack() {
		Intent intent = new Intent("exitBackKey");
		intent.putExtra("checkedId", selectedIndex);
		rootView.getContext().sendBroadcast(intent);
		playerController.onWindowDismissed();
		showLoading();
		// Stores the current window brightness in the database after the window is reported
		// dismissed.
		DtvDatabase.getInstance().setBrightness(windowParams.screenBrightness);
	}

	public void showControls() {
		playerController.onFullscreenChanged(true);
		handler.removeMessages(265);
		upLayout.setVisibility(View.VISIBLE);
		epgLayout.setVisibility(View.VISIBLE);
		// Restarting message 265 each time makes the bar hide 5 seconds after the most recent
		// show.
		handler.sendEmptyMessageDelayed(265, 5000);
	}
}
