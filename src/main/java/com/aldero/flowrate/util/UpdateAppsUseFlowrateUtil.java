/*
 * Samples per-app network byte counts and hands them to AppsFlowrateManager through four AsyncTask
 * classes, each running one kind of update in the background. Each public entry point starts its
 * task only when the task's reference field is null, and the task clears that field in
 * onPostExecute, so a second request while one is pending does nothing. All the tasks read and
 * write this object's package-visible fields as scratch state instead of locals.
 * updateAppsFlowrate does the shared work: it matches installed packages to running processes,
 * derives the bytes used since the stored sample, and picks the manager call by type.
 */
package com.aldero.flowrate.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.aldero.flowrate.bean.AppsUseFlowrateBean;
import com.aldero.flowrate.db.manager.AppsFlowrateManager;

import java.util.List;

public class UpdateAppsUseFlowrateUtil {

	PackageManager pm = null;

	private ActivityManager activityManager = null;

	List pkginfolist = null;
	private List runningAppProcessInfos = null;

	int pkgInfoListSize = 0;

	private int runningAppSize = 0;

	String pkgName = null;
	private String runnAppPkgName = null;
	String appName = null;

	int uid = -1;

	int reslut = -1;

	PackageInfo pkginfo = null;

	private ActivityManager.RunningAppProcessInfo runningAppProcessInfo = null;

	boolean needNet = false;

	// 3秒内的统计
	private long beTxIn3s = 0;
	private long beRxIn3s = 0;

	// 应用在开机后已经用的数据流量
	private long tempUidTxSinceBoot = 0;
	private long tempUidRxSinceBoot = 0;

	/**
	 * Raw TrafficStats counters for the current uid, set by updateAppsFlowrate and by the initial
	 * scan task.
	 */
	long uidTxSinceBoot = 0;
	long uidRxSinceBoot = 0;

	AppsFlowrateManager appsFlowrateManager = null;

	private AppsUseFlowrateBean appsUseFlowrateBean = null;

	UpdateUsedMobileFlowrateTask updateUsedMobileFlowrateTask = null;
	UpdateUsedWifiFlowrateTask updateUsedWifiFlowrateTask = null;
	UpdateUsedResetFlowrateTask updateUsedResetFlowrateTask = null;

	InitNetAppsBeUsedStatusTask initNetAppsBeUsedStatusTask = null;

