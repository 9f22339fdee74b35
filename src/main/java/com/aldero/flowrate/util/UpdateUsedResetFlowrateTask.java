/*
 * Runs updateAppsFlowrate(2), which records through resetNetAppsFlowrateUseStatusInSettleDay, off
 * the main thread. It then clears the util's reference so another run can be started.
 */
package com.aldero.flowrate.util;

import android.os.AsyncTask;

class UpdateUsedResetFlowrateTask extends AsyncTask<Void, Void, Void> {

	final UpdateAppsUseFlowrateUtil util;

	UpdateUsedResetFlowrateTask(UpdateAppsUseFlowrateUtil util) {
		this.util = util;
	}

	@Override
	protected Void doInBackground(Void... params) {
		util.updateAppsFlowrate(2);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		util.updateUsedResetFlowrateTask = null;
	}
}
