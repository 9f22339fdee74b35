/*
 * Carries one share report record: the receiver's IMEI, the shared package name, an integer file
 * type and the file name. Unlike Rank or Shop, it does not extend BaseObject and declares no
 * serialVersionUID.
 */
package com.aldero.model;

public class ShareReportBean {
	
	private String receiverImei;
	private String packageName;
	private int fileType;
	private String fileName;
	
	public String getFileName() {
		return fileName;
	}
	public int getFileType() {
		return fileType;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getReceiverImei() {
		return receiverImei;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setReceiverImei(String receiverImei) {
		this.receiverImei = receiverImei;
	}
	
	

}
