package com.aldero.util;

import com.b.a.a.a_2;

public class PinyinUtils {
	/**
	 * 获得汉字的拼音
	 * 
	 * @param name
	 * @return
	 */
	public static String getFirstLetter(String name){
		// Throws on a null name; an empty or blank result becomes "z", which sorts blank names
		// last.
		String str=a_2.a(name.toLowerCase()).toUpperCase();
		if("".equals(str.trim())){
			str="z";
		}
		return str;
	}
}
