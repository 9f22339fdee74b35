/*
 * Builds lists of shared items (apps, games, audio, video and other media) by combining rows of
 * table_shop with files found in storage folders, and keeps that table in step. getData sends
 * 'apk' and 'game' to getAppData and any other type to getMediaData. Each reads the rows of that
 * type and deletes rows whose app or file is gone. For apps, audio and video it then appends files
 * scanned from a fixed folder that the list does not yet hold. add, find and update write and read
 * Game records keyed by sId, and update acts as insert-or-replace.
 */
package com.aldero.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.aldero.constants.AlderoApplication;
import com.aldero.constants.AppData;
import com.aldero.down.utils.FileUtil;
import com.aldero.down.utils.StorageUtils;
import com.aldero.model.AppInfo;
import com.aldero.model.Game;
import com.aldero.model.Shop;
import com.aldero.util.PackageUtil;
import com.aldero.util.Tool;

import java.io.File;
import java.util.ArrayList;

public class ShopDao {
	private static ShopDao mDao=null;
	private DBOpenHelper mHelper=null ;
	private SQLiteDatabase mDB=null ;
	/**
	 * Static and overwritten by each getDao call, so APK parsing and icon loading use the most
	 * recent caller's Context.
	 */
	private static Context mContext=null ;
	private ShopDao(Context context){
		Context dbContext = new DatabaseContext(context);
		mHelper = new DBOpenHelper(dbContext);
		
	}
	
	public static ShopDao getDao(Context mContext){
		ShopDao.mContext = mContext ;
		if (mDao==null) {
			mDao = new ShopDao(mContext);
		}
		return mDao ;
	}

