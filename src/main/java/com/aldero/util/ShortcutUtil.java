/*
 * Adds and removes home-screen shortcuts by broadcasting the launcher's install and uninstall
 * actions, and checks for an existing one by querying the launcher's favorites provider. A created
 * shortcut carries a composite icon: the folder drawable with up to four bitmaps from the list
 * drawn into a two-by-two grid. Tapping it opens PageShortcutWindow with the folder name as an
 * extra. Deletion rebuilds the same name and target intent so the launcher can match the shortcut
 * made earlier.
 */
package com.aldero.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;

import com.aldero.coolhu.PageShortcutWindow;

import java.util.ArrayList;

public class ShortcutUtil {
	// 系统广播, 创建/删除快捷方式
	private static final String SHORTCUT_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String SHORTCUT_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	public ShortcutUtil(Context context) {
	}
	
	/**
	 * 创建文件夹快捷方式
	 * @param context
	 * @param name
	 * @param resId
	 * @param list
	 */
	public static void createFolderShortcut(Context context, String name, int resId, ArrayList list){
		//图标的名字
		Intent intentinstall = new Intent(SHORTCUT_INSTALL);
		intentinstall.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// list holds the Bitmaps drawn into the icon; only its first four are used, and only when
		// it has one to four items.
		Bitmap pic = getShortIconBitmap(context, resId, list);
		intentinstall.putExtra(Intent.EXTRA_SHORTCUT_ICON,pic);
		//是否允许重复创建
		intentinstall.putExtra("duplicate", false);
		//将此意图打开dialog activity
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The target is explicit and limited to this package, and folderName carries the folder
		// name into the page that opens.
		intent.setClass(context, PageShortcutWindow.class);
		intent.setPackage(context.getPackageName());
		intent.putExtra("folderName", name);
		intentinstall.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		// Fire-and-forget: no result comes back, so isExistShortcut is the only way to check the
		// outcome.
		context.sendBroadcast(intentinstall);
	}
	
	/**
	 * 删除文件夹快捷方式
	 * @param context
	 * @param name
	 */
	public static void deleteFolderShortcut(Context context, String name){
		// The name and shortcut intent must match those used at creation, so this repeats the
		// construction in createFolderShortcut.
		Intent intentinstall = new Intent(SHORTCUT_UNINSTALL);
		intentinstall.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setClass(context, PageShortcutWindow.class);
		intent.setPackage(context.getPackageName());
		intent.putExtra("folderName", name);
		intentinstall.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		context.sendBroadcast(intentinstall);
	}
	
