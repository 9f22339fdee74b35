/*
 * Stores downloaded content by URL in two tiers. The first is a small map of weak references to
 * objects already in memory. The second is a persistent store of rows in the cache table, where
 * payloads up to 3 KB live inside the row and larger ones go to a .dat file named after the
 * cleaned URL. getCache checks the map first, then readCache, and puts a hit back into the map,
 * while writers go through setLocalResource to writeCache. Cleanup runs in background tasks that
 * call back into doCleanCache or doCleanAll, and reads, writes and deletes of cache files all hold
 * FILE_LOCK.
 */
package com.aldero.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.aldero.constants.AlderoApplication;
import com.aldero.constants.GlobalSetting;
import com.aldero.image.BitmapUtil;
import com.aldero.model.Cache;
import com.aldero.model.CacheObject;
import com.aldero.util.FileUtil;
import com.aldero.util.Logger;
import com.aldero.util.Util;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * create cache directory, cache file, etc.
 * 
 */
public class CacheHandler {

	static final String						TAG								= CacheHandler.class.getSimpleName();

	private static final int		CACHE_AVAILABLE_DISK_MEMORY		= 20 * 1024 * 1024; // 清理缓存时参照的阈值
	private static final int		CACHE_LIMIT_SIZE_MAX_SDCARD		= 100 * 1024 * 1024;// SD卡可用时，缓存允许的最大限制
	private static final int		CACHE_LIMIT_SIZE_MAX_INTERNAL	= 10 * 1024 * 1024; //内存则只允许10M
	private static final int		CACHE_LIMIT_SIZE_MIN			= 100 * 1024;		// 磁盘上缓存最小大小
	private static final int		CACHE_STORE_BIG					= 3 * 1024;			// 期望缓存大小约为3k，超过则分配文件保存，否则直接插入到数据库当中

	private static final String		APP_MAIN_DIR					= "aldero";
	private static final String		CACHE_DIR						= "cache";

	private static final String		CACHE_FILE_EXTNAME				= ".dat";

	/**
	 * Created once by getInstance with the application context and shared by every caller.
	 */
	private static CacheHandler		_instance						= null;
	/**
	 * Reassigned by each file operation on the external branch, so it holds the last
	 * createCachePath result.
	 */
	private static String			mCachePath						= "";

	private static final int							MAX_CACHE_NUM				= 20;
	/**
	 * Keyed by the URL exactly as the caller passed it, not the cleaned form used as the database
	 * key.
	 */
	private static Map<String, WeakReference<CacheObject>>	loadedResource;

	private CleanCacheTask				mCleanCacheTask;												// 防止多次触发，导致并发地删除文件
	private CleanAllCacheTask			mCleanAllCacheTask;

	private Context						mContext;
	private CacheDatabaseHelper			mCacheDataHelper;
	private Dao							mCacheDao;
	private Object							FILE_LOCK							= new Object();

	/**
	 * Order matters here: the helper must exist before getCacheDao is called, and mCacheDao stays
	 * null if the DAO cannot be built.
	 */
	private CacheHandler(Context context) {
		mContext = context;
		loadedResource = new HashMap<String, WeakReference<CacheObject>>();
		mCachePath = createCachePath();
		initDataHelper();
		mCacheDao = mCacheDataHelper.getCacheDao();
	}

	
	/**
	 * 清理限定时间段下的过期数据
	 * @param alterMin
	 * @param alterMax
	 */
	private void cleanExpiredData(long alterMin, long alterMax) {
		try {
			QueryBuilder<Cache, Integer> caches = mCacheDao.queryBuilder();
			caches.where().between("alterTime", alterMin, alterMax).and().eq("flag", false);
			PreparedQuery<Cache> query = caches.prepare();

			// Only rows kept as files (flag false) own a .dat file, so only those need a file
			// removed before the rows are deleted.
			List<Cache> cacheList = mCacheDao.query(query);
			if (cacheList != null && cacheList.size() > 0) {
				int size = cacheList.size();
				Cache cache = null;
				for (int i = 0; i < size; i++) {
					cache = cacheList.get(i);
					this.removeFile(cache.key + CACHE_FILE_EXTNAME);
				}
			}

			// This delete has no flag filter, so inline rows in the same range go too; SQL BETWEEN
			// includes both ends.
			DeleteBuilder<Cache, Integer> delCaches = mCacheDao.deleteBuilder();
			delCaches.where().between("alterTime", alterMin, alterMax);
			PreparedDelete<Cache> del = delCaches.prepare();

			mCacheDao.delete(del);
		} catch (Exception e) {
			Logger.getInstance().e(TAG,e);
		}
	}


