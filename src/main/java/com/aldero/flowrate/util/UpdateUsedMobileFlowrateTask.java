/*
 * Runs updateAppsFlowrate(0), which records deltas through the manager's update, off the main
 * thread. It then clears the util's reference so another run can be started.
 */
package com.aldero.flowrate.util;

import android.os.AsyncTask;

class UpdateUsedMobileFlowrateTask extends AsyncTask<Void, Void, Void> {

	final UpdateAppsUseFlowrateUtil util;

	UpdateUsedMobileFlowrateTask(UpdateAppsUseFlowrateUtil util) {
		this.util = util;
	}

	@Override
	protected Void doInBackground(final Void... params) {

		util.updateAppsFlowrate(0);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		util.updateUsedMobileFlowrateTask = null;
	}
}
