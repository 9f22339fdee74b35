/*
 * Turns text into pinyin with pinyin4j: toPinyin replaces each Chinese character with a reading
 * and keeps the rest, and getFirstLetter uppercases the whole result. PinyinComparator uses it to
 * get a sortable first character for game names.
 */
package com.aldero.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
	/**
	 * 获得汉字的拼音
	 * 
	 * @param name
	 * @return
	 */
	public static String getFirstLetter(String name){
		// Despite its name, this returns the whole converted string, not one letter: "ab1" becomes
		// "AB1". A null name throws at toLowerCase.
		String str=toPinyin(name.toLowerCase()).toUpperCase();
		// An empty or blank result returns lowercase "z", so callers always get at least one
		// character.
		if("".equals(str.trim())){
			str="z";
		}
		return str;
	}

	/**
	 * Each Chinese character becomes its first reading, lower case without tone; other
	 * characters stay as they are.
	 */
	private static String toPinyin(String text){
		HanyuPinyinOutputFormat format=new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb=new StringBuilder();
		for(char ch:text.toCharArray()){
			String[] readings=null;
			try{
				// The format is fixed above, so the exception cannot depend on input; if it is
				// thrown anyway, readings stays null and the character is kept.
				readings=PinyinHelper.toHanyuPinyinStringArray(ch,format);
			}catch(BadHanyuPinyinOutputFormatCombination e){
				e.printStackTrace();
			}
			// Non-Chinese characters give null and are appended unchanged; a character with
			// several readings uses the first.
			if(readings!=null&&readings.length>0){
				sb.append(readings[0]);
			}else{
				sb.append(ch);
			}
		}
		return sb.toString();
	}
}
