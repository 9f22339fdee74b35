package com.aldero.sqlite;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.aldero.constants.AlderoApplication;

import java.io.File;
import java.io.IOException;

/**
 * 重新设计一个自己的ContextWrapper来扩展打开数据库的位置
 */
public class DatabaseContext extends ContextWrapper {
	private String DB_PATH = "";

	public DatabaseContext(Context base) {
		super(base);
	}

	@Override
	public File getDatabasePath(String name) {
		// The API level int is compared against 4.2 as a double, so this is true for every SDK_INT
		// of 5 or more.
		if (Build.VERSION.SDK_INT >= 4.2) {
			DB_PATH = AlderoApplication.getContext().getApplicationInfo().dataDir + "/databases/";
		} else {
			DB_PATH = "/data/data/" + AlderoApplication.getContext().getPackageName() + "/databases/";
		}
		File file = new File(DB_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		// An existing file counts as success without further checks.
		boolean flag = false;
		file = new File(DB_PATH + name);
		if (!file.exists()) {
			try {
				flag = file.createNewFile() || file.exists();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			flag = true;
		}
		// Returns null when the file could not be created; SQLiteOpenHelper then fails to open the
		// database.
		return flag ? file : null;
	}
}
