/*
 * Channel search screen driven by searchState: READY empties the result lists and enables the two
 * search buttons, and ING shows progress and disables them. startSearch switches to ING, refreshes
 * the UI and starts a SearchThread. Progress goes through sendSearchProgress as handler messages,
 * and saveSearchResult rewrites one frequency's database rows from channelList. Views are rebuilt
 * on every onResume using dtvManager, which onCreate must set first. The back key either leaves
 * the screen or, during a search, opens a quit dialog whose buttons use the two listener fields.
 */
package com.eltelin.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.data.netav;
import com.eltelin.core.AudioInfo;
import com.eltelin.core.DtvDatabase;
import com.eltelin.core.PlaybackConfig;
import com.eltelin.core.ProgramInfo;
import com.eltelin.core.ScreenInfo;
import com.eltelin.core.SearchCallback;
import com.eltelin.extendclass.CheckableListAdapter;
import com.eltelin.logging.LogUtil;

import java.util.ArrayList;

/**
 * Search programs function implementer
 **/
public class GuideSearch extends Activity
{
	int searchMode;
	int startFreq;
	int singleFreq;
	int endFreq;
	public static boolean searchActive = false;
	Button autoButton;
	Button seniorButton;
	Drawable backgroundDrawable;
	RelativeLayout searchLayout;
	SearchThread searchThread;
	private TextView titleText,tipText;
	private ProgressBar runTipProgressBar;
	CheckableListAdapter resultAdapter;
	DtvDatabase dtvManager;
	TextView statusText;
	ProgressBar progressBar;
        /**
         * Backing list of the gallery adapter; a new adapter wraps this same list on each
         * initViews, and the READY state clears it and notifies the adapter.
         */
        ArrayList searchResults = new ArrayList();
	/**
	 * Starts as READY, so the first resume shows enabled buttons and hidden progress bars.
	 */
	SearchState searchState = SearchState.ACTIVITY_SEARCH_READY;
	Gallery resultGallery;
	AlertDialog quitDialog;

	// stop search when quit
	private View.OnClickListener quitYesListener = new ConfirmClickListener(this);

	// continue search
	private View.OnClickListener quitWaitListener = new DismissClickListener(this);

	/**
	 * ProgramInfo objects found during the search; saveSearchResult takes the ones whose
	 * programFreq matches the finished frequency.
	 */
	ArrayList channelList = new ArrayList();

	SearchCallback searchListener = new SearchListenerImpl(this);

	/**
	 * Emptied at the start of each search by startSearch.
	 */
	ArrayList foundList = new ArrayList();

	SearchHandler handler = new SearchHandler(this);

	// replace the stored programs of the frequency with the ones found on it
	void saveSearchResult(FreqTask ft){
		LogUtil.info("GuideSearch", "saveFrequencySearchResult, feq:"
				+ ft.freq + " searchSuccess:" + ft.searched);

		// Old rows for the frequency are deleted whether or not the search succeeded, so a
		// re-search replaces instead of duplicating, and a failed frequency ends up with no
		// programs. For example, with channelList holding programs on frequencies A and B and
		// ft.freq equal to A, only A's programs are inserted.
		dtvManager.deleteByFrequency(ft.freq);
		// if found, save to database
		if(ft.searched){
			for(int i = 0 ;i < channelList.size(); i++){
				ProgramInfo cInfo = (ProgramInfo)channelList.get(i);
				if(cInfo.programFreq == ft.freq){
					dtvManager.insertProgram(cInfo);
				}
			}
		}
	}

	private void setButtonsEnabled(boolean enable) {
		autoButton.setClickable(enable);
		seniorButton.setClickable(enable);
		if (enable) {
			autoButton.setTextColor(0xFF019ACD);
			seniorButton.setTextColor(0xFF019ACD);
		} else {
			autoButton.setTextColor(0xFFE0E0E0);
			seniorButton.setTextColor(0xFFE0E0E0);
		}
	}

	// leave search activity, opening the program list unless in first-run mode
	final void leaveSearch() {
		PlaybackConfig settings = dtvManager.getSettings();
		// In first-run mode (firstAccess 1) the activity just finishes and returns to the previous guide
		// step.
		if (settings.firstAccess != 1) {
			startActivity(new Intent(this, ProgramChoose.class));
		}
		 // finish() runs in both cases, so this activity does not remain open behind the next
		 // screen.
		 finish();
	}

