/*
 * Queues file sends on one worker thread, so sendFile calls run one at a time in the order they
 * were submitted. Each call uses a fresh SendFileSocket, and a failure is printed without stopping
 * the queue.
 */
package com.aldero.convey;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncSendFile {

	private ExecutorService executorService = null;
	Context context;

	public AsyncSendFile(Context context) {
		this.context = context;
		executorService = Executors.newFixedThreadPool(1);
	}

	public void sendFile(final String socketIp, final String filePath,
			final String fileName, final int fileType,
			final String packageName) {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// packageName is passed in the position that SendFileSocket records as
					// phoneModel.
					new SendFileSocket(context).sendFile(context,socketIp, filePath,
							fileName, fileType, packageName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
