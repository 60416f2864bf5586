/*
 * Shows the stored programs as a horizontal gallery and sets the search, share and encryption
 * controls from the current settings and Wi-Fi state. onCreate gets the database singleton and
 * registers a receiver for exit, connection and name-refresh broadcasts. Each onResume rebuilds
 * every view and listener in initViews, starts update checks and then calls refreshState.
 * refreshState needs the views and adapter from initViews, and fills programItems through
 * refreshList. The back key leaves selection mode first; otherwise a second press within 3 s
 * closes the shared resources and finishes the activity.
 */
package com.eltelin.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltelin.core.ByteParser;
import com.eltelin.core.PlaybackConfig;
import com.eltelin.core.ProgramInfo;
import com.eltelin.core.ScreenInfo;
import com.eltelin.core.SdtData;
import com.eltelin.logging.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ProgramChoose extends Activity {
	RadioGroup menuGroup;
	private RadioButton freeRadio,secretRadio;	
	
	/**
	 * 节目链表，用于数据库管理类通信更新或操作
	 */
	ArrayList programItems = new ArrayList();
	
	/**
	 * 节目适配器
	 */
	com.eltelin.extendclass.CheckableListAdapter programAdapter;

	/** 当前选择的项目的序号, 初始化为0号 **/
	int selectedIndex = 0;
	
	/** 视频库,提供电视直播，搜索等功能 **/	
	com.eltelin.core.DtvDatabase dbManager;
	
	/**
	 * 搜索相关的文本显示
	 */
	private TextView searchTitle, searchTip;
	/**
	 * Written by both refreshList and refreshState; when Wi-Fi is off or not connected, the
	 * no-connection text is set after refreshList and replaces the program count.
	 */
	TextView searchStatus;
	/**
	 * Loaded in initViews. Its callback is cleared in onStop and onDestroy so the drawable no
	 * longer refers back to the layout.
	 */
	private Drawable searchBackground;
	
	/**
	 * 界面控件
	 * caCheckBocx：免费或加密节目的显示
	 * pageDot：节目选择时的跳转位置
	 * autoSearch：自动节目重连
	 * seniorSearch：搜索节目
	 */
	private CheckBox caCheckBox;
	ImageView pageDot ;
	private Button autoSearchButton;
	Button seniorSearchButton , shareButton;
	
	Gallery searchGallery;
	
	private RelativeLayout searchLayout;
	
	private com.eltelin.update.UpdateManager updateManager;
	
	/**
	 * 广播接收器，用于接收程序退出，网络状态切换等信息
	 */
	private BroadcastReceiver receiver = new ProgramChooseReceiver(this);
	
	/**
	 * Milliseconds from System.currentTimeMillis. It starts at 0, so the first back press is
	 * always more than 3000 ms later and only shows the toast.
	 */
	private long lastBackPressTime = 0;
	private Toast exitToast = null;
	
	/**
	 * 点击模式下自动搜索监听
	 */
	View.OnClickListener autoSearchListener = new  GuideTvClickListener(this);
	/**
	 * 点击模式下优选搜索监听
	 */
	View.OnClickListener seniorSearchListener = new GuideSearchClickListener(this);
	
	/**
	 * 选中后跳转到相应的页面,并显示分页
	 */
   AdapterView.OnItemSelectedListener itemSelectedListener = new PageDotSelectListener(this);

	/**
	 * 点击模式下节目播放监听
	 */
	AdapterView.OnItemClickListener itemClickListener = new ProgramChooseItemClickListener(this);
	
	/**
	 * Attached in initViews before refreshState sets the checked state, so the setChecked calls
	 * there reach this listener whenever they change the state.
	 */
	private CompoundButton.OnCheckedChangeListener caCheckedListener = new CheckChangeListener(this);
	
	/**
	 * 刷新节目列表
	 */
	final void refreshList(){
		// A null result means nothing has been searched yet and shows the search prompt. An empty
		// list instead shows a total of 0.
		ArrayList programs = dbManager.getPrograms();
		// Cleared in place rather than replaced, and the same list is then passed to
		// resetCheckedStates.
		programItems.clear();
		String pro_name = "";
		
		if(programs == null){
			searchStatus.setText(getString(R.string.choose_go_search));
		}else{
			searchStatus.setText(getString(R.string.choose_pro_total)+programs.size()+getString(R.string.choose_pro_num));
		
			for(int i = 0; i < programs.size(); i++){	
				// decodeText gets the raw name, the CA flag and a "frequency:programId" string;
				// for example, frequency 474000 and id 3 give "474000:3".
				pro_name = ByteParser.decodeText(((ProgramInfo)programs.get(i)).programName, ((ProgramInfo)programs.get(i)).isCaProgram, 
						String.valueOf(((ProgramInfo)programs.get(i)).programFreq)+":"
						+ String.valueOf(((ProgramInfo)programs.get(i)).programId));				
				// name and KeyCheckBox match the adapter's from-keys bound to the item text and
				// checkbox. Every row starts unchecked, and pid and frequency travel with the row.
				HashMap item = new HashMap();
				item.put("name", pro_name);
				item.put("KeyCheckBox", false);
				item.put("pid", ((ProgramInfo)programs.get(i)).programId);
				item.put("frequency", ((ProgramInfo)programs.get(i)).programFreq);
				programItems.add(item);
			}
		}
		// Runs on both branches, so a null program list also resets the adapter, with an empty
		// list.
		programAdapter.resetCheckedStates(programItems);
	}
	
	/**
	 * 刷新界面内容和状态
	 */
	private void refreshState(){	
		searchTip.setText(getString(R.string.choose_list));
	
		autoSearchButton.setText(getString(R.string.choose_reconnect));
		
		seniorSearchButton.setText(getString(R.string.choose_research));
		PlaybackConfig config = dbManager.getSettings();//更新免费节目与加密节目的显示
		// Only 0 and 1 are handled. Any other showCa value leaves the checkbox in the state it
		// already had.
		if(config.showCa == 0){
			caCheckBox.setChecked(false);	
		} else if(config.showCa == 1){
			caCheckBox.setChecked(true);	
		}
		refreshList();//列表更新
		// Either Wi-Fi check failing counts as disconnected. Senior search is then greyed and
		// unclickable while share is enabled, and a connection reverses both. The colours are
		// ARGB: 0xFF019ACD is the active colour and 0xFFE0E0E0 the greyed one.
		if(!WifiReceiver.isWifiEnabled(this)
				|| !WifiReceiver.isWifiConnected(this)){//点击状态，网络连接断开															
			searchStatus.setText(getString(R.string.choose_no_connect));
			seniorSearchButton.setTextColor(0xFFE0E0E0);
			seniorSearchButton.setClickable(false);
			shareButton.setTextColor(0xFF019ACD);
			shareButton.setClickable(true);
		}
		else {															//点击状态，网络连接正常
			//更新“节目优选”，"节目分享"与"搜索更多节目"的显示
			seniorSearchButton.setTextColor(0xFF019ACD);
			seniorSearchButton.setClickable(true);
			shareButton.setTextColor(0xFFE0E0E0);
			shareButton.setClickable(false);
		}
		// Restores the gallery position. selectedIndex is set to 0 in onCreate.
		searchGallery.setSelection(selectedIndex);									   //更新当前页的序号
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(){
		searchLayout = (RelativeLayout)findViewById(R.id.search_layout);
		searchBackground = getResources().getDrawable(R.drawable.search_background);
		searchLayout.setBackgroundDrawable(searchBackground);
		
		searchTitle = (TextView)findViewById(R.id.search_title);
		// Sizes and margins go through ScreenInfo. Text sizes are in pixels, ratioText times a
		// design size, so a ratioText of 1.5 turns 25 into 37.5 px.
		ScreenInfo.setViewSize(searchTitle, 0, 30);
		searchTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenInfo.ratioText*25);
		
		searchTip = (TextView)findViewById(R.id.search_tip);
		ScreenInfo.setViewSize(searchTip, 340 ,50);
		ScreenInfo.setViewMargin(searchTip, 40, 0, 20, 0);
		searchTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenInfo.ratioText*30);
		
		caCheckBox = (CheckBox)findViewById(R.id.checkbox_ca);
		ScreenInfo.setViewSize(caCheckBox, 250 ,50);
		ScreenInfo.setViewMargin(caCheckBox, 60, 0, 0, 40);
		caCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenInfo.ratioText * 20);
		caCheckBox.setOnCheckedChangeListener(caCheckedListener);
		caCheckBox.setVisibility(View.VISIBLE);
		
		pageDot = (ImageView)findViewById(R.id.search_pagedot);
		ScreenInfo.setViewSize(pageDot, 75 ,25);
		ScreenInfo.setViewMargin(pageDot, 258, 0, 0, 0);
		pageDot.setVisibility(View.VISIBLE);
		
		searchStatus = (TextView)findViewById(R.id.search_status);
		ScreenInfo.setViewSize(searchStatus, 0 ,40);
		ScreenInfo.setViewMargin(searchStatus, 282, 0, 0, 0);
		searchStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenInfo.ratioText * 25);
		
		searchGallery= (Gallery)findViewById(R.id.search_gallery);		
		ScreenInfo.setViewSize(searchGallery, 640, 160);
		ScreenInfo.setViewMargin(searchGallery, 100, 0, 0, 0);
		searchGallery.setSpacing((int)(ScreenInfo.ratioWidth*7));
		// A new adapter is built on every onResume over the shared programItems list. Its from and
		// to arrays pair the name and KeyCheckBox keys with the text and checkbox views of
		// gallery_item.
		programAdapter = new com.eltelin.extendclass.CheckableListAdapter(ProgramChoose.this, programItems,
				R.layout.gallery_item, 
				new String[]{"name","KeyCheckBox"}, 
				new int[]{R.id.gallery_item_text,R.id.gallery_item_checkbox});
		searchGallery.setAdapter(programAdapter);
		searchGallery.setOnItemClickListener(itemClickListener);
		searchGallery.setOnItemLongClickListener(new ItemLongClickListener(this));
		searchGallery.setOnItemSelectedListener(itemSelectedListener);
		
		autoSearchButton = (Button)findViewById(R.id.search_auto);
		ScreenInfo.setViewSize(autoSearchButton, 400 ,40);
		ScreenInfo.setViewMargin(autoSearchButton, 0, 68, 0, 0);
		autoSearchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenInfo.ratioText * 30);
		seniorSearchButton = (Button)findViewById(R.id.search_senior);
	
		ScreenInfo.setViewSize(seniorSearchButton, 400 ,40);
		ScreenInfo.setViewMargin(seniorSearchButton, 0, 68, 0, 0);
		seniorSearchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenInfo.ratioText * 30);
		autoSearchButton.setOnClickListener(autoSearchListener);
		seniorSearchButton.setOnClickListener(seniorSearchListener);					
		
		shareButton = (Button)findViewById(R.id.share_button);
		shareButton.setVisibility(View.VISIBLE);
		ScreenInfo.setViewSize(shareButton, 400, 40);
		ScreenInfo.setViewMargin(shareButton, 0, 10, 0, 20);
		shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenInfo.ratioText * 20);
		
		shareButton.setOnClickListener(new ShareSdkClickListener(this));
		
		// Hidden again by onKeyDown when the back key ends selection mode.
		menuGroup = (RadioGroup)findViewById(R.id.program_choose_menu);
		ScreenInfo.setViewSize(menuGroup, 0, 108);
		secretRadio = (RadioButton)findViewById(R.id.program_radio_secret);
		secretRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenInfo.ratioText * 30);
		secretRadio.setOnClickListener(new EncryptMarkClickListener(this));
			
		freeRadio = (RadioButton)findViewById(R.id.program_radio_free);
		freeRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenInfo.ratioText * 30);
		freeRadio.setOnClickListener(new ClearMarkClickListener(this));		
	}

	/**
	 * 节目分享
	 */
	final void shareProgram(){
		// 分享
		cn.sharesdk.a.s oks = new cn.sharesdk.a.s();				
		
		// 通知栏标题
		oks.a(R.drawable.ic_launcher, "sampleuser's share test");		
		// 标题
		oks.a("sampleuser's share title");	
		// text是分享文本
		oks.b("sampleuser's share text");		
		// imagePath是图片的本地路径
		oks.c("/sdcard/test.jpg");
		// imageUrl是图片的网络路径
		oks.d("http://www.media.example/test2d.jpg");				
		// url在微信、微博、豆瓣、人人网中使用
		oks.e("http://www.media.example");					
		// 启动分享GUI
		oks.a(getApplicationContext());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_search);
		
		// Taken in onCreate, before onResume runs, because refreshState and refreshList read
		// settings and programs through it.
		dbManager = com.eltelin.core.DtvDatabase.getInstance();
		
		//注册广播
		IntentFilter searchFilter = new IntentFilter();
		searchFilter.addAction("exitBackKey");
		searchFilter.addAction("exitByTipError");
		searchFilter.addAction("disconnectInProgramChoose");
		searchFilter.addAction("connectInProgramChoose");
		searchFilter.addAction("freshProgramNameByFreq");
		// Registered here and unregistered in onDestroy, so registration and removal happen once
		// each over the activity's life.
		registerReceiver(receiver, searchFilter);
		selectedIndex = 0;
	}
	
	@Override
	protected void onDestroy() {
		LogUtil.info("ProgramChoose", "ProgramChoose onDestroy");
		super.onDestroy();
		unregisterReceiver(receiver);
		searchBackground.setCallback(null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In selection mode, back only leaves that mode and hides the menu. The exit check is
			// skipped.
			if(!programAdapter.isSelectionMode()){
				long currentTime = System.currentTimeMillis(); 
				// Presses at 10000 and 12000 ms differ by 2000, which is within 3000, so the
				// second press finishes. A press at 14000 after one at 10000 differs by 4000, so
				// it shows the toast again and becomes the new reference time.
				if(currentTime - lastBackPressTime > 3*1000){
					exitToast = Toast.makeText(ProgramChoose.this, getString(R.string.choose_twice_outapp), Toast.LENGTH_SHORT);
					exitToast.show();
					lastBackPressTime = currentTime;
					return true;
				} else {
					// Removes the hint still on screen from the first press before the activity
					// closes.
					if (exitToast != null)
						exitToast.cancel();
					PlaybackConfig config = dbManager.getSettings();
					// Unless firstAccess is 1, the SDT request, the database and log
					// recording are stopped before the activity finishes.
					if(config.firstAccess != 1){
						LogUtil.info("ProgramChoose", "ProgramChoose close db");
						SdtData.requestStop();
						dbManager.close();
						com.eltelin.logging.LogcatHelper.getInstance(getApplicationContext()).stopRecording();
					}
					finish();
					return true;
				}
			} else {
				programAdapter.setSelectionMode(false);
				menuGroup.setVisibility(View.GONE);
				return true;	
			}		
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		LogUtil.info("ProgramChoose", "ProgramChoose onResume");
			// Runs on every resume, so views are looked up again, a fresh adapter is set and all
			// listeners are attached again.
			initViews();	
			// Two update checks are started, with type 0 and type 1. Only the second task is kept
			// in updateManager.
			updateManager = new com.eltelin.update.UpdateManager(this, 0);
			// Both managers call checkUpdate at once, and only the second one stays referenced by
			// updateManager.
			updateManager.checkUpdate();
			updateManager = new com.eltelin.update.UpdateManager(this, 1);
			updateManager.checkUpdate();			
			// Must come after initViews, because it uses the views, the adapter and the checkbox
			// listener set up there.
			refreshState();				
	}

	
	@Override
	protected void onStop(){
		super.onStop();
		// Also clears the background callback here, on top of onDestroy, whenever the activity is
		// no longer visible.
		searchBackground.setCallback(null);
	}	
}
