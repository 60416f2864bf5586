/*
 * On a background thread, fetches the version list for the manager's app type and reads verCode
 * and verName from the first JSON entry into the shared UpdateManager fields. It sets hasUpdate
 * when the remote code exceeds the installed one, then posts message 1 whether or not the fetch
 * succeeded, so the handler can show the result.
 */
package com.eltelin.update;

import org.json.JSONArray;
import org.json.JSONObject;

import com.eltelin.logging.LogUtil;

  class CheckVersionThread extends Thread {
	final UpdateManager manager;
	CheckVersionThread(UpdateManager manager){
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			String jsonStr;
			if (manager.appType == 0) {
				jsonStr = NetHelper
						.fetch("http://www.update-server.example/ElteLin_version.txt");
			}else{
				jsonStr = NetHelper
						.fetch("http://www.update-server.example/cellplayer_version.txt");
			}
			
			JSONArray jsonArray = new JSONArray(jsonStr);
			// An empty array leaves hasUpdate false, as set by checkUpdate, and the version fields
			// untouched.
			if (jsonArray.length() > 0) {
				JSONObject verObj = jsonArray.getJSONObject(0);
				try {
					manager.newVerCode = Integer.parseInt(verObj.getString("verCode"));
					manager.newVerName = verObj.getString("verName");
					manager.updateNote = "";
					LogUtil.info("UpdateManager","@@@@@@@@0ElteLin,1CellPlayer, APP:" +manager.appType+ "   newVerName " + manager.newVerName + "    newVerCode "+manager.newVerCode+ "@@@@@@@@");
						// Example: installed 101001 and remote 101002 sets hasUpdate; equal codes
						// leave it false.
						if (manager.newVerCode > manager.curVerCode)
							manager.hasUpdate = true;

					
				} catch (Exception e) {
					// A missing or non-numeric verCode lands here; hasUpdate was not set, so no
					// update is offered.
					manager.newVerCode = -1;
					manager.newVerName = "";
					manager.updateNote = "";
				}
			}

		} catch (Exception e) {
			LogUtil.error("UpdateManager", "update"+e.getMessage());
		}
		manager.handler.sendEmptyMessage(1);
	}
}
