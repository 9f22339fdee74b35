/*
 * Pairs a date string with one long flowrate value; both are set and read with no parsing or
 * checking.
 */
package com.aldero.flowrate.bean;

public class DailyFlowrateBean {
	private String date;
	private long flowrate;
	
	public String getDate() {
		return date;
	}
	public long getFlowrate() {
		return flowrate;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setFlowrate(long flowrate) {
		this.flowrate = flowrate;
	}
}
