package com.aldero.down.advance.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 下载服务接口，DownloadAdavanceService绑定时返回其Stub
 */
public interface IDownloadService extends IInterface {

	/**
	 * asBinder returns the object itself; there is no proxy or transaction handling here.
	 */
	public static abstract class Stub extends Binder implements IDownloadService {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	public void startManage() throws RemoteException;

	public void addTask(String url, String hashMapString, String fileName,
			String type) throws RemoteException;

	/**
	 * Tasks are identified by their url.
	 */
	public void pauseTask(String url) throws RemoteException;

	public void deleteTask(String url) throws RemoteException;

	public void continueTask(String url) throws RemoteException;
}