	public UpdateAppsUseFlowrateUtil(final Context context) {
		this.appsFlowrateManager = AppsFlowrateManager.getInstance(context);
		this.pm = context.getPackageManager();
		this.activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Each excute method follows the same pattern: create and execute the task only if none is
	 * pending, and rely on the task to clear the field when it finishes.
	 */
	private void excuteInitNetAppsBeUsedStatus() {
		if (initNetAppsBeUsedStatusTask == null) {
			initNetAppsBeUsedStatusTask = new InitNetAppsBeUsedStatusTask(this);
			initNetAppsBeUsedStatusTask.execute();
		}
	}

	private void excuteUpdateUsedMobileFlowrate() {
		if (updateUsedMobileFlowrateTask == null) {
			updateUsedMobileFlowrateTask = new UpdateUsedMobileFlowrateTask(
					this);
			updateUsedMobileFlowrateTask.execute();
		}
	}

	private void excuteUpdateUsedResetFlowrate() {
		if (updateUsedResetFlowrateTask == null) {
			updateUsedResetFlowrateTask = new UpdateUsedResetFlowrateTask(this);
			updateUsedResetFlowrateTask.execute();
		}
	}

	private void excuteUpdateUsedWifiFlowrate() {
		if (updateUsedWifiFlowrateTask == null) {
			updateUsedWifiFlowrateTask = new UpdateUsedWifiFlowrateTask(this);
			updateUsedWifiFlowrateTask.execute();
		}
	}

	/**
	 * type 0 records through update, 1 through updateBeUsed, and 2 through
	 * resetNetAppsFlowrateUseStatusInSettleDay; any other value computes the deltas but writes
	 * nothing.
	 */
	final void updateAppsFlowrate(int type) {
		try {

			pkginfolist = pm.getInstalledPackages(0);
			runningAppProcessInfos = activityManager.getRunningAppProcesses();

			// If getRunningAppProcesses returns null, the method ends without recording anything
			// for any app.
			pkgInfoListSize = pkginfolist.size();

			// 有正在运行的进程时才执行
			if (runningAppProcessInfos != null) {

				runningAppSize = runningAppProcessInfos.size();

				// 第1层循环，查询已经安装的app的包名、应用程序名、是否支持联网、uid
				for (int i = 0; i < pkgInfoListSize; i++) {

					pkginfo = (PackageInfo) pkginfolist.get(i);

					pkgName = pkginfo.packageName;

					// 处理正在运行的app的uid,因为uid是获取正在运行的流量数值时的必要参数
					for (int j = 0; j < runningAppSize; j++) {
						// The scan walks installed packages, then processes, then each process's
						// package list, so a package listed in several running processes is
						// handled once per matching process.
						runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) runningAppProcessInfos
								.get(j);

						// This process uid is replaced by the package's own uid below before any
						// counter is read.
						uid = runningAppProcessInfo.uid;

						String[] pkgNames = runningAppProcessInfo.pkgList;

						// 一个进程可能包含多个包
						if (pkgNames != null) {
							if (pkgNames.length != 0) {
								for (int k = 0, nkgNamesLength = pkgNames.length; k < nkgNamesLength; k++) {

									runnAppPkgName = pkgNames[k];

									if (pkgName.equals(runnAppPkgName)) {

										appName = pkginfo.applicationInfo
												.loadLabel(pm).toString();

										reslut = pm
												.checkPermission(
														"android.permission.INTERNET",
														pkgName);

										// reslut = 0 - PERMISSION_GRANTED
										// reslut = -1 - PERMISSION_DENIED证明此包名下没有这个permission
										needNet = (reslut == PackageManager.PERMISSION_GRANTED);

										if (needNet) {

											uid = pkginfo.applicationInfo.uid;

											// The stored since-boot counts act as the baseline;
											// with no stored bean the baseline is 0, so the whole
											// since-boot count becomes the delta.
											appsUseFlowrateBean = appsFlowrateManager
													.getAppsBeUsedSinceBootFlowrateBeanByPkgName(pkgName);

											if (appsUseFlowrateBean != null) {
												tempUidTxSinceBoot = appsUseFlowrateBean
														.getBeTxSinceBoot();
												tempUidRxSinceBoot = appsUseFlowrateBean
														.getBeRxSinceBoot();
											} else {
												tempUidTxSinceBoot = 0;
												tempUidRxSinceBoot = 0;
											}

											uidTxSinceBoot = TrafficStats
													.getUidTxBytes(uid);
											uidRxSinceBoot = TrafficStats
													.getUidRxBytes(uid);

											// uidTx、uidRx返回 -1
											// 代表系统不支持该应用的流量统计
											if (uidTxSinceBoot > 0
													|| uidRxSinceBoot > 0) {
												// The delta is the current counter minus the stored
												// one, e.g. stored Tx 5000 and current 8200 give
												// 3200; a sample is skipped when neither counter is
												// positive.
												beTxIn3s = uidTxSinceBoot
														- tempUidTxSinceBoot;
												beRxIn3s = uidRxSinceBoot
														- tempUidRxSinceBoot;

												// A current counter below the stored one, e.g. 1200
												// against 9000, would give -7800, so the delta is
												// clamped to 0.
												if (beTxIn3s < 0) {
													beTxIn3s = 0;
												}
												if (beRxIn3s < 0) {
													beRxIn3s = 0;
												}

												if (type == 0) {
													appsFlowrateManager
															.update(pkgName,
																	appName,
																	beTxIn3s,
																	beRxIn3s,
																	uidTxSinceBoot,
																	uidRxSinceBoot);
												} else if (type == 1) {
													appsFlowrateManager
															.updateBeUsed(
																	pkgName,
																	appName,
																	beTxIn3s,
																	beRxIn3s,
																	uidTxSinceBoot,
																	uidRxSinceBoot);
												} else if (type == 2) {
													appsFlowrateManager
															.resetNetAppsFlowrateUseStatusInSettleDay(
																	pkgName,
																	appName,
																	beTxIn3s,
																	beRxIn3s,
																	uidTxSinceBoot,
																	uidRxSinceBoot);

												}
											}
										}
									}
								}
							}
						}
					}
				}

			}

		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * init NetApps Be Used Status no return (void)
	 */
	public void initNetAppsBeUsedStatus() {
		// The initial scan runs only while the manager reports no stored flowrate data; after
		// that, this call does nothing.
		if (!appsFlowrateManager.isExistFlowrateData()) {
			excuteInitNetAppsBeUsedStatus();
		}
	}

	/**
	 * reset NetApps Flowrate Use Status In SettleDay
	 */
	public void resetNetAppsFlowrateUseStatusInSettleDay() {
		// Starts the type 2 pass, which records through resetNetAppsFlowrateUseStatusInSettleDay.
		excuteUpdateUsedResetFlowrate();
	}

	public void updateNetAppsBeUsedFlowrateSinceBoot() {
		// Starts UpdateUsedWifiFlowrateTask, which runs the type 1 pass and records through
		// updateBeUsed.
		excuteUpdateUsedWifiFlowrate();
	}

	/**
	 * update NetApps Flowrate Use Status
	 */
	public void updateNetAppsFlowrateUseStatus() {
		// Starts the type 0 pass, which records through the manager's update.
		excuteUpdateUsedMobileFlowrate();
	}

}
