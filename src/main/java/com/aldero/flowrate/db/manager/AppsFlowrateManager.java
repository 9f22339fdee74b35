/*
 * Keeps one row of mobile-data counters per app package in the SQLite table t_apps_flowrate,
 * reached through a single shared instance that getInstance creates on first use. There are four
 * writers. initBeUsedFlowrate inserts a fresh row. update adds traffic deltas to both the monthly
 * and the backup totals. resetNetAppsFlowrateUseStatusInSettleDay zeroes the monthly totals and
 * folds the deltas into the backups. updateBeUsed touches only the backup and since-boot columns.
 * Each writer stores the since-boot values as given rather than adding to them. Readers return
 * beans, two lists split at 1048576000 bytes, or flags. Failures are caught and turn into -1,
 * null, false or a partial list.
 */
package com.aldero.flowrate.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import com.aldero.flowrate.bean.AppsUseFlowrateBean;
import com.aldero.flowrate.bean.DailyFlowrateAppInfoBean;
import com.aldero.flowrate.db.MyDBHelper;
import com.aldero.flowrate.util.ApkUtil;
import com.aldero.sqlite.DatabaseContext;

import java.util.ArrayList;

/**
 * 说明：应用流量使用情况(本月以及本月以前daily的)数据个管理
 */
@SuppressWarnings({ "unchecked" })
public class AppsFlowrateManager {

	// 创建数据表sql
	public static final String sqlCreateTable = "create table if not exists t_apps_flowrate "
			+ "(package_name varchar(40) UNIQUE,"
			+ "app_name varchar(20),"
			+ "mobile_month_tx long," // 本月发出的数据量
			+ "mobile_month_rx long," // 本月接收的数据量
			+ "mobile_month_total long," // 本月发出的数据量加上接收的数据量
			+ "mobile_total_tx long," // 总共发出的数据量
			+ "mobile_total_rx long," // 总共接收的数据量
			+ "be_tx long," // 总共发出的数据量 //解决结算日问题，保留备份
			+ "be_rx long," // 总共接收的数据量 //解决结算日问题，保留备份
			+ "be_tx_since_boot long," // 自从开机到当前时间发出的数据量
			+ "be_rx_since_boot long" // 自从开机到当前时间接收的数据量
			+ ")";

	// 删除数据表sql
	public static final String sqlDeleteTable = "drop table if exists t_apps_flowrate";

	// 数据表名称、字段名称
	private static final String tableName = "t_apps_flowrate";
	private static final String feildPackageName = "package_name";
	private static final String feildAppName = "app_name";
	private static final String feildMobileMonthTx = "mobile_month_tx";
	private static final String feildMobileMonthRx = "mobile_month_rx";
	private static final String feildMobileMonthTotal = "mobile_month_total";
	private static final String feildMobileTotalTx = "mobile_total_tx";
	private static final String feildMobileTotalRx = "mobile_total_rx";
	private static final String feildBeTx = "be_tx";
	private static final String feildBeRx = "be_rx";
	private static final String feildBeTxSinceBoot = "be_tx_since_boot";
	private static final String feildBeRxSinceBoot = "be_rx_since_boot";

	// Created lazily by getInstance and never replaced, so the Context passed on the first call is
	// the one kept for the life of the process.
	private static AppsFlowrateManager manager = null;
	private Context context = null;
	private MyDBHelper dbHelper = null;
	private SQLiteDatabase database = null;
	// Shared result holder: clear, initBeUsedFlowrate and the three update methods reset it to -1
	// before each call and return it.
	private int resultCode = -1;;
	private AppsUseFlowrateBean appsUseFlowrateBean = null;
	// These fields are scratch values read from the stored row just before it is rewritten, and
	// each update call overwrites them.
	private long monthMobileBeTx = 0;
	private long monthMobileBeRx = 0;
	private long monthMobileBeTotal = 0;
	private long beTx = 0;
	private long beRx = 0;
	// Fetched from the context on the first icon lookup and reused after that.
	private PackageManager packageManager = null;

	private AppsFlowrateManager(Context context) {
		this.context = context;
		// The helper is built on a DatabaseContext wrapping the given context rather than on the
		// context itself.
		DatabaseContext contenxt = new DatabaseContext(context);
		this.dbHelper = new MyDBHelper(contenxt);
	}

