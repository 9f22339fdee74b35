/*
 * Orders Game objects by the first character of each name's pinyin, ignoring case, so game lists
 * sort alphabetically.
 */
package com.aldero.util;

import com.aldero.model.Game;

import java.util.Comparator;

/**
 * 根据拼音排序
 */
public class PinyinComparator implements Comparator {
	
	/**
	 * 按游戏名拼音首字母比较，取不到首字母的按"z"处理
	 */
	public int compare(Object arg0, Object arg1) {
		String str_0 = "";
		String str_1="";
		try{
		 // A null name or a non-Game argument throws here, and the name then sorts as "z".
		 str_0=PinyinUtils.getFirstLetter(((Game)arg0).getGameName()).substring(0, 1);
		}catch(Exception e){
			str_0="z";
			e.printStackTrace();
		}
		try{
		 str_1=PinyinUtils.getFirstLetter(((Game)arg1).getGameName()).substring(0, 1);
		}catch(Exception e){
			e.printStackTrace();
			str_1="z";
		}
		if("".equals(str_0.trim())){
			str_0="z";
		}
		if("".equals(str_1.trim())){
			str_1="z";
		}
		// Only one character is compared, so "Ant" and "Apple" tie, and a name starting with "3"
		// sorts before any letter.
		str_0=str_0.toLowerCase();
		str_1=str_1.toLowerCase();
		return str_0.compareTo(str_1);
	}
}
