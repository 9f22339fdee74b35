/*
 * Runs shell commands as the superuser by piping them into an su process, and uses this to install
 * and remove packages without prompting the user. silentInstall relies on the root flag cached in
 * GlobalSetting and probes with GetRoot only when that flag is not set. If the root_auto_install
 * preference (default true) allows, it copies the APK to external storage, runs pm install on the
 * copy and deletes it. Install and uninstall results come from Execute, which judges success only
 * by the command's output.
 */
package com.aldero.util;

import android.content.Context;
import android.os.Environment;

import com.aldero.constants.AlderoApplication;
import com.aldero.constants.GlobalSetting;
import com.aldero.flowrate.util.ToastUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class SilentUtil {
	/**
	 * Returns true once the command and exit have been written and su has finished; the exit
	 * status and output are not examined, so true means only that su ran to completion without an
	 * exception.
	 */
	private static boolean Command(final String command) {
		DataOutputStream stream = null;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("su");
			stream = new DataOutputStream(
					process.getOutputStream());
			stream.writeBytes(command + "\n");
			stream.writeBytes("exit\n");
			stream.flush();
			process.waitFor();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (stream != null)
					stream.close();
				process.exitValue();
			} catch (Exception ignored) {
			}
		}
	}

	/***
	 * 将文件复制到外部存储，以当前时间命名为.apk文件
	 * 
	 * @param pathFrom
	 * @return 复制后的文件
	 */
	private static File CopyFile(String pathFrom) {
		FileInputStream streamFrom = null;
		FileOutputStream streamTo = null;
		// The copy is placed in the external storage root and named by the current milliseconds
		// plus .apk, so repeated installs get distinct names.
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile()
				+ File.separator + System.currentTimeMillis() + ".apk");
		try {
			streamFrom = new FileInputStream(pathFrom);
			streamTo = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			while (true) {
				int len = streamFrom.read(buffer);
				if (len == -1) {
					break;
				}
				streamTo.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (streamTo != null) {
					streamTo.flush();
					streamTo.close();
				}
				if (streamFrom != null) {
					streamFrom.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The File is returned even when the copy threw, so it may be partial or absent.
		return file;
	}

	public static boolean Execute(String command) {
		Process process = null;
		DataOutputStream os = null;
		boolean result = false;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String tmp = "";
			String inf = "";
			while ((tmp = reader.readLine()) != null) {
				inf += tmp + "/n";
			}

			// Output is read only after waitFor, and any line containing success in any letter
			// case, such as the Success that pm prints, makes the result true.
			if (inf.toLowerCase().contains("success")) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.exitValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Wraps the value in single quotes for the shell and turns each embedded quote into '\'', so
	 * a'b becomes 'a'\''b'; a null value becomes the text null.
	 */
	private static String quoteArg(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	public static boolean GetRoot(Context context) {
		return Command("ls " + quoteArg(context.getPackageCodePath()));
	}

	/***
	 * 静默安装
	 * 
	 * @param context
	 * @param apkPath
	 *            安装包路径
	 */
	public static boolean silentInstall(Context context, String apkPath,
			String neverAsk, boolean hasReplace) {

		// A cached true skips the probe; a false result is stored but probed again on the next
		// call.
		if (!GlobalSetting.getInstance().hasRoot()) {
			GlobalSetting.getInstance().setHasRoot(GetRoot(context));
		}
		boolean result = false;
		if (GlobalSetting.getInstance().hasRoot()) {
			AlderoApplication application = (AlderoApplication) AlderoApplication
					.getContext();
			boolean autoInstall = application.getAppPreferences().getBoolean(
					"root_auto_install", true);
			if (autoInstall) {
				File file = CopyFile(apkPath);
				if (!hasReplace) {
					result = Execute("pm install " + quoteArg(file.getAbsolutePath()));
				} else {// 替换安装
					result = Execute("pm install -r " + quoteArg(file.getAbsolutePath()));
				}
				// The temporary copy is deleted whatever pm returned.
				file.delete();
			}
		}
		return result;
	}

	/***
	 * 静默卸载
	 * 
	 * @param context
	 * @param packageName
	 */
	public static boolean silentUninstall(Context context, String packageName) {
		boolean result = false;
		// Unlike silentInstall, no probe is made here, so uninstall runs only after an earlier
		// call has cached root as true.
		if (GlobalSetting.getInstance().hasRoot()) {
			ToastUtil.showTips(context, "正在卸载...");
			result = Execute("pm uninstall " + quoteArg(packageName));
		}
		return result;
	}
}
