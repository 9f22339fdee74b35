package com.aldero.flowrate.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.aldero.flowrate.bean.AppInfoBean;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads the icon, label and version of an APK file that is not installed, by reflecting on
 * framework classes that are not public.
 */
public class ApkFileUtil {
	private final static String TAG = "ApkFileUtil";
	
	/**
	 * 通过apk路径获取图标
	 * @param context 应用上下文
	 * @param apkFilePath apk路径
	 * @return
	 */
    public static Drawable getApkDrawableIcon(Context context, String apkFilePath){
    	Drawable resultObj = null;
    	
    	File file = new File(apkFilePath);
    	if(file!=null&&file.exists()&&apkFilePath.toLowerCase().endsWith(".apk")){
	        try{	
	        	// PackageParser is a hidden framework class, so every lookup goes through
	        	// reflection; any failure is caught and yields null.
	        	Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
	        	Constructor<?> constructorApk = pkgParserCls.getConstructor(new Class[]{String.class});
	        	Object pkgParserObj = constructorApk.newInstance(new Object[] {apkFilePath});
	
	        	DisplayMetrics metrics	= new DisplayMetrics();
	        	metrics.setToDefaults();
	        	
	        	// Depends on the four-argument parsePackage(File, String, DisplayMetrics, int)
	        	// signature; if it is absent, NoSuchMethodException is caught.
	        	Method mthPackageParser = pkgParserCls.getDeclaredMethod("parsePackage", new Class[]{File.class, String.class, DisplayMetrics.class, int.class});
	        	Object pkgParserPkg = mthPackageParser.invoke(pkgParserObj, new Object[]{new File(apkFilePath), apkFilePath, metrics, 0});
	        	if(pkgParserPkg==null){
	        		return resultObj;
	        	}
	        	Field fldAppInfo = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
	        	if(fldAppInfo.get(pkgParserPkg)==null){
	        		return resultObj;
	        	}
	        	
	        	ApplicationInfo appInfo = (ApplicationInfo) fldAppInfo.get(pkgParserPkg);
	        	//反射得到的AssetManager类对象调用addAssetPath方法
	        	Class<?> c = Class.forName("android.content.res.AssetManager");
	    		// A fresh AssetManager with the APK added lets resource ids from that APK resolve
	    		// against its own resources instead of this app's.
	    		Object assetMag = c.newInstance();
	    		Method method = c.getDeclaredMethod("addAssetPath", new Class[]{String.class});
	    		method.invoke(assetMag, new Object[]{apkFilePath});  
	
	    		//创建Resources对象
	    		Resources resources = context.getResources();
	    		// Reuses this app's display metrics and configuration, so the icon is resolved for
	    		// the current screen density.
	    		Resources newRes = Resources.class.getConstructor(new Class[]{assetMag.getClass(),resources.getDisplayMetrics().getClass(),resources.getConfiguration().getClass()})
	    				.newInstance(new Object[]{assetMag,resources.getDisplayMetrics(),resources.getConfiguration()});
	    		
	    		if(appInfo!=null&&appInfo.icon!=0){
	    			resultObj = newRes.getDrawable(appInfo.icon);
	    		}	 
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
    	}
        return resultObj;
    }
    
	/**
	 *  通过apk路径获取对应的信息
	 * @param context 应用上下文
	 * @param apkFilePath apk路径
	 */
	public static AppInfoBean getApkFileInfo(Context context, String apkFilePath){
		File file = new File(apkFilePath);
		AppInfoBean apkFileInfo	= null;
		if(file!=null&&file.exists()&&apkFilePath.toLowerCase().endsWith(".apk")){
			try {
				Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser"); 
				Constructor<?> constructorApk = pkgParserCls.getConstructor(new Class[]{String.class});
				Object pkgParserObj = constructorApk.newInstance(new Object[] {apkFilePath});

				DisplayMetrics metrics = new DisplayMetrics();
				metrics.setToDefaults();
				
				Method mthPackageParser = pkgParserCls.getDeclaredMethod("parsePackage", new Class[]{File.class, String.class, DisplayMetrics.class, int.class});
				Object pkgParserPkg = mthPackageParser.invoke(pkgParserObj, new Object[]{new File(apkFilePath), apkFilePath, metrics, 0});
				if(pkgParserPkg==null){
					return apkFileInfo;
				}
				Field fldAppInfo = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
				if(fldAppInfo.get(pkgParserPkg)==null){
					return apkFileInfo;
				}
				
				ApplicationInfo appInfo = (ApplicationInfo) fldAppInfo.get(pkgParserPkg);
				//反射得到的AssetManager类对象调用addAssetPath方法
				Class<?> c = Class.forName("android.content.res.AssetManager");
				Object assetMag = c.newInstance();
				Method method = c.getDeclaredMethod("addAssetPath", new Class[]{String.class});
				method.invoke(assetMag, new Object[]{apkFilePath});  

				//创建Resources对象
				Resources resources = context.getResources();
				Resources newRes = Resources.class.getConstructor(new Class[]{assetMag.getClass(),resources.getDisplayMetrics().getClass(),resources.getConfiguration().getClass()})
						.newInstance(new Object[]{assetMag,resources.getDisplayMetrics(),resources.getConfiguration()});

				if(appInfo!=null){
					apkFileInfo = new AppInfoBean();
					if(appInfo.icon!=0){
						apkFileInfo.appIcon = newRes.getDrawable(appInfo.icon);
					}
					if(appInfo.labelRes!=0){
						// The cast assumes the label is a plain String; styled text would throw
						// and the exception is logged.
						apkFileInfo.appName = (String) newRes.getText(appInfo.labelRes);
					}
					else{
						String sName = file.getName();
						// Without a label resource the file name minus its extension is used, e.g.
						// "game.v2.apk" gives "game.v2".
						sName = sName.substring(0, sName.lastIndexOf("."));
						apkFileInfo.appName = sName;
					}
					apkFileInfo.packageName = appInfo.packageName;
					PackageManager pm = context.getPackageManager();
					// Version data comes from the public PackageManager API rather than the
					// reflected parser; if it returns null, both version fields keep their
					// defaults.
					PackageInfo pinfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
					if(pinfo!=null){
						apkFileInfo.appVersionName = pinfo.versionName;
						apkFileInfo.appVersionCode = pinfo.versionCode;
					}
				}

			}
			catch(Exception e){
				MyLog.showLog(TAG, "setApkFileInfoExe:" + e.toString());
				e.printStackTrace();
			}
		}
		return apkFileInfo;
	}
	/**
	 * 通过apk路径获取时显图标
	 * @param context 应用上下文
	 * @param apkFilePath apk路径
	 * @return
	 */
    public static Bitmap getApkIcon(Context context, String apkFilePath){
    	Bitmap resultObj = null;
    	
    	File file = new File(apkFilePath);
    	if(file!=null&&file.exists()&&apkFilePath.toLowerCase().endsWith(".apk")){
	        try{
	        	Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser"); 
	        	Constructor<?> constructorApk = pkgParserCls.getConstructor(new Class[]{String.class});
	        	Object pkgParserObj = constructorApk.newInstance(new Object[] {apkFilePath});
	
	        	DisplayMetrics metrics	= new DisplayMetrics();
	        	metrics.setToDefaults();
	        	
	        	Method mthPackageParser = pkgParserCls.getDeclaredMethod("parsePackage", new Class[]{File.class, String.class, DisplayMetrics.class, int.class});
	        	Object pkgParserPkg = mthPackageParser.invoke(pkgParserObj, new Object[]{new File(apkFilePath), apkFilePath, metrics, 0});
	        	if(pkgParserPkg==null){
	        		return resultObj;
	        	}
	        	Field fldAppInfo = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
	        	if(fldAppInfo.get(pkgParserPkg)==null){
	        		return resultObj;
	        	}
	        	
	        	ApplicationInfo appInfo = (ApplicationInfo)fldAppInfo.get(pkgParserPkg);
	        	//反射得到的AssetManager类对象调用addAssetPath方法
	        	Class<?> c = Class.forName("android.content.res.AssetManager");
	    		Object assetMag = c.newInstance();
	    		Method method = c.getDeclaredMethod("addAssetPath", new Class[]{String.class});
	    		method.invoke(assetMag, new Object[]{apkFilePath});  
	
	    		//创建Resources对象
	    		Resources resources = context.getResources();
	    		Resources newRes = Resources.class.getConstructor(new Class[]{assetMag.getClass(),resources.getDisplayMetrics().getClass(),resources.getConfiguration().getClass()})
	    				.newInstance(new Object[]{assetMag,resources.getDisplayMetrics(),resources.getConfiguration()});
	    		
	    		if(appInfo!=null&&appInfo.icon!=0){
	    			resultObj = BitmapFactory.decodeResource(newRes, appInfo.icon);
	    		}	 
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
    	}
        return resultObj;
    }
    
    /**
     * 获取应用程序的包名
     * @param context 应用上下文
     * @param apkFilePath apk路径
     * @return
     */
    public static String getApkPackageName(Context context, String apkFilePath){
    	String resultObj = null;
    	
    	File file = new File(apkFilePath);
    	if(file!=null&&file.exists()&&apkFilePath.toLowerCase().endsWith(".apk")){
	        try{
				PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
				if(info!=null){
					resultObj = info.packageName;
				}
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
    	}
        return resultObj;
    }
    /**
     * Reads the archive info and discards the result.
     */
    public void getApkFileInfoOld(Context context, String apkFilePath){
		PackageManager pm = context.getPackageManager();
		pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
	}
}