	/**
	 * Free bytes on the internal data partition, as block size times available blocks. For
	 * example, 4096-byte blocks with 2,000 free give 8,192,000 bytes, which is under the 10 MB
	 * internal limit, so doCleanCache wipes everything.
	 */
	private long getCacheSizeOnBoard(){
		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = statFs.getBlockSize();	
		long blockAvailable = statFs.getAvailableBlocks();
		return (blockSize*blockAvailable);
	}
	
	
	/**
	 * Synchronized so that concurrent first calls cannot build two handlers, each with its own
	 * helper.
	 */
	public static synchronized CacheHandler getInstance() {
		if (_instance == null) {
			_instance = new CacheHandler(AlderoApplication.getContext());
		}
		return _instance;
	}


	/**
	 * OpenHelperManager hands back a shared, reference-counted helper; releaseDataHelper gives it
	 * back.
	 */
	private void initDataHelper() {
		if (mCacheDataHelper == null) {
			mCacheDataHelper = OpenHelperManager.getHelper(mContext, CacheDatabaseHelper.class);
		}
	}

	/**
	 * Chooses the directory with the same test as writeFile and removeFile, either external
	 * aldero/cache or the app's internal cache directory, so a file is found only when that test
	 * answers as it did at write time.
	 */
	private byte[] readFile(String fname) {
		synchronized (FILE_LOCK) {
			String filePath = "";

			// 如果SD卡可用
			if (GlobalSetting.getInstance().isSDCardAvailable() && !GlobalSetting.getInstance().isSystemMemoryVast()) {
				mCachePath = createCachePath();
				filePath = mCachePath + File.separator + fname;
			} else {
				// 如果SD卡不可用,使用本地缓存目录.
				filePath = mContext.getCacheDir().getAbsolutePath() + File.separator + fname;
			}
			// readCache treats a null result as a stale row and removes it.
			return FileUtil.readByteFromFile(filePath);
		} 
	}

	
	private void removeFile(String fname) {
		synchronized (FILE_LOCK) {
			String filePath = "";

			// 如果SD卡可用
			if (GlobalSetting.getInstance().isSDCardAvailable() && !GlobalSetting.getInstance().isSystemMemoryVast()) {
				mCachePath = createCachePath();
				filePath = mCachePath + File.separator + fname;
			} else {
				// 如果SD卡不可用,使用本地缓存目录.
				filePath = mContext.getCacheDir().getAbsolutePath() + File.separator + fname;
			}
			FileUtil.deleteFile(filePath);
		}
	}

	/**
	 * When more than 20 entries are held, the whole map is emptied and then the new entry goes in.
	 * At 21 entries the next store leaves just 1, so the map never exceeds 21.
	 */
	private void storeCacheObject(String imageURL, CacheObject resource) {
		Logger.getInstance().d(TAG,"storeCacheObject : " + imageURL);
		if (loadedResource.size() > MAX_CACHE_NUM) {
			Logger.getInstance().d(TAG,"storeCacheObject clear");
			try {
				for (String key : loadedResource.keySet()) {
					WeakReference<CacheObject> c = loadedResource.get(key);
					c.clear();
				}
				loadedResource.clear();
			} catch (Exception e) {
				Logger.getInstance().e(TAG,e);
			}
		}
		loadedResource.put(imageURL, new WeakReference<CacheObject>(resource));
	}

	/**
	 * Called by writeCache after the row is saved, so a row with flag false can exist before its
	 * file is on disk.
	 */
	private void writeFile(String fileName, byte[] content) {
		synchronized (FILE_LOCK) {
			String cacheFilePath = "";
			// 如果SD卡可用并且system可用内存不紧张时使用SD卡缓存
			if (GlobalSetting.getInstance().isSDCardAvailable() && !GlobalSetting.getInstance().isSystemMemoryVast()) {
				mCachePath = createCachePath();
				cacheFilePath = mCachePath + File.separator + fileName; // 如果SD可用,使用SD卡缓存目录
			} else {
				cacheFilePath = mContext.getCacheDir() + File.separator + fileName; // 如果SD卡不可用,使用本地缓存目录.
			}
			FileUtil.writeByteToFile(cacheFilePath, content); // 写缓存文件
		} 
	}

