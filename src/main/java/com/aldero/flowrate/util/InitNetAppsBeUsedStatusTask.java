/*
 * Records a first sample for each installed app that holds the INTERNET permission, on a
 * background thread. For every package it reads the app's TrafficStats byte counts since boot. It
 * passes them to the shared manager's updateBeUsed as both the interval amount and the since-boot
 * total. It reads and writes only the owning util's package-visible fields, and the other tasks of
 * the same util also use those fields as scratch state.
 */
package com.aldero.flowrate.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.AsyncTask;

class InitNetAppsBeUsedStatusTask extends AsyncTask<Void, Void, Void> {

	final UpdateAppsUseFlowrateUtil util;

	public InitNetAppsBeUsedStatusTask(UpdateAppsUseFlowrateUtil util) {
		this.util = util;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {

			util.pkginfolist = util.pm.getInstalledPackages(0);

			util.pkgInfoListSize = util.pkginfolist.size();

			for (int i = 0; i < util.pkgInfoListSize; i++) {
				// This inner catch lets one package that throws be skipped without stopping the
				// scan of the remaining packages.
				try {

				util.pkginfo = (PackageInfo) util.pkginfolist.get(i);

				util.pkgName = util.pkginfo.packageName;

				util.appName = util.pkginfo.applicationInfo
						.loadLabel(util.pm).toString();

				util.reslut = util.pm.checkPermission(
						"android.permission.INTERNET", util.pkgName);

				// reslut = 0 - PERMISSION_GRANTED
				// reslut = -1 - PERMISSION_DENIED证明此包名下没有这个permission
				util.needNet = (util.reslut == PackageManager.PERMISSION_GRANTED);
				if (util.needNet) {
					util.uid = util.pkginfo.applicationInfo.uid;
					util.uidTxSinceBoot = TrafficStats.getUidTxBytes(util.uid);
					util.uidRxSinceBoot = TrafficStats.getUidRxBytes(util.uid);
					// No stored baseline exists yet, so the whole since-boot count is passed as
					// the used amount as well as the total.
					util.appsFlowrateManager
							.updateBeUsed(util.pkgName, util.appName,
									util.uidTxSinceBoot, util.uidRxSinceBoot,
									util.uidTxSinceBoot, util.uidRxSinceBoot);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Clearing the reference lets the util start a new scan; until then, further start
		// requests do nothing.
		util.initNetAppsBeUsedStatusTask = null;
	}

}
