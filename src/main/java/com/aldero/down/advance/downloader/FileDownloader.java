/*
 * Splits one HTTP download among a fixed number of DownloadThread workers, each owning one block
 * of the file. Per-thread progress is kept in a map keyed by 1-based thread id and mirrored to
 * FileService's table so a later run can resume. The constructor connects, reads the length,
 * checks the save path, loads saved progress when the target file exists, and sets the block size.
 * download() then starts workers for unfinished blocks, rewrites the saved rows and polls until
 * the sizes match or exit() sets the flag. Workers report through the synchronized append() and
 * update().
 */
package com.aldero.down.advance.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.aldero.constants.AlderoApplication;
import com.aldero.down.advance.services.FileService;
import com.aldero.net.ServerAddress;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.util.Logger;
import com.aldero.util.Tool;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件下载器
 * 
 */

public class FileDownloader {

	public static final int ERROR_UNKONW=0;
	/**
	 * 服务器阻拦
	 */
	public static final int ERROR_BLOCK_INTERNET =1;
	/** 
	 * 未知host
	 */
	public static final int ERROR_UNKOWN_HOST=2;
	/**
	 * 文件已经存在
	 */
	public static final int ERROR_FILE_EXIST =3;
	/**
	 * 卡的空间不够
	 */
	public static final int ERROR_SD_NO_MEMORY =4;
	/**
	 * 超时
	 */
	public static final int ERROR_TIME_OUT =5;
	
	/**
	 * Retry caps for connect(): five attempts for the first URL, ten for the fallback URL.
	 */
	private static int RE_CONNECT_TEN = 10;
	private static int RE_CONNECT_FIVE = 5;
	private Context mContext;
	/** 已下载文件长度 */
	private int downloadSize = 0;
	/** 原始文件长度 */
	private int fileSize = 0;
	/** 下载线程 */
	private DownloadThread[] threads;
	/** 本地保存文件 */
	private File saveFile;
	/** 缓存各线程下载的长度 */
	private Map data = new ConcurrentHashMap();
	/** 每条线程下载的大小 */
	private int block;
	/** 下载路径 */
	private String downloadUrl;
	/**
	 * 不同线程中间变量
	 */
	private int downloadLengthThisTime = 0;
	/**
	 * 不同线程中间变量
	 */
	private int tempDownloadLenth = 0;

	/**
	 * 获取线程数
	 */
	public int getThreadSize() {
		// Equals the threadNum given to the constructor; after download() some slots may be null
		// for blocks that were already complete.
		return threads.length;
	}

	/**
	 * 退出下载
	 */
	public void exit() {
		Logger.getInstance().w("===", "===exit22==");
		// Flushes each worker's position so the table keeps a resume point; a null slot or null
		// array throws, which stops the loop and is swallowed.
		try{
		DownloadThread thread = null;
		for (int i = 0; i < threads.length; i++) {
			thread = threads[i];
			update(thread.getThreadId(), thread.getDownLength());
		}
		}catch(Exception e){
			
		}
		try{
		// The host prefixes are stripped so the preference key is the same one the constructor
		// writes when it finds the file already complete.
		String url=downloadUrl.replace("http://203.0.113.23:8085/MarketAndroid/gameapk", "");
		url=url.replace("http://down.market.example", "");
		SharedPreferences prefer =((AlderoApplication)AlderoApplication.getContext()).getAppPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean(url, true);
        editor.commit();
		}catch(Exception e){
		e.printStackTrace();
		}
		// The polling loop in download() reads this flag and stops on its next pass.
		exit = true;
	}

	private boolean exit = false;

	public boolean getExit() {
		return this.exit;
	}

	/**
	 * 获取文件大小
	 * 
	 */
	public int getFileSize() {
		return fileSize;
	}

	/**
	 * Called from worker threads with the bytes just written; downloadSize includes resumed bytes,
	 * downloadLengthThisTime counts only this object's bytes, and tempDownloadLenth counts bytes
	 * since the last listener report.
	 */
	protected synchronized void append(int size) {
		downloadSize += size;
		downloadLengthThisTime += size;
		tempDownloadLenth += size;
		response();
	}

	/**
	 * FileService.update only changes existing rows, so this relies on download() having saved one
	 * row per thread first.
	 */
	protected synchronized void update(int threadId, int pos) {
		this.data.put(threadId, pos);
		this.fileService.update(this.downloadUrl, threadId, pos);
	}