	/**
	 * 描述：获取此包名的应用图标
	 * 
	 * @param packageName
	 * @return 获取失败时返回null
	 */
	private Drawable getAppIcon(String packageName) {

		// Stays null when the lookup throws, for example when the package is not installed,
		// because the empty catch swallows the exception.
		Drawable d = null;
		try {
			if (packageManager == null) {
				packageManager = context.getPackageManager();
			}
			d = packageManager.getApplicationIcon(packageName);
		} catch (Exception e) {
		}

		return d;

	}

	/**
	 * 描述：获取单例模式
	 * 
	 * @param context
	 * @return
	 */
	public static AppsFlowrateManager getInstance(Context context) {
		// There is no locking here, so two threads calling at the same moment could each build an
		// instance; the one assigned last is the one kept.
		if (manager == null) {
			manager = new AppsFlowrateManager(context);
		}
		return manager;
	}

	/**
	 * 清空数据 描述：
	 * 
	 * @return
	 */
	public int clear() {
		resultCode = -1;
		try {
			database = dbHelper.getWritableDatabase();
			// A null where clause deletes every row, and the return value is the number of rows
			// removed.
			resultCode = database.delete(tableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 描述：根据包名删除记录
	 * 
	 * @param packageName
	 * @return
	 */
	public int delete(String packageName) {
		int resultCode = -1;
		try {
			String[] whereArgs = { packageName };
			database = dbHelper.getWritableDatabase();
			// Returns the number of rows removed: 0 when no row has this package name, or -1 if an
			// exception was thrown. It uses a local result rather than the shared field.
			resultCode = database.delete(tableName, "package_name=?", whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 描述：按照小于1000M对所有应用的使用情况进行装载 注意：少于或等于0M的不返回
	 * 
	 * @return
	 */
	public ArrayList getAppDailyFlowrateLessThan1000MUseStatus() {
		Cursor cursor = null;
		ArrayList list = new ArrayList();

		try {
			database = dbHelper.getWritableDatabase();
			// 1048576000 is 1000 × 1024 × 1024 bytes, that is 1000 MB. BETWEEN is inclusive, so a
			// total of 0 is skipped, 1 is kept, and 1048576000 is kept. Rows come back with the
			// largest monthly total first.
			String sql = "select * from " + tableName + " where " + feildMobileMonthTotal + " between 1 and 1048576000 order by " + feildMobileMonthTotal + " desc";
			cursor = database.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				DailyFlowrateAppInfoBean bean = new DailyFlowrateAppInfoBean();
				bean.packageName = cursor.getString(cursor.getColumnIndex(feildPackageName));
				bean.appName = cursor.getString(cursor.getColumnIndex(feildAppName));
				bean.monthMobileTotal = cursor.getLong(cursor.getColumnIndex(feildMobileMonthTotal));
				bean.monthMobileTx = cursor.getLong(cursor.getColumnIndex(feildMobileMonthTx));
				bean.monthMobileRx = cursor.getLong(cursor.getColumnIndex(feildMobileMonthRx));

				// The icon is null when the package has no icon available, and the bean is still
				// processed.
				try {
					// 从系统中获取应用图标
					bean.appIcon = getAppIcon(bean.packageName);
				} catch (Exception e) {
				}

				// 只有存在的应用才添加
				if (ApkUtil.isApkAvailable(context, bean.packageName)) {
					// 只添加未添加过的记录
					if (!list.contains(bean)) {
						// Because package_name is UNIQUE, rows never share a package. contains
						// relies on the bean's own equals method.
						list.add(bean);
					}
				} else {
					// 删除不存在的应用
					delete(bean.packageName);
				}
			}

		} catch (Exception e) {
			// An exception stops the loop, and the beans collected up to that point are still
			// returned.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * 描述：按照大于等于1000M对所有应用的使用情况进行装载
	 * 注意：少于或等于0M的不返回
	 * 
	 * @return
	 */
	public ArrayList getAppDailyFlowrateMoreThan1000MUseStatus() {
		Cursor cursor = null;
		ArrayList list = new ArrayList();

		try {
			database = dbHelper.getWritableDatabase();
			// Takes totals of at least 1000 MB (1048576000 bytes), sorted in descending order, and
			// runs the same per-row steps as the under-1000 MB list.
			String sql = "select * from " + tableName + " where " + feildMobileMonthTotal + ">=1048576000 order by " + feildMobileMonthTotal + " desc";

			cursor = database.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				DailyFlowrateAppInfoBean bean = new DailyFlowrateAppInfoBean();
				bean.packageName = cursor.getString(cursor.getColumnIndex(feildPackageName));
				bean.appName = cursor.getString(cursor.getColumnIndex(feildAppName));
				bean.monthMobileTotal = cursor.getLong(cursor.getColumnIndex(feildMobileMonthTotal));
				bean.monthMobileTx = cursor.getLong(cursor.getColumnIndex(feildMobileMonthTx));
				bean.monthMobileRx = cursor.getLong(cursor.getColumnIndex(feildMobileMonthRx));

				try {
					// 从系统中获取应用图标
					bean.appIcon = getAppIcon(bean.packageName);
				} catch (Exception e) {
				}

				// 只有存在的应用才添加
				if (ApkUtil.isApkAvailable(context, bean.packageName)) {
					// 只添加未添加过的记录
					if (!list.contains(bean)) {
						list.add(bean);
					}
				} else {
					// 删除不存在的应用
					delete(bean.packageName);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * 描述：获取该应用已经使用的（用于关机时保存产生的流量）流量，根据包名（用于关机时保存收发的流量）
	 * 
	 * @param packageName
	 * @return
	 */
	public AppsUseFlowrateBean getAppsBeUsedSinceBootFlowrateBeanByPkgName(String packageName) {
		Cursor cursor = null;
		AppsUseFlowrateBean bean = null;

		// Only the since-boot columns are read, so the other fields of the bean keep their
		// defaults. The method returns null when no row exists for the package.
		String[] columns = { feildPackageName, feildBeTxSinceBoot, feildBeRxSinceBoot };

		try {
			database = dbHelper.getWritableDatabase();
			String values[] = { String.valueOf(packageName) };
			cursor = database.query(tableName, columns, feildPackageName + "=?", values, null, null, null);
			if (cursor.moveToNext()) {
				bean = new AppsUseFlowrateBean();
				bean.setBeTxSinceBoot(cursor.getLong(cursor.getColumnIndex(feildBeTxSinceBoot)));
				bean.setBeRxSinceBoot(cursor.getLong(cursor.getColumnIndex(feildBeRxSinceBoot)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return bean;
	}

	/**
	 * 描述：获取该应用总共使用的（备份的结算日之前的使用的流量）流量，根据包名（用于存储结算日之前收发的流量以统计总共收发量）
	 * 
	 * @param packageName
	 * @return
	 */
	public AppsUseFlowrateBean getAppsBeUsedTotalFlowrateBeanByPkgName(String packageName) {
		Cursor cursor = null;
		AppsUseFlowrateBean bean = null;

		// Reads only the backup totals be_tx and be_rx, and returns null when no row has this
		// package name.
		String[] columns = { feildPackageName, feildBeTx, feildBeRx };

		try {
			database = dbHelper.getWritableDatabase();
			String values[] = { String.valueOf(packageName) };
			cursor = database.query(tableName, columns, feildPackageName + "=?", values, null, null, null);

			if (cursor.moveToNext()) {
				bean = new AppsUseFlowrateBean();
				bean.setBeTx(cursor.getLong(cursor.getColumnIndex(feildBeTx)));
				bean.setBeRx(cursor.getLong(cursor.getColumnIndex(feildBeRx)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return bean;
	}

	/**
	 * 描述：获取该应用的使用情况，根据包名
	 * 
	 * @param packageName
	 * @return
	 */
	public AppsUseFlowrateBean getAppsUsedFlowrateBeanByPkgName(String packageName) {
		Cursor cursor = null;
		AppsUseFlowrateBean bean = null;
		try {
			database = dbHelper.getWritableDatabase();
			String values[] = { String.valueOf(packageName) };
			// Passing null as the column list selects every column, so the bean gets the monthly,
			// backup and since-boot values.
			cursor = database.query(tableName, null, feildPackageName + "=?", values, null, null, null);
			if (cursor.moveToNext()) {
				bean = new AppsUseFlowrateBean();
				bean.setPackageName(cursor.getString(cursor.getColumnIndex(feildPackageName)));
				bean.setMonthMobileTx(cursor.getLong(cursor.getColumnIndex(feildMobileMonthTx)));
				bean.setMonthMobileRx(cursor.getLong(cursor.getColumnIndex(feildMobileMonthRx)));
				bean.setMonthMobileTotal(cursor.getLong(cursor.getColumnIndex(feildMobileMonthTotal)));

				bean.setBeTxSinceBoot(cursor.getLong(cursor.getColumnIndex(feildBeTxSinceBoot)));
				bean.setBeRxSinceBoot(cursor.getLong(cursor.getColumnIndex(feildBeRxSinceBoot)));

				bean.setBeTx(cursor.getLong(cursor.getColumnIndex(feildBeTx)));
				bean.setBeRx(cursor.getLong(cursor.getColumnIndex(feildBeRx)));

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();

		}
		return bean;
	}

	/**
	 * 描述：初始化使用流量
	 * 
	 * @param packageName
	 * @param appName
	 * @param tx
	 *            包发出流量
	 * @param rx
	 *            包接收流量
	 * @return
	 */
	public int initBeUsedFlowrate(String packageName, String appName, long tx, long rx) {
		resultCode = -1;
		try {
			// Locks on the singleton, and updateBeUsed uses the same lock, so these two writers
			// are serialized against each other.
			synchronized (this) {
				database = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put(feildPackageName, packageName);
				values.put(feildAppName, appName);
				values.put(feildMobileMonthTx, 0);
				values.put(feildMobileMonthRx, 0);
				values.put(feildMobileMonthTotal, 0);
				// A new row starts with identical backup and since-boot values. For example, tx =
				// 500 writes 500 to both be_tx and be_tx_since_boot.
				values.put(feildBeTx, tx);
				values.put(feildBeRx, rx);
				values.put(feildBeTxSinceBoot, tx);
				values.put(feildBeRxSinceBoot, rx);

				// insert returns the new row id, cast to int here. It returns -1 on failure, such
				// as when a row already exists for the package name and the UNIQUE constraint
				// rejects the insert.
				resultCode = (int) database.insert(tableName, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 描述：根据包名判断记录是否存在
	 * 
	 * @param packageName
	 * @return
	 */
	public boolean isExist(String packageName) {
		Cursor cursor = null;

		String columns[] = { feildPackageName };

		try {
			database = dbHelper.getWritableDatabase();
			String selection = feildPackageName + "=?";
			String selectArgs[] = { String.valueOf(packageName) };
			cursor = database.query(tableName, columns, selection, selectArgs, null, null, null);
			if (cursor.moveToNext()) {
				// Returning inside try still runs the finally block, so the cursor is closed on
				// both paths.
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 描述：判断流量数据表是否为空
	 * 
	 * @return true：包含数据、false：无数据
	 */
	public boolean isExistFlowrateData() {
		Cursor cursor = null;

		String columns[] = { feildPackageName };

		try {
			database = dbHelper.getWritableDatabase();
			cursor = database.query(tableName, columns, null, null, null, null, null);
			// Any single row is enough to report that data exists. The method returns false for an
			// empty table or when the query fails.
			if (cursor.moveToNext()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 描述：在结算日重置使用流量
	 * 
	 * @param packageName
	 * @param appName
	 * @param tx
	 *            包发出流量
	 * @param rx
	 *            包接收流量
	 * @param txSinceBoot
	 * @param rxSinceBoot
	 * @return
	 */
	public int resetNetAppsFlowrateUseStatusInSettleDay(String packageName, String appName, long tx, long rx, long txSinceBoot, long rxSinceBoot) {
		resultCode = -1;
		try {
			// A package without a row is inserted with the since-boot values seeding both column
			// pairs, and tx and rx are ignored on this branch.
			if (!isExist(packageName)) {
				resultCode = initBeUsedFlowrate(packageName, appName, txSinceBoot, rxSinceBoot);
			} else {
				// The row was just confirmed to exist, so this lookup is expected to find it.
				appsUseFlowrateBean = getAppsUsedFlowrateBeanByPkgName(packageName);
				beTx = appsUseFlowrateBean.getBeTx();
				beRx = appsUseFlowrateBean.getBeRx();

				database = dbHelper.getWritableDatabase();

				ContentValues values = new ContentValues();
				values.put(feildPackageName, packageName);
				values.put(feildMobileMonthTx, 0);
				values.put(feildMobileMonthRx, 0);
				values.put(feildMobileMonthTotal, 0);
				// The delta is added to the stored backup. For example, be_tx 5000 plus tx 300
				// gives 5300, while the three monthly counters restart at 0.
				values.put(feildBeTx, beTx + tx);
				values.put(feildBeRx, beRx + rx);
				// The since-boot columns are overwritten with the current readings, not
				// accumulated.
				values.put(feildBeTxSinceBoot, txSinceBoot);
				values.put(feildBeRxSinceBoot, rxSinceBoot);

				// update returns the number of rows changed, which is 1 for the matching package.
				resultCode = database.update(tableName, values, feildPackageName + "=?", new String[] { packageName });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 描述：更新应用流量使用情况，根据包名
	 * 
	 * @param packageName
	 * @param tx
	 *            包发出流量
	 * @param rx
	 *            包接收流量
	 * @return
	 */
	public int update(String packageName, String appName, long tx, long rx, long txSinceBoot, long rxSinceBoot) {
		resultCode = -1;
		try {
			if (!isExist(packageName)) {
				// On a missing row, the first insert uses the since-boot readings, and the tx and
				// rx deltas are not counted into the monthly totals.
				resultCode = initBeUsedFlowrate(packageName, appName, txSinceBoot, rxSinceBoot);
			} else {
				appsUseFlowrateBean = getAppsUsedFlowrateBeanByPkgName(packageName);
				monthMobileBeTx = appsUseFlowrateBean.getMonthMobileTx();
				monthMobileBeRx = appsUseFlowrateBean.getMonthMobileRx();
				monthMobileBeTotal = appsUseFlowrateBean.getMonthMobileTotal();

				beTx = appsUseFlowrateBean.getBeTx();
				beRx = appsUseFlowrateBean.getBeRx();

				database = dbHelper.getWritableDatabase();

				ContentValues values = new ContentValues();
				values.put(feildPackageName, packageName);
				// The deltas go into the monthly counters. For example, month tx 100, rx 200,
				// total 300 with tx 10 and rx 20 becomes 110, 220 and 330.
				values.put(feildMobileMonthTx, monthMobileBeTx + tx);
				values.put(feildMobileMonthRx, monthMobileBeRx + rx);
				values.put(feildMobileMonthTotal, tx + rx + monthMobileBeTotal);

				// The backup totals get the same deltas, so they keep growing across billing
				// periods, while the reset method zeroes only the monthly columns.
				values.put(feildBeTx, beTx + tx);
				values.put(feildBeRx, beRx + rx);
				values.put(feildBeTxSinceBoot, txSinceBoot);
				values.put(feildBeRxSinceBoot, rxSinceBoot);

				resultCode = database.update(tableName, values, feildPackageName + "=?", new String[] { packageName });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 描述：更新app使用备份流量数据的Tx、Rx
	 * 
	 * @param packageName
	 * @param appName
	 * @param txSinceBoot
	 *            一次开机流量发出量
	 * @param rxSinceBoot
	 *            一次开机流量接收量
	 * @return
	 */
	public int updateBeUsed(String packageName, String appName, long be_tx, long be_rx, long txSinceBoot, long rxSinceBoot) {
		resultCode = -1;
		try {
			if (!isExist(packageName)) {
				// A missing row is created from the since-boot readings, and be_tx and be_rx are
				// not applied on this branch.
				resultCode = initBeUsedFlowrate(packageName, appName, txSinceBoot, rxSinceBoot);
			} else {
				// 加锁
				synchronized (this) {
					// The read and the following write happen under the same lock, so concurrent
					// updateBeUsed calls on the singleton cannot interleave between them.
					appsUseFlowrateBean = getAppsBeUsedTotalFlowrateBeanByPkgName(packageName);
					beTx = appsUseFlowrateBean.getBeTx();
					beRx = appsUseFlowrateBean.getBeRx();

					database = dbHelper.getWritableDatabase();

					ContentValues values = new ContentValues();
					// The monthly columns are not included in these values, so update leaves them
					// unchanged.
					values.put(feildPackageName, packageName);

					values.put(feildBeTx, beTx + be_tx);
					values.put(feildBeRx, beRx + be_rx);
					values.put(feildBeTxSinceBoot, txSinceBoot);
					values.put(feildBeRxSinceBoot, rxSinceBoot);

					resultCode = database.update(tableName, values, feildPackageName + "=?", new String[] { packageName });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

}
