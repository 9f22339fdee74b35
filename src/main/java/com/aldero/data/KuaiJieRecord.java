/*
 * Saves one boolean as a single byte in a private file in the app's files directory and reads it
 * back. A missing file, or a read that throws, makes readKuaiJie return true.
 */
package com.aldero.data;

import android.content.Context;

import com.aldero.util.FileUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

/**
 * 快接标志的读写记录，文件不存在时默认为true
 */
public class KuaiJieRecord {
	
	/**
	 * STRING_ID is not final, so assigning it changes the file used by both methods from then on.
	 */
	public static String STRING_ID = "System_icon.bin";
	
	public static boolean readKuaiJie(Context context) {
		
		String path = context.getFilesDir().toString() + "/" + STRING_ID;
		
		try {
			if (FileUtil.isExists(path)) {
			      
				  File file = new File(path);
			      FileInputStream fis = new FileInputStream(file);
			      DataInputStream din = new DataInputStream(fis);
			      
			      // readBoolean reads one byte, and any nonzero byte counts as true. An empty file
			      // throws EOFException, which is caught, and the method returns true.
			      boolean flag = din.readBoolean();
			      
			      din.close();
			      fis.close();
			      
			      return flag;			      
				}
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return true;		
	}
	
	public static void writeKuaiJie(Context context, boolean flag) {
		try {	
			// Any exception here is caught and printed, and the flag is not saved.
			OutputStream fos = context.openFileOutput(STRING_ID, Context.MODE_PRIVATE);	
			DataOutputStream dout = new DataOutputStream(fos);
			// openFileOutput with MODE_PRIVATE replaces any earlier contents, so the file holds
			// only this one byte.
			dout.writeBoolean(flag);
			dout.flush();
			dout.close();
			fos.close();
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}
}