	/**
	 * 构建文件下载器
	 * 
	 * @param downloadUrl
	 *            下载路径
	 * @param fileSaveDir
	 *            文件保存目录
	 * @param threadNum
	 *            下载线程数
	 * @param filename
	 */
	public FileDownloader(Context context, String downloadUrl,
			File fileSaveDir, int threadNum, String filename) {
		try {
			
			String tempUrl = "";
			this.mContext = context;
			this.downloadUrl = downloadUrl;
			fileService = new FileService(this.mContext);
			// The rewritten URL is tried first and also becomes the key for saved records; it is
			// replaced by the given URL if that one is used instead.
			tempUrl = downloadUrl.replace(
					"http://203.0.113.23:8085/MarketAndroid/gameapk",
					"http://down.market.example");
			this.downloadUrl = tempUrl;
			URL url = new URL(ServerAddress.rewrite(this.downloadUrl));
			if (!fileSaveDir.exists())
				fileSaveDir.mkdirs();
			this.threads = new DownloadThread[threadNum];
			HttpURLConnection conn = null;

			conn = connect(url, this.downloadUrl, 1, RE_CONNECT_FIVE);

			// Any non-200 code falls back to the URL as passed in, with up to ten attempts, and
			// that URL becomes the record key.
			if (conn.getResponseCode() != 200) {
				// 连接中心服务失败，则连接文件原始地址
				this.downloadUrl = downloadUrl;
				// 再下载一次
				conn = connect(new URL(ServerAddress.rewrite(downloadUrl)), downloadUrl, 1,
						RE_CONNECT_TEN);
			}

			if (conn.getResponseCode() == 200) {
				if (exit) {
					exit();
				}
				// getContentLength returns -1 when the length header is absent, which the next
				// check rejects.
				fileSize = conn.getContentLength();//获取长度
				if (fileSize <= 0)
					throw new RuntimeException("Unkown file size ");

				String filename1 = filename;
				this.saveFile = new File(fileSaveDir, filename1);
				// Rejects names such as "../x" that would resolve outside the save directory.
				if (!isInsideDir(fileSaveDir, this.saveFile))
					throw new RuntimeException("Invalid file name ");

				if (saveFile.exists()) {
					// A file of full length is checked with Tool.getSimpleMatchApk; on a match the
					// URL is flagged as done and the service is asked for the next task, but
					// construction still goes on.
					if (fileSize == GetFileSizeUtil.getFileSizes(saveFile)) {
						boolean isSame = false;
						try {
							isSame = Tool
									.getSimpleMatchApk(context, Tool
											.getDownFloderUrl(context,
													".apk")
											+ filename);

						} catch (Exception e) {

						}
						if (isSame) {
							tempUrl = this.downloadUrl.replace(
									"http://203.0.113.23:8085/MarketAndroid/gameapk",
									"");
							tempUrl = tempUrl.replace(
									"http://down.market.example", "");
							SharedPreferences prefer = ((AlderoApplication) AlderoApplication
									.getContext()).getAppPreferences();
							SharedPreferences.Editor editor = prefer.edit();
							editor.putBoolean(tempUrl, true);
							editor.commit();

							// 文件已完整，开始下载下一个
							loadNext(this.downloadUrl);

						}
					}
					// Saved lengths are loaded only when the local file exists; otherwise data
					// stays empty and download() starts every thread from zero.
					Map logdata = fileService.getData(this.downloadUrl);
					if (logdata.size() > 0) {
						for (Iterator it = logdata.entrySet().iterator(); it
								.hasNext();) {
							Map.Entry entry = (Map.Entry) it.next();
							this.data.put(entry.getKey(), entry.getValue());
						}
					}

				}
				// The saved total counts only when there is one record per thread, keys 1 to n;
				// records saved with another thread count make download() reset everything.
				if (this.data.size() == this.threads.length) {
					for (int i = 0; i < this.threads.length; i++) {
						this.downloadSize += (Integer) this.data.get(i + 1);
					}
				}
				// Ceiling division so the blocks cover the whole file: 10 bytes over 3 threads
				// gives blocks of 4, and the last thread gets only 2.
				this.block = (fileSize % this.threads.length) == 0 ? fileSize / this.threads.length
						: fileSize / this.threads.length + 1;// 每条线程负责的长度
			} else {
				exit();
				throw new RuntimeException("server no response ");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("don't connection this url");
		}
	}

	/**
	 * 判断文件是否位于指定目录之下
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		// Canonical paths resolve ".." and symlinks; the trailing separator stops "/dl" from
		// matching "/dl2/x".
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * 连接指定地址，失败时重试，直到达到最大次数
	 */
	private HttpURLConnection connect(URL url, String url2, int connectTime,
			int maxConnectTime) {

		// Retries only when connect() throws IOException, opening a new connection each time;
		// after the last failure it returns the unconnected object, and getResponseCode will try
		// to connect again.
		int connectionNum = connectTime;
		HttpURLConnection conn = null;
		do {
			conn = getConnection(url);
			// 添加refer参数到头文件
			conn.setRequestProperty("Referer", url2);
			Logger.getInstance().w("===", "===connectTime==" + connectionNum);
			try {
				conn.connect();
			} catch (IOException e) {
				e.printStackTrace();
				if (connectionNum < maxConnectTime) {
					connectionNum++;
					continue;
				}
				break;
			}
			break;
		} while (true);

		return conn;
	}

	/**
	 * 创建带请求头的GET连接，失败时返回null
	 */
	private HttpURLConnection getConnection(URL url) {
		HttpURLConnection conn = null;

		try {
			conn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set, at 200 ms; reads use the platform default.
			conn.setConnectTimeout(200);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept",
					"image/gif, image/jpeg, image/pjpeg, image/pjpeg, "
							+ "application/x-shockwave-flash, application/xaml+xml, "
							+ "application/vnd.ms-xpsdocument, application/x-ms-xbap, "
							+ "application/x-ms-application, application/vnd.ms-excel, "
							+ "application/vnd.ms-powerpoint, application/msword, */*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("User-Agent",
					"Mozilla/5.0 (appmarket;) appmarket/528.18 (KHTML, like Gecko) "
							+ "Version/4.0 Mobile");
		} catch (Exception e) {
			e.printStackTrace();
			conn = null;
		}
		return conn;
	}


