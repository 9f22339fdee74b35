/*
 * Serializable holder of per-app traffic counters, split into received (Rx) and transmitted (Tx)
 * values. The counters come in several groups: two "be" pairs, a month group for mobile and Wi-Fi,
 * and a running-total group for mobile and Wi-Fi. Every field is read and written only through
 * plain getters and setters, and none of them computes or checks anything. Because instances can
 * be serialized, renaming, retyping or removing a field changes the stored form that older
 * serialized copies were written with.
 */
package com.aldero.flowrate.bean;

import java.io.Serializable;

public class AppsUseFlowrateBean implements Serializable {
	/**
	 * Fixed at 1, so Java serialization matches streams by this number and does not compute it
	 * from the class shape; incompatible field changes therefore need this value changed by hand.
	 */
	private static final long serialVersionUID = 1L;
	private String appName;
	private String packageName;
	private long beRx;
	private long beRxSinceBoot;
	private long beTx;
	private long beTxSinceBoot;
	
	private long monthMobileRx;
	/**
	 * Kept as its own field rather than derived from monthMobileRx plus monthMobileTx, so a caller
	 * must set it explicitly or it stays 0.
	 */
	private long monthMobileTotal;
	private long monthMobileTx;
	private long monthWifiRx;
	private long monthWifiTx;
	private long totalMobileRx;
	private long totalMobileTx;
	private long totalWifiRx;
	private long totalWifiTx;
	
	public String getAppName() {
		return appName;
	}
	public long getBeRx() {
		return beRx;
	}
	public long getBeRxSinceBoot() {
		return beRxSinceBoot;
	}
	public long getBeTx() {
		return beTx;
	}
	public long getBeTxSinceBoot() {
		return beTxSinceBoot;
	}
	public long getMonthMobileRx() {
		return monthMobileRx;
	}
	public long getMonthMobileTotal() {
		return monthMobileTotal;
	}
	public long getMonthMobileTx() {
		return monthMobileTx;
	}
	public long getMonthWifiRx() {
		return monthWifiRx;
	}
	public long getMonthWifiTx() {
		return monthWifiTx;
	}
	public String getPackageName() {
		return packageName;
	}
	public long getTotalMobileRx() {
		return totalMobileRx;
	}
	public long getTotalMobileTx() {
		return totalMobileTx;
	}
	public long getTotalWifiRx() {
		return totalWifiRx;
	}
	public long getTotalWifiTx() {
		return totalWifiTx;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setBeRx(long beRx) {
		this.beRx = beRx;
	}
	public void setBeRxSinceBoot(long beRxSinceBoot) {
		this.beRxSinceBoot = beRxSinceBoot;
	}
	public void setBeTx(long beTx) {
		this.beTx = beTx;
	}
	public void setBeTxSinceBoot(long beTxSinceBoot) {
		this.beTxSinceBoot = beTxSinceBoot;
	}
	public void setMonthMobileRx(long monthMobileRx) {
		this.monthMobileRx = monthMobileRx;
	}
	public void setMonthMobileTotal(long monthMobileTotal) {
		this.monthMobileTotal = monthMobileTotal;
	}
	public void setMonthMobileTx(long monthMobileTx) {
		this.monthMobileTx = monthMobileTx;
	}
	public void setMonthWifiRx(long monthWifiRx) {
		this.monthWifiRx = monthWifiRx;
	}
	public void setMonthWifiTx(long monthWifiTx) {
		this.monthWifiTx = monthWifiTx;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setTotalMobileRx(long totalMobileRx) {
		this.totalMobileRx = totalMobileRx;
	}
	public void setTotalMobileTx(long totalMobileTx) {
		this.totalMobileTx = totalMobileTx;
	}
	public void setTotalWifiRx(long totalWifiRx) {
		this.totalWifiRx = totalWifiRx;
	}
	public void setTotalWifiTx(long totalWifiTx) {
		this.totalWifiTx = totalWifiTx;
	}
	
	/**
	 * Prints only the app name and the three monthly mobile counters; the package name, the Wi-Fi
	 * values, the totals and the "be" values are left out of the output.
	 */
	@Override
	public String toString() {
		return "AppsUseFlowrateBean{"
				+ "appNmae = "
				+ appName
				+ ", monthMobileTotal = "
				+ monthMobileTotal
				+ ", monthMobileTx = "
				+ monthMobileTx
				+ ", monthMobileRx = "
				+ monthMobileRx
				+ "}";
	}
}