	/**
	 * 清除所有缓存
	 */
	public synchronized void cleanAll() {
		// A task that is pending or running absorbs the call, so two wipes never delete the same
		// files at once.
		if (mCleanAllCacheTask == null || mCleanAllCacheTask.getStatus() == AsyncTask.Status.FINISHED) {
			mCleanAllCacheTask = new CleanAllCacheTask(this);
			mCleanAllCacheTask.execute();
		}
	}

	/**
	 * 监控清理缓存
	 */
	public synchronized void cleanCache(long fileSize) {
		// While a clean task is pending or running, further calls are dropped along with their
		// fileSize argument.
		if (mCleanCacheTask == null || mCleanCacheTask.getStatus() == AsyncTask.Status.FINISHED) {
			mCleanCacheTask = new CleanCacheTask(this);
			mCleanCacheTask.execute(fileSize);
		}
	}

	/**
	 * 创建缓存目录
	 * 
	 * @return 缓存目录路径
	 */
	public String createCachePath() {
		// Creates aldero/cache under external storage on every call; mkdirs failure is not
		// checked, so the returned path may not exist.
		StringBuffer pathBuilder = new StringBuffer();
		pathBuilder.append(APP_MAIN_DIR + File.separator + CACHE_DIR);
		File file = new File(Environment.getExternalStorageDirectory(), pathBuilder.toString());
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Runs on the CleanAllCacheTask thread. It deletes the external cache files and then that
	 * directory, then each internal cache entry after the files directly inside it. Deletion
	 * reaches only one level below each cache directory.
	 */
	public void doCleanAll() {
		synchronized (FILE_LOCK) {
			// 清除所有数据
			mCachePath = createCachePath();
			File file = new File(mCachePath);
			String files[] = file.list();
			if (files != null) {
				for (String sFile : files) {
					new File(file, sFile).delete();
				}
			}
			file.delete();

			File eachCacheDir = mContext.getCacheDir();
			files = eachCacheDir.list();
			if (files != null) {
				File eachFile = null;
				for (String sFile : files) {
					eachFile = new File(eachCacheDir, sFile);
					if (eachFile.isDirectory()) { // 先删除这个目录下的文件
						String subFiles[] = eachFile.list();
						if (subFiles != null) {
							for (String subFile : subFiles) {
								new File(eachFile, subFile).delete();
							}
						}
					}
					eachFile.delete();
				}
			}

			// 清除库表里的数据
			try {
				// Removes every row, inline and file-backed alike, by loading them all and
				// deleting the list.
				List<Cache> deleteList = mCacheDao.queryForAll();
				mCacheDao.delete(deleteList);
			} catch (SQLException e) {
				Logger.getInstance().e(TAG,e);
			}
		} 
	}

	/**
	 * 执行清理,如果本地缓存超过限定的值,则删除
	 */
	public synchronized void doCleanCache(long fileSize) {

		// The total is summed from contentLength across all rows, whether the bytes sit in the row
		// or in a file.
		long totalFileSize = getDataBaseSize();
		int CACHE_LIMIT_SIZE_MAX;
		
		if(GlobalSetting.getInstance().isSDCardAvailable() || GlobalSetting.getInstance().isSystemMemoryVast()){
			CACHE_LIMIT_SIZE_MAX = CACHE_LIMIT_SIZE_MAX_SDCARD;
		}else{
			CACHE_LIMIT_SIZE_MAX = CACHE_LIMIT_SIZE_MAX_INTERNAL;
		}
		
		if(getCacheSizeOnBoard()<CACHE_LIMIT_SIZE_MAX_INTERNAL){		//防止存储空间不足的情况下，出现的数据异常
			cleanAll();
		}else if(totalFileSize>=CACHE_LIMIT_SIZE_MAX || (totalFileSize>=CACHE_LIMIT_SIZE_MIN && fileSize<=CACHE_AVAILABLE_DISK_MEMORY)){
			// Prunes the older half of the time span: with min 1000 and max 5000, rows altered
			// from 1000 to 3000 inclusive are cleaned. With an empty table both queries give 0, so
			// the range is 0 to 0.
			long maxAlterTime = queryAlterTime(true);
			long minAlterTime = queryAlterTime(false);
			cleanExpiredData(minAlterTime, minAlterTime + ((maxAlterTime - minAlterTime) / 2));
		}
	}

	/**
	 * 获取本地缓存的对象
	 */
	public CacheObject getCache(String imageURL) {
		if (imageURL == null)
			return null;

		// The map is keyed by the raw URL, while readCache cleans it before querying.
		if (loadedResource.containsKey(imageURL)) {
			// A collected referent, or an object reporting itself invalid, is dropped and the
			// persistent tier is tried.
			CacheObject cacheObject = loadedResource.get(imageURL).get();
			if (cacheObject != null && cacheObject.isValid()) {
				return cacheObject;
			} else {
				loadedResource.remove(imageURL);
			}
		}

		byte[] cache = this.readCache(imageURL);
		if (cache != null) {
			// Each persistent hit is wrapped from its bytes and re-entered into the memory map.
			CacheObject cacheObject = new CacheObject(cache);
			storeCacheObject(imageURL, cacheObject);
			return cacheObject;
		}
		
		return null;
	}

	/**
	 * SUM over an empty table gives NULL, which Long.parseLong rejects, so an empty cache reports
	 * 0, as does any query error.
	 */
	public long getDataBaseSize() {
		long sum = 0;
		StringBuffer querySQL = new StringBuffer();
		querySQL.append("select sum(contentLength) ").append("from ");
		querySQL.append("cache");

		try {
			GenericRawResults<String[]> rawResults = mCacheDao.queryRaw(querySQL.toString());
			sum = Long.parseLong(rawResults.getResults().get(0)[0]);
		} catch (Exception e) {
			sum = 0;
			Logger.getInstance().e(TAG,e);
		}
		return sum;
	}

	/**
	 * alterTime holds System.currentTimeMillis values set by writeCache; an empty table or any
	 * error yields 0.
	 */
	public long queryAlterTime(boolean max) {
		long querySum = 0;
		StringBuffer querySQL = new StringBuffer();

		querySQL.append("select ");
		if (max) {
			querySQL.append("max(alterTime) ");
		} else {
			querySQL.append("min(alterTime) ");
		}
		querySQL.append("from cache");

		try {
			GenericRawResults<String[]> rawResults = mCacheDao.queryRaw(querySQL.toString());
			querySum = Long.parseLong(rawResults.getResults().get(0)[0]);
		} catch (Exception e) {
			querySum = 0;
			Logger.getInstance().e(TAG,e);
		}
		return querySum;
	}

	/**
	 * 从本地缓存当中获取缓存
	 * 
	 * @param url 缓存对应的url
	 * @return 返回结果,结果内容可能为空,视情况而定.如果为null,表示没有符合条件的数据
	 */
	public synchronized byte[] readCache(String url) {
		// Rows are keyed by the cleaned URL, so every lookup and delete must clean it the same way
		// writeCache does.
		url = Util.cleanURLForCache(url);
		try {
			QueryBuilder<Cache, Integer> caches = mCacheDao.queryBuilder();
			caches.where().eq("key", url);
			PreparedQuery<Cache> query = caches.limit(1L).prepare();

			List<Cache> cacheList = mCacheDao.query(query);
			if (cacheList != null && cacheList.size() > 0) {
				Cache cache = cacheList.get(0);

				// flag true means the bytes live in the row; a null payload there marks the row
				// stale, and it is deleted.
				if (cache.flag) {
					byte[] content = cache.content;
					if(content==null){
						mCacheDao.delete(cache);
					}else{
						return content;
					}
				} else {
					// flag false means the bytes live in a file named after the cleaned key; an
					// unreadable file drops both the file and the row, so the next write starts
					// fresh.
					String fileName = url + CACHE_FILE_EXTNAME;
					byte[] content = this.readFile(fileName);
					if (content == null) {
						this.removeFile(fileName);
						mCacheDao.delete(cache);
					} else {
						return content;
					}
				}
			}
		} catch (Exception e) {
			Logger.getInstance().e(TAG,e);
		} catch (OutOfMemoryError e) {
			Logger.getInstance().e(TAG,e);
			this.releaseMemory();
		}

		return null;
	}
	
	/**
	 * Gives back the helper taken in initDataHelper; the handler keeps its DAO reference.
	 */
	public void releaseDataHelper(){
		if(mCacheDataHelper!=null){
			OpenHelperManager.releaseHelper();
			mCacheDataHelper = null;
		}
	}

	/**
	 * Clears each weak reference before emptying the map, then calls System.gc, which the runtime
	 * may ignore.
	 */
	public void releaseMemory() {
		try {
			for (String key : loadedResource.keySet()) {
				WeakReference<CacheObject> c = loadedResource.get(key);
				c.clear();
			}
			loadedResource.clear();
		} catch (Exception e) {
			Logger.getInstance().e(TAG,e);
		}
		System.gc();
	}

	/**
	 * Only file-backed rows own a .dat file to delete; the row is deleted in either case.
	 */
	public synchronized void removeCacheRow(String url) {
		url = Util.cleanURLForCache(url);
		try {
			QueryBuilder<Cache, Integer> caches = mCacheDao.queryBuilder();
			caches.where().eq("key", url);
			PreparedQuery<Cache> query = caches.limit(1L).prepare();

			List<Cache> cacheList = mCacheDao.query(query);
			if (cacheList != null && cacheList.size() > 0) {
				Cache cache = cacheList.get(0);
				if (!cache.flag) {
					this.removeFile(url + CACHE_FILE_EXTNAME);
				}
				mCacheDao.delete(cache);
			}
		} catch (Exception e) {
			Logger.getInstance().e(TAG,e);
		}

	}

	public void removeLoadedResource(String url) {
		if (url != null)
			loadedResource.remove(url);
	}

	/**
	 * 移除本地缓存
	 * 
	 * @param url
	 * @param includeLocalStorage
	 *        是否包括文件缓存
	 */
	public void removeLocalResource(String url, boolean includeLocalStorage) {
		// The memory map uses the raw URL, while removeCacheRow cleans it for the database.
		if (url != null) {
			loadedResource.remove(url);

			if (includeLocalStorage) {
				this.removeCacheRow(url);
			}
		}
	}

	/**
	 * A byte[] takes CacheObject's byte constructor and anything else the Object one. Persisted
	 * forms are a Bitmap through BitmapUtil.bitmap2Bytes at 100, a String in the platform default
	 * charset, and byte[] as is. Any other type is held only in memory, and only when
	 * saveAsCacheObject is set.
	 */
	public void setLocalResource(String url, Object resource, boolean includeLocalStorage, boolean saveAsCacheObject) {
		if (url == null || resource == null)
			return;

		if (saveAsCacheObject) {
			if (resource instanceof byte[])
				storeCacheObject(url, new CacheObject((byte[]) resource));
			else
				storeCacheObject(url, new CacheObject(resource));
		}

		if (includeLocalStorage) {
			if (resource instanceof Bitmap) {
				this.writeCache(url, BitmapUtil.bitmap2Bytes((Bitmap) resource, 100));
			} else if (resource instanceof String) {
				this.writeCache(url, ((String) resource).getBytes());
			} else if (resource instanceof byte[]) {
				this.writeCache(url, (byte[]) resource);
			}
		}
	}

	/**
	 * Skips null and empty arrays, which writeCache would ignore anyway.
	 */
	public void setLocalResource(String url, byte[] responseData) {
		if (responseData != null && responseData.length > 0)
			this.writeCache(url, responseData);
	}

	/**
	 * 将缓存数据写入数据库
	 * 
	 * @param url
	 *        缓存对应的url，关联字段
	 * @param content
	 *        缓存的内容
	 */
	public synchronized void writeCache(String url, byte[] content) {
		if (content == null || content.length == 0 || url == null || url.length() == 0) {
			return;
		}

		url = Util.cleanURLForCache(url);
		long length = content.length;
		try {
			QueryBuilder<Cache, Integer> caches = mCacheDao.queryBuilder();
			caches.where().eq("key", url);
			PreparedQuery<Cache> query = caches.limit(1L).prepare();
			List<Cache> cacheList = mCacheDao.query(query);

			// Payloads over 3,072 bytes go to a file. For example, 5,000 bytes saves the row with
			// flag false without setting content and then writes the file, while 2,000 bytes is
			// stored in the row with flag true. An existing row for the key is updated in place.
			if (length > CACHE_STORE_BIG) {
				Cache cache = new Cache();
				if (cacheList != null && cacheList.size() > 0)
					cache = cacheList.get(0);

				cache.key = url;
				cache.contentLength = length;
				// alterTime drives pruning, since doCleanCache removes the oldest half of the
				// span, so each rewrite moves the entry to the newest end.
				cache.alterTime = System.currentTimeMillis();
				cache.flag = false;
				mCacheDao.createOrUpdate(cache);

				this.writeFile(url + CACHE_FILE_EXTNAME, content);
			} else {
				Cache cache = new Cache();
				if (cacheList != null && cacheList.size() > 0)
					cache = cacheList.get(0);

				cache.key = url;
				cache.content = content;
				cache.contentLength = length;
				cache.alterTime = System.currentTimeMillis();
				cache.flag = true;
				mCacheDao.createOrUpdate(cache);
			}
		} catch (Exception e) {
			Logger.getInstance().e(TAG,e);
		}
	}
}
