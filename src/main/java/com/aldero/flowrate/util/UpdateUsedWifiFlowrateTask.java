/*
 * Runs updateAppsFlowrate(1), which records through updateBeUsed, off the main thread. It then
 * clears the util's reference so another reset-free run can be started.
 */
package com.aldero.flowrate.util;

import android.os.AsyncTask;

class UpdateUsedWifiFlowrateTask extends AsyncTask<Void, Void, Void> {

	final UpdateAppsUseFlowrateUtil util;

	UpdateUsedWifiFlowrateTask(UpdateAppsUseFlowrateUtil util) {
		this.util = util;
	}

	@Override
	protected Void doInBackground(Void... params) {
		util.updateAppsFlowrate(1);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		util.updateUsedWifiFlowrateTask = null;
	}
}
