/*
 * Binder stub for IDownloadService that forwards startManage and addTask to the owning service's
 * mDownloadManager; pause, delete and continue calls return without action.
 */
package com.aldero.down.advance.services;

class DownloadServiceImpl extends IDownloadService.Stub {
	final DownloadAdavanceService service;

	DownloadServiceImpl(DownloadAdavanceService downloadadvanceservice) {
		super();
		service = downloadadvanceservice;
	}

	@Override
	public void startManage() {
		// The manager is read from the service at each call, so it must be set before any client
		// calls in.
		service.mDownloadManager.startManage();
	}

	@Override
	public void addTask(String url, String hashMapString, String fileName,
			String type) {
		service.mDownloadManager.addTask(url, hashMapString, fileName, type);
	}

	@Override
	public void pauseTask(String url) {

	}

	/*
	 * 删除任务时执行
	 */
	@Override
	public void deleteTask(String url) {

	}

	/*
	 * 恢复任务时执行
	 */
	@Override
	public void continueTask(String url) {

	}
}
