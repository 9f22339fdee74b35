/*
 * Keeps the app's in-memory game and app lists in one lazily created instance and moves them to
 * and from local DAO classes. Lists are reached through three lookups: named groups of keyed lists
 * built in the constructor, category sort groups registered by integer id, and view lists keyed by
 * string. Loading paths read stored rows and check each game against an installed package or its
 * apk in the download folder. They then update the game's app info, version and state before
 * placing it in a shared list. Saving paths hand each game in a shared list to the matching DAO's
 * update, and some of them clear the list afterward. Because getGameList returns the stored list
 * object, a caller that adds to or clears the result changes what every other caller sees.
 */
package com.aldero.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.aldero.constants.AlderoApplication;
import com.aldero.down.InstallManager;
import com.aldero.model.AppInfo;
import com.aldero.model.Game;
import com.aldero.sqlite.GameDao;
import com.aldero.sqlite.GameDownload;
import com.aldero.sqlite.GameProfitDao;
import com.aldero.sqlite.GameUpdate;
import com.aldero.sqlite.InstallPackageDao;
import com.aldero.util.FileUtil;
import com.aldero.util.HttpTool;
import com.aldero.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class GameManager {
	/**
	 * Created on the first getIns call and reused afterward; no shown code sets it back to null.
	 */
	private static GameManager mManager = null;
	
	/**
	 * Maps a group name to a map from list key to ArrayList. It is filled in the constructor and
	 * read through getGameList(String, String).
	 */
	private HashMap mGameHashMap = null;
	/**
	 * Maps a boxed integer category id to that id's HOT, SIZE and UPDATE lists, as registered by
	 * addSortGameList.
	 */
	private HashMap mSortHashMap = null;
	/**
	 * Works like mSortHashMap but for application categories, whose groups also hold a 60011 list.
	 */
	private HashMap mAppSortHashMap = null;
	private List mKuaihuKeywordList;
	/**
	 * Maps a string key to the list of views added for it by addItemView.
	 */
	private HashMap mItemViewMap = null;
	private Hashtable mHashtable ;
	// the game being downloaded
	private Game mDownLoadingGame;
	private ArrayList mShareList;
	private ArrayList mUnofficialList;
	/**
	 * Null until setmAutoInstallBigList is called.
	 */
	private ArrayList mAutoInstallBigList;
	/**
	 * Exposed through getmUpdateList and setmUpdateList; null until set.
	 */
	private ArrayList mAutoInstallSmallList;

	
	/**
	 * Registers 21 named groups, and each one except MOSTNEW gets a single HOT list. MOSTNEW holds
	 * only numbered keys, so getGameList("MOSTNEW", null) finds no HOT entry and returns null.
	 */
	private GameManager() {
		mGameHashMap = new HashMap();
		mSortHashMap = new HashMap();
		mAppSortHashMap = new HashMap();
		mItemViewMap = new HashMap();
		mHashtable = new Hashtable();
		HashMap conGameMap = new HashMap();

		HashMap spareMap1 = new HashMap();
		HashMap mostNewMap = new HashMap();
		HashMap playingGameMap = new HashMap();
		HashMap softwareMap = new HashMap();
		HashMap mostBookMap = new HashMap();
		HashMap spareMap6 = new HashMap();
		HashMap pushgameMap = new HashMap();
		HashMap unstallMap = new HashMap();
		HashMap showinstallListMap = new HashMap();
		HashMap downListMap = new HashMap();
		HashMap installListMap = new HashMap();
		HashMap apkpackagelistMap = new HashMap();
		HashMap updateListMap = new HashMap();
		HashMap update_list_has_packageMap = new HashMap();
		HashMap ignoreListMap = new HashMap();
		HashMap profitListMap = new HashMap();
		HashMap musicMap = new HashMap();
		HashMap movieMap = new HashMap();
		HashMap appMap = new HashMap();
		HashMap gameMap = new HashMap();
		HashMap downMap = new HashMap();
		HashMap flowHelperGamesMap = new HashMap();
		mKuaihuKeywordList = new ArrayList();

		mGameHashMap.put("MOSTNEW", mostNewMap);
		mGameHashMap.put("CONGAME", conGameMap);
		mGameHashMap.put("PLAYINGGAME", playingGameMap);
		mGameHashMap.put("SOFRWARE", softwareMap);
		mGameHashMap.put("MOST_BOOK", mostBookMap); 
		mGameHashMap.put("PUSH_GAME", pushgameMap); 
		mGameHashMap.put("UNSTALL", unstallMap);
		mGameHashMap.put("show_install", showinstallListMap);
		mGameHashMap.put("download_list", downListMap);
		mGameHashMap.put("install_list", installListMap);
		mGameHashMap.put("apk_package_list", apkpackagelistMap);
		mGameHashMap.put("update_list", updateListMap);
		mGameHashMap.put("ignore_list", ignoreListMap);
		mGameHashMap.put("flowhelper_games", flowHelperGamesMap);
		mGameHashMap.put("profit_list", profitListMap);
		mGameHashMap.put("update_list_has_package", update_list_has_packageMap);
		mGameHashMap.put("music", musicMap);
		mGameHashMap.put("movie", movieMap);
		mGameHashMap.put("app", appMap);
		mGameHashMap.put("game", gameMap);
		mGameHashMap.put("down_list", downMap);

		// 30
		mostNewMap.put("30001", new ArrayList());
		mostNewMap.put("30002", new ArrayList());
		mostNewMap.put("30003", new ArrayList());
		mostNewMap.put("30004", new ArrayList());

		// 60
		mostNewMap.put("60001", new ArrayList());
		mostNewMap.put("60002", new ArrayList());
		mostNewMap.put("60003", new ArrayList());
		mostNewMap.put("60004", new ArrayList());
		mostNewMap.put("60011", new ArrayList());
		mostNewMap.put("60012", new ArrayList());
		mostNewMap.put("60101", new ArrayList());
		mostNewMap.put("60102", new ArrayList());

		// 31
		mostNewMap.put("31031", new ArrayList());
		mostNewMap.put("31032", new ArrayList());

		mostNewMap.put("60012", new ArrayList());

		mostNewMap.put("60013", new ArrayList());

		conGameMap.put("HOT", new ArrayList());
		spareMap1.put("HOT", new ArrayList());
		softwareMap.put("HOT", new ArrayList());
		mostBookMap.put("HOT", new ArrayList());
		spareMap6.put("HOT", new ArrayList());
		pushgameMap.put("HOT", new ArrayList());
		unstallMap.put("HOT", new ArrayList());
		showinstallListMap.put("HOT", new ArrayList());
		downListMap.put("HOT", new ArrayList());

		playingGameMap.put("HOT", new ArrayList());
		installListMap.put("HOT", new ArrayList());
		apkpackagelistMap.put("HOT", new ArrayList());
		updateListMap.put("HOT", new ArrayList());
		ignoreListMap.put("HOT", new ArrayList());
		musicMap.put("HOT", new ArrayList());
		movieMap.put("HOT", new ArrayList());
		appMap.put("HOT", new ArrayList());
		gameMap.put("HOT", new ArrayList());
		downMap.put("HOT", new ArrayList());
		flowHelperGamesMap.put("HOT", new ArrayList());
		profitListMap.put("HOT", new ArrayList());
		update_list_has_packageMap.put("HOT", new ArrayList());		
	}
	
	public static GameManager getIns() {
		if (mManager == null) {
			mManager = new GameManager();
		}
		return mManager;
	}
	
	/**
	 * Reads the profit rows and returns at most three games, each of which must pass three checks.
	 * Its apk, named after the game in the download folder, must carry the recorded package name;
	 * Tool.pkgNameInSystem must return false for it; and its wifi auto-download flag must be set.
	 * A qualifying game takes the app info and version name read from the file. With five rows
	 * where rows 1, 3 and 4 qualify, the loop stops after row 4, so row 5 is never read.
	 */
	public static ArrayList getProfitPkgList(Context context){
		GameProfitDao dao = GameProfitDao.getDao(context);
		ArrayList<Game> localGameList = dao.getData();
		ArrayList temlist = new ArrayList<Game>();
		for (int i = 0; i < localGameList.size()&&temlist.size()<3; i++) {
			Game game = localGameList.get(i);
			AppInfo temappinfo = Tool.getApkInfo(context, Tool.getDownFloderUrl(context,".apk")+game.getGameName()+".apk");
			if (temappinfo!=null&&temappinfo.getPkgName().equals(game.getAppInfo().getPkgName())&&!Tool.pkgNameInSystem(context,game.getAppInfo().getPkgName())&&game.isWifiAutoDownload()) {
				game.setAppInfo(temappinfo);
				game.setVersionName(temappinfo.getCurVersionName());
				temlist.add(game);
			}
		}
		return temlist;
	}
	/**
	 * Rebuilds the shared update_list_has_package list from update_list and returns that same
	 * object, so a list returned by an earlier call shows the new contents. A game is kept only
	 * when its downloaded apk has the recorded package name and a higher version code than
	 * getiVersion. For example, file version 12 against 10 is kept, while 10 against 10 is not.
	 */
	public static ArrayList getUpdatePkgList(Context context){
		ArrayList gamelist = getIns().getGameList("update_list", null);
		ArrayList canUpdateList = getIns().getGameList("update_list_has_package", null);
		canUpdateList.clear();
		for (int i = 0; i < gamelist.size(); i++) {
			Game tem = (Game) gamelist.get(i);
			AppInfo temappinfo = null;
			// A failure while reading the apk is treated the same as a missing file.
			try {
				 temappinfo = Tool.getApkInfo(context,
						Tool.getDownFloderUrl(context, ".apk") + tem.getGameName() + ".apk");
			} catch (Exception e) {
			}
			if (temappinfo!=null&&temappinfo.getPkgName().equals(tem.getAppInfo().getPkgName())) {
				if(temappinfo.getCurVersion()>tem.getiVersion()){
					canUpdateList.add(tem);
				}
			}
		}
		return canUpdateList;
	}
	/**
	 * Returns what Tool.getAppState reports for the game's apk name, using the application
	 * context.
	 */
	private boolean isLocalGame(Game game) {
		boolean localGame = true;
		String className = game.getApkName();
		if(Tool.getAppState(className, AlderoApplication.getContext())){
			localGame= true;
		}else {
			localGame = false;
		}
		
		return localGame;
	}
	
	
	
	/**
	 * Appends the view to the list kept under key, creating that list on first use, so views for
	 * one key stay in insertion order.
	 */
	public void addItemView(String key,View view) {
		if (mItemViewMap != null) {
			if (!mItemViewMap.containsKey(key)) {
				ArrayList<View> list = new ArrayList<View>();
				list.add(view);
				mItemViewMap.put(key, list);
			} else {
				ArrayList<View> list = (ArrayList<View>) mItemViewMap.get(key);
				list = (ArrayList<View>) mItemViewMap.get(key);
				list.add(list.size(), view);
			}
		}
	}
	
	/**
     * application
     * @param id
     */
    public void addSortAppList(int id){
    	// An id that is already present is left untouched, so lists filled earlier are not
    	// replaced. The int is boxed to Integer, which matches the boxed lookups in getAppList and
    	// getGameList(int, String).
    	if(null != mAppSortHashMap){
    		if(!mAppSortHashMap.containsKey(id)){
    			HashMap map = new HashMap();
    			ArrayList aList = new ArrayList();
    			map.put("HOT", aList);
    			aList = new ArrayList();
    			map.put("SIZE", aList);
    			aList = new ArrayList();
    			map.put("UPDATE", aList);
    			aList = new ArrayList();
    			map.put("60011", aList);
    			mAppSortHashMap.put(id, map);
    		}
    	}
    }
    /**
     * game
     * @param id
     */
    public void addSortGameList(int id){
    	// Like addSortAppList, but the group has no 60011 list.
    	if(null != mSortHashMap){
    		if(!mSortHashMap.containsKey(id)){
    			HashMap map = new HashMap();
    			ArrayList aList = new ArrayList();
    			map.put("HOT", aList);
    			aList = new ArrayList();
    			map.put("SIZE", aList);
    			aList = new ArrayList();
    			map.put("UPDATE", aList);
    			mSortHashMap.put(id, map);
    		}
    	}
    }

	/**
	 * An unregistered id leaves map null. The resulting exception is caught and a new empty list
	 * is returned, but that list is not stored, so items added to it are lost. A registered id
	 * with an unknown key returns null.
	 */
	public ArrayList getAppList(int classfailId, String key) {
		ArrayList list = null;
		try {
			HashMap map = (HashMap) mAppSortHashMap.get(classfailId);
			list = (ArrayList) map.get(key);
		} catch (Exception e) {
			list = new ArrayList();
			e.printStackTrace();
		}
		return list;
	}
    
    /**
     * Tries the game groups first and falls back to the application groups only when the id has no
     * game group. If the id is in both, getGameList(id, "60011") returns null, because the game
     * group has no 60011 key and no exception triggers the fallback. An id in neither gives an
     * empty list that is not stored.
     */
    public ArrayList getGameList(int classfailId, String key) {
		ArrayList list = null;
		try {
			HashMap map = (HashMap) mSortHashMap.get(classfailId);
			list = (ArrayList) map.get(key);
		} catch (Exception e) {
			try {
				HashMap map = (HashMap) mAppSortHashMap.get(classfailId);
				list = (ArrayList) map.get(key);
			} catch (Exception e1) {
				list = new ArrayList();
			}
		}
		return list;
	}

    /**
     * Returns the list stored under key ("HOT" when null) in the named group,
     * or null when the group does not exist.
     * @param listname
     * @param key
     * @return
     */
	public ArrayList getGameList(String listname, String key) {
		ArrayList arrayList = null;
		try {
			// A null key selects the HOT list, which every named group except MOSTNEW holds.
			if (key == null) {
				key = "HOT";
			}
			// An unknown group name leaves lins null. The exception is printed and null is
			// returned.
			HashMap lins = (HashMap) mGameHashMap.get(listname);
			arrayList = (ArrayList) lins.get(key);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * Returns null for a key that never had a view added.
	 */
	public ArrayList getItemViewList(String name) {
		return (ArrayList) mItemViewMap.get(name);
	}
	
	public List getKuaiHuKeyWordList() {
		return mKuaihuKeywordList;
	}

	public Game getLoadingGame() {
		return mDownLoadingGame;
	}

	public Hashtable getNotificationList() {
		return mHashtable;
	}

	public ArrayList getmAutoInstallBigList() {
		return mAutoInstallBigList;
	}

	/**
	 * Created lazily, so callers always get a list, even before setmShareList or after it was
	 * given null.
	 */
	public ArrayList getmShareList() {
		if(mShareList==null){
			mShareList = new ArrayList();
		}
		return mShareList;
	}

	public ArrayList getmUnofficialList() {
		if(mUnofficialList==null){
			mUnofficialList = new ArrayList();
		}
		return mUnofficialList;
	}

	public ArrayList getmUpdateList() {
		return mAutoInstallSmallList;
	}


	/**
	 * Returns whatever GameDownload.getData yields and leaves the shared download_list untouched.
	 */
	public ArrayList readDownList(Context context) {
		ArrayList arrayList = null;
		GameDownload dao = GameDownload.getDao(context);
		arrayList = dao.getData(context);
		return arrayList;
	}
    
    @SuppressWarnings("unchecked")
	public void readPlayingListFromLocal(Context context) {
		// Each stored game is matched first against an installed package and, failing that,
		// against its apk file in the download folder.
		List<Game> localGameList  = GameDao.getDao(context).getData();
		String downFloder = Tool.getDownFloderUrl(context, ".apk");
		for(Game game: localGameList){
			AppInfo  appinfo = Tool.usePkgGetAppInfo(context, game.getAppInfo().getPkgName());
			boolean isPkgName = false;
			// isPkgName records that no installed package was found.
			if(appinfo==null){
				isPkgName = true;
				appinfo = Tool.getApkInfo(context, downFloder+game.getApkName());
			}
			boolean needDel= false;
			if(appinfo != null){
				game.setAppInfo(appinfo);
				if(isPkgName){
					game.getAppInfo().setAppLabel(game.getAppInfo().getAppLabel());
				}
				// A game with app info from either source is set to state 3, with its version
				// taken from that app info.
				game.setDownState(3);
				game.setiVersion(game.getAppInfo().getCurVersion());
			}else if(isPkgName && !FileUtil.isExists(downFloder+game.getApkName())){
				needDel = true;
			}
			// Rows are removed from GameDao unless the state is 5. A state-4 game is therefore
			// deleted from the database yet still listed below.
			if(needDel  && game.getDownState()!=5 ){
				GameDao.getDao(context).detele(game.getGameId());
			}
			// games whose apk is gone are skipped unless their state is 4 or 5
			if(needDel && game.getDownState()!=4 && game.getDownState()!=5){
				continue;
			}
			// contains relies on Game.equals, which decides what counts as a duplicate.
			if(!getGameList("PLAYINGGAME", null).contains(game)){
				getGameList("PLAYINGGAME", null).add(game);
			}
			// Every game with app info was set to state 3 above, so this branch runs only for
			// games whose apk file exists but gave no app info. Their state moves from 1 to 2
			// before the download starts.
			if(game.getDownState() == 1){
				game.setDownState(2);
				InstallManager installManager = new InstallManager(context,game,0);
				installManager.goDown(false);
			}
		}	
		// Next, adds each game in HttpTool.arrayGameList that is not yet listed and that
		// isLocalGame accepts, taking its version from its app info. Any exception, such as from a
		// null list or a game without app info, is printed and ends this merge, keeping the games
		// added before it.
		try {
			ArrayList<Game> arrayList = (ArrayList<Game>) HttpTool.arrayGameList;
			for(Game game : arrayList){
				if(!getGameList("PLAYINGGAME", null).contains(game)){
					game.setiVersion(game.getAppInfo().getCurVersion());
					boolean islocalGame = isLocalGame(game);
					if(islocalGame){
						getGameList("PLAYINGGAME", null).add(game);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * Clears only the download_list and apk_package_list HOT lists. Unlike the other managers, it
	 * keeps the instance and every other list.
	 */
	public void release() {
		getGameList("download_list", null).clear(); 
		getGameList("apk_package_list", null).clear();

	}

	/**
	 * Writes and clears download_list only when it is non-empty. If a write throws, the list is
	 * kept so a later call writes it again, and games written before the failure stay written.
	 */
	public void saveDownloadData(Context context) {
		if(getIns().getGameList("download_list", null).size()>0){
			try {
				writeDownloadListTolocal(context,getIns().getGameList("download_list", null));
				getIns().getGameList("download_list", null).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Does the same as saveDownloadData, but for update_list through writeUpdateListTolocal.
	 */
	public void saveUpdateData(Context context) {
		if(getIns().getGameList("update_list", null).size()>0){
			try {
				writeUpdateListTolocal(context,getIns().getGameList("update_list", null));
				getIns().getGameList("update_list", null).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}


	}

	public void setLoadingGame(Game game) {
		mDownLoadingGame = game;
	}

	public void setmAutoInstallBigList(ArrayList arraylist) {
		mAutoInstallBigList = arraylist;
	}
	
	public void setmShareList(ArrayList list) {
		mShareList = list;
	}

	public void setmUnofficialList(ArrayList list) {
		mUnofficialList = list;
	}
	public void setmUpdateList(ArrayList arrayList) {
		mAutoInstallSmallList = arrayList;
	}
	
	/**
	 * Passes each game, in list order, to GameDownload.update. The list must not change
	 * structurally during the loop, or the ArrayList iterator may throw
	 * ConcurrentModificationException.
	 */
	public void writeDownloadListTolocal(Context context, ArrayList arraylist) {
		GameDownload dao = null;
		Game gGame = null;
		Iterator iterator = null;

		iterator = arraylist.iterator();
		while (iterator.hasNext()) {
			gGame = (Game) iterator.next();
			dao = GameDownload.getDao(context);
			dao.update(gGame);

		}
	}

	/**
	 * Does nothing for an empty list; otherwise each game goes to InstallPackageDao.update.
	 */
	public void writeInstallPackageListTolocal(Context context, ArrayList arraylist) {
		if(arraylist.size()>0){
			Game gGame = null;
			Iterator iterator = null;
			iterator = arraylist.iterator();
			while (iterator.hasNext()) {
				gGame = (Game) iterator.next();
				InstallPackageDao dao = InstallPackageDao.getDao(context);
				dao.update(gGame);

			}
		}
	}
    /**
     * Writes each game in profit_list through GameProfitDao.update with false, leaving the list
     * itself unchanged.
     */
    public void writeProfitListTolocal(Context context) {
    	
    	if(getIns().getGameList("profit_list", null).size()>0){
    		GameProfitDao dao ;
    		Game gGame = null;
    		Iterator iterator =  getIns().getGameList("profit_list", null).iterator();
    		while (iterator.hasNext()) {
    			gGame = (Game) iterator.next();
    			dao = GameProfitDao.getDao(context);
    			dao.update(gGame, false);

    		}
    		
    	}
	}

	/**
	 * Passes each game, in list order, to GameUpdate.update. saveUpdateData calls this and clears
	 * the list afterward.
	 */
	public void writeUpdateListTolocal(Context context, ArrayList arraylist) {

		GameUpdate dao = null;
		Game gGame = null;
		Iterator iterator = null;

		iterator = arraylist.iterator();
		while (iterator.hasNext()) {
			gGame = (Game) iterator.next();
			dao = GameUpdate.getDao(context);
			dao.update(gGame);

		}
	}



}