	/**
	 * 获得快捷方式图标
	 * @param context
	 * @param folderIcon
	 * @param list
	 * @return
	 */
	private static Bitmap getShortIconBitmap(Context context, int folderIcon, ArrayList list){
		
		// getDimension gives pixels; at a size of 48, half is 24.
		int size=(int)context.getResources().getDimension(android.R.dimen.app_icon_size);
		int half=size/2;
		// The folder drawable must be a BitmapDrawable at least size by size, or the cast or crop
		// throws. The copy is mutable ARGB_8888, which Canvas needs in order to draw on it.
		Bitmap bitmap = Bitmap
				.createBitmap(((BitmapDrawable) context.getResources()
						.getDrawable(folderIcon)).getBitmap(), 0, 0, size, size).copy(
						Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		// Dithering and filtering smooth the downscaled icons.
		paint.setDither(true);
		paint.setFilterBitmap(true);
		Rect src;
		Rect dst;
		// A null list, an empty one or one with more than four items leaves the plain folder
		// bitmap, since the switch has no default.
		if (list != null) {
			int iconSize;
			switch (list.size()) {
			case 1:
				// Each source rectangle is a square of the icon's width, so the icons are treated
				// as square. At size 48 the first cell is (5,5)-(22,22).
				iconSize=((Bitmap)list.get(0)).getWidth();
				src=new Rect(0, 0, iconSize, iconSize);
				dst=new Rect(5, 5, half-2, half-2);
				// Holds each bitmap's monitor while drawing, so other code that synchronizes on
				// the same bitmap waits until it is done.
				synchronized ((Bitmap)list.get(0)) {
					canvas.drawBitmap(((Bitmap)list.get(0)), src, dst, paint);
				}
				break;
			case 2:
				iconSize=((Bitmap)list.get(0)).getWidth();
				src=new Rect(0, 0, iconSize, iconSize);
				dst=new Rect(5, 5, half-2, half-2);
				synchronized ((Bitmap)list.get(0)) {
					canvas.drawBitmap(((Bitmap)list.get(0)), src, dst, paint);
				}
				iconSize=((Bitmap)list.get(1)).getWidth();
				src=new Rect(0, 0, iconSize, iconSize);
				// Top-right cell: at size 48, (26,5)-(43,22). Cells are 17 px wide, with a 5 px
				// margin and a 4 px gap around the middle.
				dst=new Rect(half+2, 5, size-5, half-2);
				synchronized ((Bitmap)list.get(1)) {
					canvas.drawBitmap(((Bitmap)list.get(1)), src, dst, paint);
				}
				break;
			case 3:
				iconSize=((Bitmap)list.get(0)).getWidth();
				src=new Rect(0, 0, iconSize, iconSize);
				dst=new Rect(5, 5, half-2, half-2);
				synchronized ((Bitmap)list.get(0)) {
					canvas.drawBitmap(((Bitmap)list.get(0)), src, dst, paint);
				}
				iconSize=((Bitmap)list.get(1)).getWidth();
				src=new Rect(0, 0, iconSize, iconSize);
				dst=new Rect(half+2, 5, size-5, half-2);
				synchronized ((Bitmap)list.get(1)) {
					canvas.drawBitmap(((Bitmap)list.get(1)), src, dst, paint);
				}
				iconSize=((Bitmap)list.get(2)).getWidth();
				src=new Rect(0, 0, iconSize, iconSize);
				// Bottom-left cell: at size 48, (5,26)-(22,43).
				dst=new Rect(5, half+2, half-2, size-5);
				synchronized ((Bitmap)list.get(2)) {
					canvas.drawBitmap(((Bitmap)list.get(2)), src, dst, paint);
				}
				break;
			case 4:
				iconSize=((Bitmap)list.get(0)).getWidth();
				src=new Rect(0, 0, iconSize, iconSize);
				dst=new Rect(5, 5, half-2, half-2);
				synchronized ((Bitmap)list.get(0)) {
					canvas.drawBitmap(((Bitmap)list.get(0)), src, dst, paint);
				}
				iconSize=((Bitmap)list.get(1)).getWidth();
				src=new Rect(0, 0, iconSize, iconSize);
				dst=new Rect(half+2, 5, size-5, half-2);
				synchronized ((Bitmap)list.get(1)) {
					canvas.drawBitmap(((Bitmap)list.get(1)), src, dst, paint);
				}
				iconSize=((Bitmap)list.get(2)).getWidth();
				src=new Rect(0, 0, iconSize, iconSize);
				dst=new Rect(5, half+2, half-2, size-5);
				synchronized ((Bitmap)list.get(2)) {
					canvas.drawBitmap(((Bitmap)list.get(2)), src, dst, paint);
				}
				iconSize=((Bitmap)list.get(3)).getWidth();
				src=new Rect(0, 0, iconSize, iconSize);
				// Bottom-right cell: at size 48, (26,26)-(43,43).
				dst=new Rect(half+2, half+2, size-5, size-5);
				synchronized ((Bitmap)list.get(3)) {
					canvas.drawBitmap(((Bitmap)list.get(3)), src, dst, paint);
				}
				break;
			}
		}
		return bitmap;
	}
	
	/**
	 * 获得系统版本
	 * 
	 * @return
	 */
	private static int getSystemVersion() {
		int version = Build.VERSION.SDK_INT;
		return version;
	}
	
	/**
	 * 判断是否存在
	 * @param context
	 * @param title
	 * @return
	 */
	public static boolean isExistShortcut(Context context, String title){
		boolean result=false;
		ContentResolver cr = context.getContentResolver(); 
	    String AUTHORITY = ""; 
	    String packageName=context.getPackageName();
	    // SDK levels below 8 use the older launcher authority: SDK 7 queries
	    // com.android.launcher.settings, SDK 10 queries com.android.launcher2.settings.
	    if(ShortcutUtil.getSystemVersion()<8){ 
	    	AUTHORITY = "com.android.launcher.settings"; 
	    }else{ 
	    	AUTHORITY = "com.android.launcher2.settings"; 
	    }
	    final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true"); 
	    //判断是否存在，根据图标的标题（当然比较死板，当你如果改名的时候就不好用了）
	    //或者根据意图
	    try{
		    // Matches rows whose title equals title exactly; reading the launcher's provider can
		    // throw if the provider is absent or access is refused.
		    Cursor c = cr.query(CONTENT_URI, new String[]{"title", "intent"}, "title=?",new String[] { title },null); 
		    if (c != null){
		    	if(c.getCount() > 0){
		    		while(c.moveToNext()){
		    			String intent=c.getString(c.getColumnIndex("intent"));
		    			// A row counts only if its stored intent string contains this app's
		    			// package name, so a shortcut of another app with the same title does not
		    			// match.
		    			if(intent.contains(packageName)){
		    				result= true;
		    				break;
		    			}
		    		}
		    	}
		    	else result= false;
		    	c.close(); 
		    }
		    else
		    	result= false;
	    }catch(Exception e){
	    	// 查询失败时保留已得到的结果
	    }
	    // Returns false when the cursor is null, no row matches, or anything throws before a match
	    // is found.
	    return result;
	}
}