	/**
	 * 开始下载下一个任务
	 * 
	 * @param url
	 *            下载路径
	 */
	private void loadNext(String url) {
		// Sends a type-12 request with the URL to the app's own download service, limited to this
		// package.
		Intent intent = new Intent("com.dradelin.shichang.action.down.service");
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("type", 12);
		intent.putExtra("url", url);
		mContext.startService(intent);
	}

	/**
	 * 开始下载，返回已下载的长度
	 * 
	 * @param listener
	 * @return
	 * @throws Exception
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		try {
			// Only the first listener is kept for response(); later calls still report to the
			// listener they pass.
			if (mListener == null)
				mListener = listener;
			try {
				URL url = new URL(ServerAddress.rewrite(this.downloadUrl));
				// If the records don't match the thread count, every thread restarts at zero.
				if (this.data.size() != this.threads.length) {
					this.data.clear();
					for (int i = 0; i < this.threads.length; i++) {
						this.data.put(i + 1, 0);//初始化data 
					}
					this.downloadSize = 0;
				}
				for (int i = 0; i < this.threads.length; i++) {
					int downLength = (Integer) this.data.get(i + 1);//the record of files in Map
					// A worker is started only for an unfinished block, with its saved length as
					// the offset inside that block.
					if (downLength < this.block && this.downloadSize < this.fileSize) {
						this.threads[i] = new DownloadThread(this, url,
								this.saveFile, this.block,
								(Integer) this.data.get(i + 1), i + 1,
								this.BUFFER_SIZE);
						this.threads[i].setPriority(7);//线程优先级
						this.threads[i].start();
					} else {
						this.threads[i] = null;
					}
				}
				// Delete then save leaves exactly one row per thread for update() to change.
				this.fileService.delete(this.downloadUrl);//delete record of threads in database
				this.fileService.save(this.downloadUrl, this.data);//save record of threads in database
				
				long lastTime = 0;
				boolean notFinished = true;
				while (notFinished && !exit) {
					
					long startTime = System.currentTimeMillis();
					// Stays false unless some live worker is still running, so the loop ends when
					// all workers finish.
					notFinished = false;

					if (this.downloadSize == this.fileSize) {
						notFinished = false;
					} else {
						for (int i = 0; i < this.threads.length; i++) {
							if (this.threads[i] != null
									&& !threads[i].isFinish()) {
								notFinished = true;
								// A length of -1 marks a failed worker, which is replaced by one
								// resuming from the last position recorded in data.
								if (this.threads[i].getDownLength() == -1) {
									this.threads[i] = new DownloadThread(this,
											url, this.saveFile, this.block,
											(Integer) this.data.get(i + 1),
											i + 1, this.BUFFER_SIZE);
									this.threads[i].setPriority(7);//sub thread set priority
									this.threads[i].start();
								}
							}
						}
					}
					if (listener != null) {
						listener
								.onDownloadSize(downloadSize, downloadLengthThisTime, tempDownloadLenth, System.currentTimeMillis() - startTime + lastTime);
						tempDownloadLenth = 0;
					}
					// Polls every 200 ms until the first bytes arrive, then every 2 s.
					if(downloadSize!=0){
						Thread.sleep(2000);
						lastTime = 2000;
					}else{
						Thread.sleep(200);
						lastTime = 200;
					}
				}

				// Records are removed only on completion; a stopped or partial download keeps them
				// for resuming.
				if (downloadSize == fileSize) {
					this.fileService.delete(this.downloadUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception("file download error");
			}
			return this.downloadSize;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Fires once, on the first append(), with placeholder values 1,1,1,1 to signal that data has
	 * started arriving.
	 */
	protected synchronized void response() {
		if (mListener != null) {
			if (!hasResponse) {
				hasResponse = true;
				mListener.onDownloadSize(1, 1, 1, 1);
			}
		}
	}

	private boolean hasResponse = false;
	private DownloadProgressListener mListener;
	private FileService fileService;

	/**
	 * 获取file下载的url
	 * 
	 * @return
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * Passed to every DownloadThread created by download().
	 */
	private int BUFFER_SIZE = 64;

}