	/**
	 * Only READY and ING are handled; any other state leaves the views untouched. READY drops all
	 * earlier results, while ING resets the status text and progress bar to zero before a search
	 * fills them.
	 */
	final void updateUiForState() {
		switch (searchState) {

		case ACTIVITY_SEARCH_READY:
			channelList.clear();
			searchResults.clear();
			resultAdapter.notifyDataSetChanged();
			setButtonsEnabled(true);
			progressBar.setVisibility(View.INVISIBLE);
			runTipProgressBar.setVisibility(View.INVISIBLE);
			break;
		case ACTIVITY_SEARCH_ING:
			statusText.setText(getString(R.string.search_0_pro));
			progressBar.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
			runTipProgressBar.setVisibility(View.VISIBLE);
			setButtonsEnabled(false);
			break;
		}
	}

	View.OnClickListener autoSearchListener = new AutoClickListener(this);

	View.OnClickListener seniorSearchListener = new SeniorClickListener(this);

	/**
	 * Called from every onResume, so it looks up the views again, builds a new adapter over
	 * searchResults and reattaches the listeners each time; it reads dtvManager, which is set only
	 * in onCreate.
	 */
	private void initViews(){

		titleText =(TextView)findViewById(R.id.search_title);	
		backgroundDrawable = getResources().getDrawable(R.drawable.search_background);
		searchLayout = (RelativeLayout)findViewById(R.id.search_layout);
		searchLayout.setBackgroundDrawable(backgroundDrawable);		
		ScreenInfo.setViewSize(titleText, 0, 30);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenInfo.ratioText * 25));

		tipText = (TextView)findViewById(R.id.search_tip);
		ScreenInfo.setViewSize(tipText, 340, 50);
		ScreenInfo.setViewMargin(tipText, 40, 0, 20, 0);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenInfo.ratioText * 30));
		PlaybackConfig settings = dtvManager.getSettings();
		if (settings.firstAccess == 1) {
			tipText.setText(getString(R.string.third_step));
		} else {
			tipText.setText(getString(R.string.search_pro));
		}

		statusText = (TextView)findViewById(R.id.search_status);	
		ScreenInfo.setViewSize(statusText, 0, 40);
		ScreenInfo.setViewMargin(statusText, 282, 0, 0, 0);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenInfo.ratioText * 25));
		statusText.setText("");

		resultGallery = (Gallery)findViewById(R.id.search_gallery);
		ScreenInfo.setViewSize(resultGallery, 640, 160);
		ScreenInfo.setViewMargin(resultGallery, 100, 0, 0, 0);
		// Spacing scales with the screen width ratio: with ratioWidth 1.5, 7 becomes 10.5 and the
		// int cast makes it 10.
		resultGallery.setSpacing((int)(7 * ScreenInfo.ratioWidth));
		resultAdapter =new CheckableListAdapter(this,searchResults,R.layout.gallery_item,
				new String[] {"name"},
				new int[] {R.id.gallery_item_text});
		resultGallery.setAdapter(resultAdapter);	

		runTipProgressBar = (ProgressBar)findViewById(R.id.search_run_tip_progressbar);
		ScreenInfo.setViewSize(runTipProgressBar, 60, 60);
		ScreenInfo.setViewMargin(runTipProgressBar, 150, 0, 0, 0);		

		progressBar = (ProgressBar)findViewById(R.id.search_progress);
		ScreenInfo.setViewSize(progressBar, 680, 0);
		ScreenInfo.setViewMargin(progressBar, 322, 0, 0, 0);

		autoButton = (Button)findViewById(R.id.search_auto);
		ScreenInfo.setViewSize(autoButton, 400, 40);
		ScreenInfo.setViewMargin(autoButton, 0, 68, 0, 0);
		autoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenInfo.ratioText * 30));
		autoButton.setText(getString(R.string.search_auto));

		seniorButton = (Button)findViewById(R.id.search_senior);
		ScreenInfo.setViewSize(seniorButton, 400, 40);
		ScreenInfo.setViewMargin(seniorButton, 0, 68, 0, 0);
		seniorButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(ScreenInfo.ratioText * 30));
		seniorButton.setText(getString(R.string.search_senior));

		autoButton.setOnClickListener(autoSearchListener);
		seniorButton.setOnClickListener(seniorSearchListener);
     }

	// send the exit AV request for the first stored program
	final void exitAvForFirstChannel() {
		short audioPid = 0;
		ArrayList programList = dtvManager.getPrograms();
		// Nothing is sent when there are no stored programs.
		if ((programList == null) || (programList.size() == 0))
			return;
		ProgramInfo cInfo = (ProgramInfo) programList.get(0);
		// audioPid stays 0 when the first program has no audio tracks, and 0 is then sent as the
		// audio pid.
		if (cInfo.audioNum != 0) {
			AudioInfo aInfo = (AudioInfo) cInfo.audioList.get(0);
			audioPid = aInfo.audioPid;
		}

		netav.exitAvRequest(cInfo.programFreq, cInfo.programNumber, cInfo.videoPid,
				audioPid, cInfo.videoType, cInfo.programNumber);
	}

	public void startSearch() {
		// The state and UI change before the thread is created and started, so the buttons are
		// already disabled before any search work runs.
		searchState = SearchState.ACTIVITY_SEARCH_ING;
		updateUiForState();
		foundList.clear();
		// A Java Thread can be started only once, so each search builds a new SearchThread;
		// resumeSearch is called on it before start().
		searchThread = new SearchThread(this);
		searchThread.resumeSearch();
		searchThread.start();
	}

	public void sendSearchProgress(int progress) {
		// Only posts a message to handler, with the progress in arg1, and touches no view, so a
		// thread other than the UI thread can call it.
		Message message = new Message();
		// search progress event
		message.what = 261;
		message.arg1 = progress;
		handler.sendMessage(message);
	}

	@Override
	public void onBackPressed() {
		// Back leaves directly only in READY; during a search it opens a confirmation dialog
		// instead.
		switch (searchState) {

		case ACTIVITY_SEARCH_READY:
			leaveSearch();
			break;
		case ACTIVITY_SEARCH_ING:
			quitDialog = new AlertDialog.Builder(this).create();
            // show() comes before setContentView so the custom layout replaces the alert's default
            // content, which is installed when the dialog is first shown.
            quitDialog.show();
            quitDialog.setContentView(R.layout.dialog_quit_search);
            WindowManager.LayoutParams layoutParams = quitDialog.getWindow().getAttributes();
            // The dialog window is made full screen, anchored at the top-left corner, so its
            // layout covers the whole display.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            quitDialog.getWindow().setAttributes(layoutParams);
            Window window = quitDialog.getWindow();
            LinearLayout dialogLayout = (LinearLayout)window.findViewById(R.id.quit_search_layout);	
            ScreenInfo.setViewSize(dialogLayout, 580, 370);
            TextView quitSearchMessage =(TextView)window.findViewById(R.id.quit_search_message);
            // Each text size is rescaled from the layout's own pixel size; for example, 20 px with
            // ratioText 1.5 becomes 30 px.
            quitSearchMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,(quitSearchMessage.getTextSize()*ScreenInfo.ratioText));
            Button leaveButton =(Button)window.findViewById(R.id.quit_search_yes);
            leaveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(leaveButton.getTextSize()*ScreenInfo.ratioText));
			leaveButton.setOnClickListener(quitYesListener);
			PlaybackConfig sets = dtvManager.getSettings();
			// The leave button's label matches what leaveSearch will do: go to the program list
			// normally, or return to the previous step in first-run mode (firstAccess 1).
			if (sets.firstAccess != 1) {
				leaveButton.setText(R.string.dialog_go_list);
			} else {
				leaveButton.setText(R.string.dialog_previous_step);
			}
			TextView waitMessage =(TextView)window.findViewById(R.id.quit_search_tip);
			waitMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,(waitMessage.getTextSize()*ScreenInfo.ratioText));
            Button waitButton =(Button)window.findViewById(R.id.quit_search_wait);
            waitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(waitButton.getTextSize()*ScreenInfo.ratioText));
            waitButton.setOnClickListener(quitWaitListener);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		dtvManager = DtvDatabase.getInstance();
		LogUtil.info("GuideSearch", "GuideSearch onCreate");
		setContentView(R.layout.activity_search);		
	}

	@Override
	protected void onDestroy()
	{
		LogUtil.info("GuideSearch", "GuideSearch onDestroy");
		super.onDestroy();
		// Clears the background drawable's callback so it no longer refers to this activity's
		// view.
		backgroundDrawable.setCallback(null);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LogUtil.info("GuideSearch", "GuideSearch onPause***");		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		initViews();
		LogUtil.info("GuideSearch", "GuideSearch onResume");
		updateUiForState();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		LogUtil.info("GuideSearch", "GuideSearch on stop***");
	}
}
