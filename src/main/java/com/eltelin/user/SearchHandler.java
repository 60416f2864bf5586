/*
 * Turns SearchThread's result codes into search-screen updates. Progress (261) advances the bar
 * and appends newly found channels to the gallery. Completion (262) starts parsing of the
 * unknown-name frequencies, ends the first-run guide and leaves the search. The failure codes (263
 * to 267) show a status text and put the screen back to ready.
 */
package com.eltelin.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.eltelin.core.ByteParser;
import com.eltelin.core.ProgramInfo;
import com.eltelin.core.SdtData;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class SearchHandler extends Handler {
	/**
	 * Held weakly so pending messages do not keep a finished GuideSearch alive.
	 */
	WeakReference searchRef; // GuideSearch

	SearchHandler(GuideSearch guidesearch) {
		searchRef = new WeakReference(guidesearch);
	}

	@Override
	public void handleMessage(Message message) {
		GuideSearch guidesearch = (GuideSearch) searchRef.get();
		switch (message.what) {
		case 261: {
			int processed = message.arg1;
			// Progress returns before the common tail at the end, so the state stays searching.
			if (guidesearch.progressBar.getVisibility() == View.VISIBLE) {
				guidesearch.progressBar.setProgress(processed);
				guidesearch.statusText.setText(guidesearch.getString(R.string.search_al)
						+ guidesearch.channelList.size()
						+ guidesearch.getString(R.string.search_num));
				// searchResults mirrors the first entries of channelList, so only the tail beyond
				// its size is decoded and appended. For example, 5 channels with 3 shown adds
				// indices 3 and 4.
				int newCount = guidesearch.channelList.size()
						- guidesearch.searchResults.size();
				if (newCount > 0) {
					int shown = guidesearch.searchResults.size();
					for (int i = 0; i < newCount; i++) {
						HashMap hashmap = new HashMap();
						ProgramInfo programinfo = (ProgramInfo) guidesearch.channelList
								.get(i + shown);
						hashmap.put("name", ByteParser.decodeText(
								programinfo.programName, programinfo.isCaProgram,
								programinfo.programFreq + ":" + programinfo.programId));
						guidesearch.searchResults.add(hashmap);
					}
					guidesearch.resultAdapter.notifyDataSetChanged();
					// Selecting the last item scrolls the gallery to the newest channel.
					guidesearch.resultGallery.setSelection(
									guidesearch.searchResults.size() - 1);
					return;
				}
			}
			return;
		}
		case 263:
			guidesearch.statusText
					.setText(guidesearch.getString(R.string.search_failed));
			break;

		case 264:
			guidesearch.statusText
					.setText(guidesearch.getString(R.string.search_timeout));
			break;

		case 265:
			guidesearch.statusText
					.setText(guidesearch.getString(R.string.search_no_pro));
			break;

		case 266:
			guidesearch.statusText.setText("其他用户正在播放，请先结束播放再搜索！");
			break;

		case 267:
			guidesearch.statusText.setText("没有检测到服务器！");
			break;

		case 262:
			Toast.makeText(guidesearch,
					guidesearch.getString(R.string.search_complete), Toast.LENGTH_LONG).show();
			// foundList holds the frequencies that SearchThread marked with status 7.
			SdtData.startUnknownFreqParse(guidesearch, guidesearch.foundList);
			// firstAccess 1 is the first-run guide; it switches to 0 and closes both guide screens.
			if (guidesearch.dtvManager.getSettings().firstAccess == 1) {
				guidesearch.dtvManager.setFirstAccess(0);
				guidesearch
						.sendBroadcast(new Intent("QuitGuideNetwork"));
				guidesearch
						.sendBroadcast(new Intent("QuitGuideTvOn"));
			}
			// Completion also returns early, skipping the ready-state reset below.
			guidesearch.leaveSearch();
			return;

		default:
			break;
		}
		// Every other message, the failures included, resets the screen to ready here.
		guidesearch.searchState = SearchState.ACTIVITY_SEARCH_READY;
		guidesearch.updateUiForState();
		super.handleMessage(message);
	}
}
