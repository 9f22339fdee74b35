/*
 * Holds external-storage path strings, two shared key names and three lookup tables. The tables
 * map lowercase file extensions, without the dot, to a drawable id used as the file-type icon, and
 * all of them currently map to the same drawable.
 */
package com.aldero.constants;

import com.dradelin.shichang.R;

import android.os.Environment;

import java.util.HashMap;

public class AppData {
	/**
	 * Both paths are computed once, when the class loads; DATA_PATH ends with a slash and
	 * sdCardDir does not.
	 */
	public static final String DATA_PATH = Environment.getExternalStorageDirectory() + "/";
	public static String sdCardDir = Environment.getExternalStorageDirectory().toString();
	public static final String PUSH_GAME_DOWNLOAD_URL = "push_game_download_url";
	public static final String PUSH_GAME_PIC_URL = "push_game_pic_url";

	public static final String DOWNAPK_FOLDER_STRING = "koohoo";

	/**
	 * Declared above its static block because static initialisers run in textual order.
	 */
	static int imageIcon = R.drawable.icon_image;
	/**
	 * A raw HashMap, so lookups return Object and must be cast to Integer. Keys are
	 * case-sensitive, so an extension such as JPG must be lowercased first.
	 */
	public static HashMap imageExts = new HashMap();
	static {
		imageExts.put("jpg", imageIcon);
		imageExts.put("jpeg", imageIcon);
		imageExts.put("gif", imageIcon);
		imageExts.put("png", imageIcon);
		imageExts.put("ico", imageIcon);
	}
	static int audioIcon = R.drawable.icon_image;
	public static HashMap audioExts = new HashMap();
	static {
		audioExts.put("mp3", audioIcon);
		audioExts.put("wma", audioIcon);
		audioExts.put("midi", audioIcon);
		audioExts.put("wav", audioIcon);
		audioExts.put("ape", audioIcon);
		audioExts.put("mid", audioIcon);
	}
	static int videoIcon = R.drawable.icon_image;
	public static HashMap vedioExts=new HashMap();
	static {
		vedioExts.put("mpeg", videoIcon);
		vedioExts.put("mpg", videoIcon);
		vedioExts.put("ra", videoIcon);
		vedioExts.put("rm", videoIcon);
		vedioExts.put("rmvb", videoIcon);
		vedioExts.put("mp4", videoIcon);
		vedioExts.put("flv", videoIcon);
		vedioExts.put("mov", videoIcon);
		vedioExts.put("asf", videoIcon);
		vedioExts.put("wmv", videoIcon);
		vedioExts.put("avi", videoIcon);
		vedioExts.put("3gp", videoIcon);
		vedioExts.put("mlv", videoIcon);
	}
	
}
