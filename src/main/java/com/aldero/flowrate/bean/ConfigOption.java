/*
 * Mutable holder for the plan amount, the data left and the settle day, starting at 0, 0 and day
 * 1. The int default constants widen to long in the field initializers.
 */
package com.aldero.flowrate.bean;

public class ConfigOption {
	public static final int DEFAULT_DATA_AMOUNT = 0;
	public static final int DEFAULT_DATA_LEFT = 0;
	
	private long dataAmount = DEFAULT_DATA_AMOUNT;		//套餐流量
	private long dataLeft = DEFAULT_DATA_LEFT;			//剩余流量
	private int settleDay = 1;		//套餐结算日
	
	public long getDataAmount() {
		return dataAmount;
	}
	public long getDataLeft() {
		return dataLeft;
	}
	public int getSettleDay() {
		return settleDay;
	}
	public void setDataAmount(long dataAmount) {
		this.dataAmount = dataAmount;
	}
	public void setDataLeft(long dataLeft) {
		this.dataLeft = dataLeft;
	}
	public void setSettleDay(int settleDay) {
		this.settleDay = settleDay;
	}
	
}