	/**
	 * Appends one Shop per .apk file directly inside dirRoot, without descending into subfolders;
	 * listFiles returns null for a missing or unreadable folder, which leaves the list unchanged.
	 */
	private  void getLocalApp(String type,File dirRoot,ArrayList arrApp){
		File[] file_list = dirRoot.listFiles();
    	if(null!=file_list){
    		for(File temfFile : file_list){
    			String temPath = temfFile.getAbsolutePath();
    			if(temPath.toLowerCase().endsWith(".apk")){
    				Shop eShop = new Shop();
    				eShop.setFilePath(temPath);
    				// This first check runs with only the path set, before the APK is parsed; the
    				// second check below runs once the Shop is filled in.
    				if(arrApp.contains(eShop)){
    					continue;
    				}
    				AppInfo eAppInfo = Tool.getApkInfo(mContext, temPath);
    				// A null result from getApkInfo skips the file.
    				if(null==eAppInfo){
    					continue;
    				}
    				eShop.setPackageName(eAppInfo.getPkgName());
    				eShop.setName(eAppInfo.getAppLabel());
    				eShop.setType(type);
    				eShop.setSize(temfFile.length());
    				eShop.setVersion(eAppInfo.getCurVersionName());
    				
    				int state =  Tool.getAppStatus(eShop.getFilePath(), eAppInfo.getPkgName());
    				eShop.setIconDrawable(eAppInfo.getAppIcon());
    				eShop.setDownState(state);
    				if(!arrApp.contains(eShop)){
    					arrApp.add(eShop);
    				}
    			}
    		}
    	}
	}
	private void getLocalMedia(String mMediaMimeType,File dirRoot,ArrayList arrMidea){
		File[] file_list = dirRoot.listFiles();
    	if(null!=file_list){
    		for(File temfFile : file_list){
    			String temPath = temfFile.getAbsolutePath();
    			String str = temPath.toLowerCase();
    			// The extension is the text after the last dot of the lowercased path, e.g.
    			// '/music/Song.MP3' gives 'mp3'.
    			String Mtype = str.substring(str.lastIndexOf(".")+1, str.length());
    			// Only these two types scan anything; any other mMediaMimeType adds nothing.
    			if(mMediaMimeType.equals("audio/*")){
    				if(AppData.audioExts.containsKey(Mtype)){
    					Shop eShop = new Shop();
    					eShop.setFilePath(temPath);
    					// The name comes from the path as written, between the last slash and the
    					// last dot: the example above gives 'Song'.
    					eShop.setName(temPath.substring(temPath.lastIndexOf("/")+1, temPath.lastIndexOf(".")));
    					eShop.setType(mMediaMimeType);
    					eShop.setSize(temfFile.length());
    					// Scanned media get state 1, the same value getMediaData gives a stored
    					// file that still exists.
    					eShop.setDownState(1);
    					
    					if(!arrMidea.contains(eShop)){
    						arrMidea.add(eShop);
    					}
    				}else{
    					continue;
    				}
    			}else if(mMediaMimeType.equals("video/*")){
    				if(AppData.vedioExts.containsKey(Mtype)){
    					Shop eShop = new Shop();
    					eShop.setFilePath(temPath);
    					eShop.setName(temPath.substring(temPath.lastIndexOf("/")+1, temPath.lastIndexOf(".")));
    					eShop.setType(mMediaMimeType);
    					eShop.setSize(temfFile.length());
    					eShop.setDownState(1);
    					if(!arrMidea.contains(eShop)){
    						arrMidea.add(eShop);
    					}
    				}else{
    					continue;
    				}
    			}
    		}
    	}
	}
    public int add(Game game) {
		try{
			mDB= mHelper.getWritableDatabase() ;
			ContentValues values = new ContentValues();
			values.put("sFilePath", game.getFilePath());
			values.put("sName",game.getGameName());
			values.put("sType",game.getGameType());
			values.put("sId", game.getGameId());
			values.put("sPackageName", game.getPackageName());
			values.put("sSize", game.getGamesizelong());
			values.put("sVersion",game.getVersionName());
			// Returns the new row id cast to int, -1 if SQLite rejects the row, or 0 if an
			// exception is thrown.
			int id= (int) mDB.insert("table_shop", null, values) ;
			return id ;
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0 ;
	}

	public void detele(String... ids) {

		// A call with no ids deletes nothing.
		if(ids.length>0){
			StringBuffer sb = new StringBuffer();
			String[] paramerts = new String[ids.length];
			for(int i=0,l=ids.length;i<l;i++) {
				sb.append('?').append(',');
				paramerts[i] = String.valueOf(ids[i]);
			}
			// Drops the trailing comma: ids ('7','9') build '?,?,' and then the clause 'sId
			// in(?,?)' with both ids bound.
			sb.deleteCharAt(sb.length()-1);
			mDB= mHelper.getWritableDatabase() ;
			mDB.delete("table_shop", "sId in(" + sb + ")", paramerts);
		}
	
	}
	
	public Game find(String appid) {
		mDB = mHelper.getWritableDatabase() ;
		// The cursor here and in the list queries below is closed once read.
		Cursor cursor = mDB.query("table_shop", new String[]{"sFilePath","sName","sType","sId","sPackageName","sSize","sVersion"}, "sId=?",
				new String[]{String.valueOf(appid)}, null, null, null);
		Game game = null ;
		if (cursor.moveToNext())
		{
			game = new Game();
			// Columns are read by position, matching the order of the projection above.
			String filepath = cursor.getString(0);
			game.setfPath(filepath);
			String name=cursor.getString(1);
			game.setGameName(name);
			String gameType=cursor.getString(2);
			game.setGameType(gameType);
			String gameId=cursor.getString(3);
			game.setGameId(gameId);
			String pakageName=cursor.getString(4);
			game.setPackageName(pakageName);
			long gameSize=cursor.getLong(5);
			game.setGamesizelong(gameSize);
			String gameVersion=cursor.getString(6);
			game.setVersionName(gameVersion);
		}
		cursor.close();
		return game;
	}
    public ArrayList getAppData(String type,ArrayList li){		
		mDB = mHelper.getWritableDatabase() ;
		Cursor cursor = mDB.query("table_shop", new String[]{"sFilePath","sName","sType","sId","sPackageName","sSize","sVersion"}, "sType=?", new String[]{String.valueOf(type)}, null, null, null);
		while(cursor.moveToNext()){
			Shop es = new Shop();
			String filePath=cursor.getString(0);
			es.setFilePath(filePath);
			String name=cursor.getString(1);
			es.setName(name);
			// Column 2 (sType) is not read; the type argument is used instead, which matches the
			// where clause.
			es.setType(type);
			String appId=cursor.getString(3);
			es.setId(appId);
			String pakageName=cursor.getString(4);
			long Size =cursor.getLong(5);
			es.setSize(Size);
			String version=cursor.getString(6);
			es.setVersion(version);
			// Rows saved without a package name get one resolved from the file path before the
			// status check.
			if(TextUtils.isEmpty(pakageName)){
				pakageName = PackageUtil.getPackageNameByPath(AlderoApplication.getContext(),es.getFilePath());
			}
			int downState = Tool.getAppStatus(es.getFilePath(), pakageName);
			es.setPackageName(pakageName);
			es.setDownState(downState);
			
			if(downState==1){//表示已经安装过了. 就把图标传进去
				es.setIconDrawable(Tool.getAppDrawable(pakageName,mContext));
				li.add(es);
			}else if(downState==2){
				// For state 2 the icon comes from the file at the stored path rather than from an
				// installed package.
				es.setIconDrawable(Tool.getDrawableByFilePath(mContext, es.getFilePath()));
				li.add(es);
			}else{
				// neither installed nor downloaded: drop the stale record
				detele(appId);
			}
		}
		
		cursor.close();
		// After the table rows, APKs in this type's folder are appended; other types scan no
		// folder here.
		if(type.equals("apk")){
			getLocalApp(type,new File(StorageUtils.APK_ROOT), li);
		}else if(type.equals("game")){
			getLocalApp(type,new File(StorageUtils.GAME_ROOT), li);
		}
				
		return li;
	}
	public  ArrayList getData(String type){
		ArrayList li = new ArrayList();
		// Any other type, including image types, goes to getMediaData.
		if(type.equals("apk") || type.equals("game")){
			getAppData(type,li);
		}else{
			getMediaData(type,li);
		}
		return li;
	}
	/**
     * 获取 宝贝中 的 图片,音频,视频
     */
    public ArrayList getMediaData(String type,ArrayList li)
    {
    	
    	
    	mDB = mHelper.getWritableDatabase() ;
		Cursor cursor = mDB.query("table_shop", new String[]{"sFilePath","sName","sType","sId","sPackageName","sSize"}, "sType=?",
				new String[]{String.valueOf(type)}, null, null, null);
		while (cursor.moveToNext())
		{
			
			Shop es = new Shop();
			String filePath=cursor.getString(0);
			es.setFilePath(filePath);
			String name=cursor.getString(1);
			es.setName(name);
			es.setType(type);
			String appId=cursor.getString(3);
			es.setId(appId);
			long m=cursor.getLong(5);
			es.setSize(m);
			
			// A row is kept only while its stored path still exists; the package name column is
			// not read for media.
			if(FileUtil.isExists(es.getFilePath())){
				es.setDownState(1);
				li.add(es);
			}else{
				//需要删除数据库
				detele(appId);
			}
		}
		cursor.close();
    	// Audio and video then add files from their own folder; other media types come from the
    	// table alone.
    	if(type.equals("audio/*")){       	
    		getLocalMedia(type,new File(StorageUtils.MUSIC_ROOT), li);   	
    	}
    	else if(type.equals("video/*")){       		     	
    		getLocalMedia(type,new File(StorageUtils.VIDEO_ROOT), li);
    	}       	
    	return li;
    }
    
    public void update(Game game) {
    	
    	// Looks up by sId first, so update inserts a new row when none exists.
    	Game game1=find(game.getGameId());
    	if(game1==null){
    		add(game);
    	}else{
    		mDB= mHelper.getWritableDatabase() ;
			ContentValues values = new ContentValues();
			values.put("sFilePath", game.getFilePath());
			values.put("sName",game.getGameName());
			values.put("sType",game.getGameType());
			values.put("sId", game.getGameId());
			values.put("sPackageName", game.getPackageName());
			values.put("sSize", game.getGamesizelong());
			values.put("sVersion",game.getVersionName());
			// Rewrites every column, including sId with its own value, on the rows matching that
			// id.
			mDB.update("table_shop", values,  "sId=?", new String[]{game.getGameId()});
    	}
	}

}
